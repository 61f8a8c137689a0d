package com.fendenor.searcher.repository.service;

import org.apache.log4j.Logger;

/**
 * Factory for one RepositoryServiceImpl. getService and the deprecated createService return the
 * same instance.
 */
public final class RepositoryServiceFactory 
{
	private static final Logger LOG = Logger.getLogger(RepositoryServiceFactory.class);
	
	/**
	 * The Factory
	 */
	private static RepositoryServiceFactory factory = null;
	
	/**
	 * The Service
	 */
	private RepositoryService service = null;
	
	
	/**
	 * Hidden Constructor
	 */
	private RepositoryServiceFactory()
	{
		service = new RepositoryServiceImpl();
	}
	
	
	/**
	 * 
	 * @return 	The Factory
	 */
	public static synchronized RepositoryServiceFactory getFactory()
	{
		// The factory is created on the first call. Later calls return that factory, and so the
		// same service.
		if(factory == null)
		{
			factory = new RepositoryServiceFactory();
		}
		return factory;
	}
	
	
	/**
	 * 
	 * @return 	The Service
	 * @deprecated	Use the getService() method.
	 */
	@Deprecated
	public RepositoryService createService()
	{
		return service;
	}
	
	
	/**
	 * @return 	The Service
	 */
	public RepositoryService getService()
	{
		LOG.debug("Get the service");
		return service;
	}
}
