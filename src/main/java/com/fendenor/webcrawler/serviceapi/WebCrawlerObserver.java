/*
 * Callback that a subject invokes with a crawl id.
 */
package com.fendenor.webcrawler.serviceapi;

public interface WebCrawlerObserver
{
    void update (long crawlId);
}
