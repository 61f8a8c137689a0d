/*
 * Checked exception with four constructors that each forward their arguments unchanged to
 * Exception. It adds no fields or behaviour of its own.
 */
package com.fendenor.ibc.summarization.service.common.exceptions;

public class InvalidSenseException 
	extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public InvalidSenseException() 
	{
		super();
	}

	public InvalidSenseException( String message ) 
	{
		super( message );
	}
	
	public InvalidSenseException( Throwable cause ) 
	{
		super( cause );
	}
	
	public InvalidSenseException( String message, Throwable cause ) 
	{
		super( message, cause );
	}
}
