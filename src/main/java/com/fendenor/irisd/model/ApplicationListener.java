package com.fendenor.irisd.model;

/**
 * A class that listens for signals to open the console. This listener is passed
 * into the ApplicationManager which is responsible for detecting signals from
 * other application instances that the primary application should be opened.
 */
public interface ApplicationListener {

	/**
	 * Signals that the primary appliation should be opened.
	 */
	void applicationOpened();
}
