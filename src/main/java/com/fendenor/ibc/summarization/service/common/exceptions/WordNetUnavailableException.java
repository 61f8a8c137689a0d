/*
 * Checked exception with no extra state. Its empty, message, cause and message-with-cause
 * constructors each simply call the matching superclass constructor.
 */
package com.fendenor.ibc.summarization.service.common.exceptions;

public class WordNetUnavailableException 
	extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public WordNetUnavailableException() 
	{
		super();
	}

	public WordNetUnavailableException( String message ) 
	{
		super( message );
	}
	
	public WordNetUnavailableException( Throwable cause ) 
	{
		super( cause );
	}
	
	public WordNetUnavailableException( String message, Throwable cause ) 
	{
		super( message, cause );
	}
}
