package com.fendenor.ibc.summarization.service.common.model.categorization.field;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * An abstract class that helps with the basic functionality of getting elements from a specified
 * field within a file.  Each handled file type would extend the AbstractFieldRetriever and
 * implement the appropriate header fields.
 *
 */
public abstract class AbstractFieldRetriever implements FieldRetriever {
	
	private InputStream is;
	private String fieldValue;
	private String filePath;
	
	
	public final String getFilePath() {
		return filePath;
	}

	public final InputStream getIs() {
		return is;
	}


	
	public final String getFieldValue() {
		return fieldValue;
	}

	
	public final void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	
	/**
	 * Used to get text from a specified field
	 * @param filePath - Full path to file for traversal
	 * @param cf - The specified field to retrieve the text from
	 * @return - Either the Header(s) or Title
	 * @throws IOException 
	 */
	public String getFieldText(String filePath, CategoryField cf) throws IOException {
		// filePath is set before the subclass hooks run, so getHeaderText() and getTitleText() can
		// read it through getFilePath().
		this.filePath = filePath;
		// A new stream is opened for the given filePath on every call and closed once the field is read.
		this.is = new FileInputStream(new File(filePath));
		try {
			switch (cf) {
				case HEADERS:
					setFieldValue(getHeaderText());
					break;
				// Any field other than HEADERS, which is TITLE, reads the title text.
				default:
					setFieldValue(getTitleText());
					break;
			}
		} finally {
			is.close();
		}
		// The result also stays in fieldValue until the next call.
		return getFieldValue();
	}
	
	/**
	 * Retrieves the specified headers for the file type
	 * @return
	 */
	public abstract String getHeaderText() throws IOException;
	
	/**
	 * Retrieves the title for the specified file
	 * @return
	 */
	public abstract String getTitleText() throws IOException;
	  
}
