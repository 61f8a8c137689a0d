/*
 * Starts the crawler by getting the schedule manager and calling its start method.
 */
package com.fendenor.webcrawler.core;

import com.fendenor.webcrawler.schedule.WebCrawlerScheduleManager;

public class Main {
	public static void main(String[] args) throws Exception {
		
		try {
			WebCrawlerScheduleManager wc = WebCrawlerScheduleManager.getScheduler();
			wc.start();
		} catch (Exception e) {
			// The exception is printed rather than rethrown, so main returns normally even though
			// it declares throws Exception.
			e.printStackTrace();
		}
	}
}
