package com.fendenor.irisd.model;

/**
 * POJO to hold the trial data for the application.
 */
public final class Trial {
	/**
	 * Milliseconds since the epoch, as stored by TrialManager.
	 */
	private final long lastUse;
	/**
	 * Count of distinct calendar days on which the program was used.
	 */
	private final int times;

	/**
	 * Contructs a new trial POJO with the times and last time used.
	 * 
	 * @param nTimes
	 *            the number of times that the program has been used.
	 * @param nLastUse
	 *            the last time (usage) using the program.
	 */
	public Trial(final int nTimes, final long nLastUse) {
		this.lastUse = nLastUse;
		this.times = nTimes;
	}

	/**
	 * Returns the last usage time.
	 * 
	 * @return the last usage time.
	 */
	public long getLastUse() {
		return lastUse;
	}

	/**
	 * Gets the number of times that the program has been used.
	 * 
	 * @return the number of times that the program has been used.
	 */
	public int getTimes() {
		return times;
	}
}
