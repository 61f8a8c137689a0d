package com.fendenor.ibc.summarization.service.common.model.categorization.field;

/**
 * This enumerator enumerates the types of field retrievers that the system has configured
 * that can be used by the categorizer
 *
 */
public enum FieldRetrieverType {
	/** For Microsoft Word files */
	WORD, 
	/** For HTML files */
	HTML,
	/** For Adobe PDF files */
	PDF
}
