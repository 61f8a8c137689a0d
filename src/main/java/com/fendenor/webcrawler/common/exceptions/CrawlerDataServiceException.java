/*
 * Checked exception that every DataService method declares. Its four constructors only forward an
 * optional message and cause to Exception, adding no state.
 */
package com.fendenor.webcrawler.common.exceptions;

public class CrawlerDataServiceException extends Exception {
    
    private static final long serialVersionUID = 7856259294347882677L;
    
    public CrawlerDataServiceException()
    {
    }
    
    public CrawlerDataServiceException(String message)
    {
        super(message);
    }
    
    public CrawlerDataServiceException(Throwable throwable)
    {
        super(throwable);
    }
    
    public CrawlerDataServiceException(String message,Throwable throwable)
    {
        super(message,throwable);
    }
}
