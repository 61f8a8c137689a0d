/*
 * Checked exception for configuration loading; ParserFactory logs only its message and stays
 * closed, and getParser retries loading once before throwing ParserErrorException.
 */
package com.fendenor.parser.service.configuration.exceptions;

public class UnknownDesignatorException extends Exception {

	private static final long serialVersionUID = 1L;

	public UnknownDesignatorException() {
		super();
	}

	public UnknownDesignatorException(String message) {
		super(message);
	}

	public UnknownDesignatorException(Throwable cause) {
		super(cause);
	}

	public UnknownDesignatorException(String message, Throwable cause) {
		super(message, cause);
	}

}
