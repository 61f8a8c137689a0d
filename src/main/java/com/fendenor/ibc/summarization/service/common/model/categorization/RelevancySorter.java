package com.fendenor.ibc.summarization.service.common.model.categorization;

import java.util.Comparator;

/**
 * The <code>RelevancySorter</code> class is an implementation of <code>Comparator</code>
 * that sorts the categories in descending order of frequency.
 *
 */
public class RelevancySorter implements Comparator<ICategory> {
	
	
	/**
	 * value > 0 if ic1 < ic2
	 * value < 0 if ic1 > ic2
	 * value = 0 if ic1 = ic2
	 */
	public int compare(ICategory ic1, ICategory ic2) {
		// Comparing frequency of words
		if (ic1.getFrequency() < ic2.getFrequency()) {
			// The reversed results put higher frequencies first. Equal frequencies compare as 0,
			// so a stable sort keeps their input order.
			return 1;
		} else if (ic1.getFrequency() > ic2.getFrequency()) {
			return -1;
		}
		return 0;
	}
	
}
