/*
 * Entry points for crawling: launching a crawl by id, with or without observers, and starting the
 * scheduler.
 */
package com.fendenor.webcrawler.serviceapi;

import com.fendenor.webcrawler.serviceapi.exceptions.WebCrawlerServiceException;

import java.util.List;

public interface WebCrawlerService 
{
    void launchCrawl (Long id, List<WebCrawlerObserver> observers) 
            throws WebCrawlerServiceException;
    
    void launchCrawl (Long id) throws WebCrawlerServiceException;
    
    void startScheduler () throws WebCrawlerServiceException;
}
