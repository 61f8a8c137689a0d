/*
 * Checked exception for extraction failures. Its four constructors mirror those of Exception,
 * taking an optional message, an optional cause, or both.
 */
package com.fendenor.ibc.entityextraction.service.common.exceptions;

public class EntityExtractionException extends Exception {
	private static final long serialVersionUID = 1L;

	public EntityExtractionException() {
		super();
	}

	public EntityExtractionException(String message) {
		super(message);
	}
	
	public EntityExtractionException(Throwable cause) {
		super(cause);
	}

	public EntityExtractionException(String message, Throwable cause) {
		super(message, cause);
	}
	
}
