/*
 * General checked exception declared by every throwing RepositoryService method; not final, unlike
 * DataSourceErrorException, and its constructors forward message and cause to Exception.
 */
package com.fendenor.searcher.repository.service.exceptions;

public class RepositoryServiceException extends Exception
{
	private static final long serialVersionUID = -4485153022687460886L;

	public RepositoryServiceException()
	{
		super();
	}
	
	public RepositoryServiceException(String message)
	{
		super(message);
	}
	
	public RepositoryServiceException(Throwable cause)
	{
		super(cause);
	}
	
	public RepositoryServiceException(String message, Throwable cause) 
	{
		super(message, cause);
	}
}
