/*
 * Checked exception that the add and update methods of RepositoryService declare for data source
 * errors; each constructor forwards message and cause to Exception.
 */
package com.fendenor.searcher.repository.exceptions;

public final class DataSourceErrorException extends Exception
{
	private static final long serialVersionUID = -783940473691291122L;

	public DataSourceErrorException()
	{
		super();
	}
	
	public DataSourceErrorException(String message)
	{
		super(message);
	}
	
	public DataSourceErrorException(Throwable cause)
	{
		super(cause);
	}
	
	public DataSourceErrorException(String message, Throwable cause) 
	{
		super(message, cause);
	}
}
