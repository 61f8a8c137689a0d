package com.fendenor.ibc.summarization.service.common.model.categorization.field;

/**
 * This enumerator enumerates the acceptable fields that the categorizer can use.
 *
 */
public enum CategoryField {
	/**  The Title or Subject for the document */
	TITLE,
	/** The header fields for the specified document */
	HEADERS
}
