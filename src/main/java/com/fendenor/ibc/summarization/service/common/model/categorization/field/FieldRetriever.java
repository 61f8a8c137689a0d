package com.fendenor.ibc.summarization.service.common.model.categorization.field;

import java.io.IOException;

/**
 * The <code>FieldRetriever</code> interface is responsible for retrieving the field based on the
 * type the is specified to the categorizer.  The FieldType, can be either the Header fields, if
 * there are any for the specified file type, or the Title/Description/Subject (depending on the 
 * typical reference of the file type).
 * 
 * @see com.fendenor.ibc.summarization.service.common.model.categorization.field.AbstractFieldRetriever 
 *
 */
public interface FieldRetriever {
	
	/**
	 * Returns the requested field's text for the file at filePath. Read failures reach the caller
	 * as IOException.
	 */
	public String getFieldText(String filePath, CategoryField ft) throws IOException;
	
}
