/*
 * Subject side of the observer pattern, paired with WebCrawlerObserver for crawl updates.
 */
package com.fendenor.webcrawler.serviceapi;

public interface WebCrawlerSubject
{
    public void addObserver (WebCrawlerObserver observer);

    public void removeObserver (WebCrawlerObserver observer);

    public void notifyObservers ();
}
