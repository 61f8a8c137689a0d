/*
 * Checked exception that DataServiceFactory throws when it cannot load or instantiate the
 * DataServiceImpl class by reflection; constructors only forward to Exception.
 */
package com.fendenor.webcrawler.common.exceptions;

public class CrawlerDataServiceUnavailableException extends Exception {
    
    private static final long serialVersionUID = 2363361043849922191L;

    public CrawlerDataServiceUnavailableException()
    {
    }
    
    public CrawlerDataServiceUnavailableException(String message)
    {
        super(message);
    }
    
    /**
     * DataServiceFactory uses this form, so getCause returns the original ClassNotFoundException,
     * IllegalAccessException or InstantiationException.
     */
    public CrawlerDataServiceUnavailableException(Throwable throwable)
    {
        super(throwable);
    }
    
    public CrawlerDataServiceUnavailableException(String message,Throwable throwable)
    {
        super(message,throwable);
    }
}
