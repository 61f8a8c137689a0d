/*
 * Checked exception that offers the four usual constructors: no arguments, message, cause, and
 * message with cause. Each one passes its arguments straight to Exception.
 */
package com.fendenor.ibc.summarization.service.common.exceptions;

public class CategoryCreationException 
	extends Exception
{
	/**
	 * Fixed at 1, so the serialized form's version is declared rather than computed from the class
	 * shape.
	 */
	private static final long serialVersionUID = 1L;

	public CategoryCreationException() 
	{
		super();
	}

	public CategoryCreationException( String message ) 
	{
		super( message );
	}
	
	public CategoryCreationException( Throwable cause ) 
	{
		super( cause );
	}
	
	public CategoryCreationException( String message, Throwable cause ) 
	{
		super( message, cause );
	}
}
