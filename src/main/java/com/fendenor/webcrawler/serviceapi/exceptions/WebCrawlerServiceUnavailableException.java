/*
 * Checked exception for a WebCrawlerService implementation that cannot be obtained. It does not
 * extend WebCrawlerServiceException, so callers must catch it separately.
 */
package com.fendenor.webcrawler.serviceapi.exceptions;

/**
 * Exception occurs when a WebCrawlerService implementation cannot be loaded
 */
public class WebCrawlerServiceUnavailableException 
            extends Exception
{
    private static final long serialVersionUID = -3954792668367097374L;

    public WebCrawlerServiceUnavailableException ()
    {
        super ();
    }

    public WebCrawlerServiceUnavailableException (String message)
    {
        super (message);
    }

    public WebCrawlerServiceUnavailableException (String message, 
                    Throwable cause)
    {
        super (message, cause);
    }

    /**
     * The message becomes cause.toString(), or null when the cause is null.
     */
    public WebCrawlerServiceUnavailableException (Throwable cause)
    {
        super (cause);
    }

}
