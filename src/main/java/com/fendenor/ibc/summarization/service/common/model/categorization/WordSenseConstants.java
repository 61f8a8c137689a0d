package com.fendenor.ibc.summarization.service.common.model.categorization;

/**
 * The <code>WordSenseConstants</code> enumerator contains basic constants that can be
 * used to set or retrieve sets of 
 * words from WordNet
 *
 */
public enum WordSenseConstants {
	/** Refers to the <i>similarity</i> of meaning of words */
	SYNONYM,
	/** Refers to the <i>oppositeness</i> of meaning of words*/
	ANTONYM,
	/** Refers to the upper category of this word */
	HYPERNYM,
	/** Refers to what this word specifies in its category */
	HYPONYM,
	/**
	 * Parts of speech sit in the same enum as the relation kinds. RuleSetParser builds all its
	 * categories as NOUN.
	 */
	NOUN,
	VERB,
	ADVERB,
	ADJECTIVE
}
