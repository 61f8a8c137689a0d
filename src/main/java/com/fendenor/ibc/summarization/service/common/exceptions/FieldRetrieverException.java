/*
 * Checked exception with empty, message, cause and message-plus-cause constructors, each of which
 * only delegates to the matching Exception constructor.
 */
package com.fendenor.ibc.summarization.service.common.exceptions;

public class FieldRetrieverException 
	extends Exception
{
	private static final long serialVersionUID = 1L;

	public FieldRetrieverException() 
	{
		super();
	}

	public FieldRetrieverException( String message ) 
	{
		super( message );
	}
	
	public FieldRetrieverException( Throwable cause ) 
	{
		super( cause );
	}
	
	public FieldRetrieverException( String message, Throwable cause ) 
	{
		super( message, cause );
	}
}
