package com.fendenor.iris.binder.service.common.configuration;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for xstream.  Wraps a list of FrequentedWord objects so it can serve as the top-level node of the XML document
 *
 */
public class FrequentedWordsXStream {

	/**
	 * The constructor always replaces this empty list with the caller's list, which may be null.
	 */
	private List<FrequentedWord> frequentedWord = new LinkedList<FrequentedWord>();

	public FrequentedWordsXStream(List<FrequentedWord> frequentedWord) {
		this.frequentedWord = frequentedWord;
	}

	public List<FrequentedWord> getFrequentedWord() {
		return frequentedWord;
	}
}
