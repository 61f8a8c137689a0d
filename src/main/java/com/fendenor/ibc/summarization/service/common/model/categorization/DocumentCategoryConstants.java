package com.fendenor.ibc.summarization.service.common.model.categorization;

/**
 * The <code>DocumentCategoryConstants</code> enumerator contains several
 * values that can be used to set the type that should be used when
 * parsing the category tree.
 *
 */
public enum DocumentCategoryConstants {
	/** Will be the most complex */
	COMPLEX,
	/** The root is the only category*/
	SIMPLE
}
