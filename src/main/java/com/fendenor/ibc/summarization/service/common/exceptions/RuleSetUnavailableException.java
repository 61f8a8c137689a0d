/*
 * Checked exception with the standard four constructors (none, message, cause, both). All of them
 * delegate directly to Exception and add nothing further.
 */
package com.fendenor.ibc.summarization.service.common.exceptions;

public class RuleSetUnavailableException 
	extends Exception
{
	private static final long serialVersionUID = 1L;
	
	public RuleSetUnavailableException() 
	{
		super();
	}

	public RuleSetUnavailableException( String message ) 
	{
		super( message );
	}
	
	public RuleSetUnavailableException( Throwable cause ) 
	{
		super( cause );
	}
	
	public RuleSetUnavailableException( String message, Throwable cause ) 
	{
		super( message, cause );
	}
}
