/*
 * Checked exception for WebCrawlerService operations. Its four constructors mirror those of
 * Exception, taking an optional message and an optional cause.
 */
package com.fendenor.webcrawler.serviceapi.exceptions;

public class WebCrawlerServiceException extends Exception
{
    private static final long serialVersionUID = 1L;

    public WebCrawlerServiceException ()
    {
        super ();
    }

    public WebCrawlerServiceException (String message)
    {
        super (message);
    }

    public WebCrawlerServiceException (Throwable cause)
    {
        super (cause);
    }

    public WebCrawlerServiceException (String message, Throwable cause)
    {
        super (message, cause);
    }
}
