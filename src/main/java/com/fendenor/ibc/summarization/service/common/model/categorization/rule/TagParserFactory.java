package com.fendenor.ibc.summarization.service.common.model.categorization.rule;

import com.fendenor.ibc.summarization.service.server.categorization.rule.BasicTagParser;
import com.fendenor.ibc.summarization.service.server.categorization.rule.ElementTagParser;

/**
 * The <code>TagParserFactory</code> is responsible for generating the appropriate implementation
 * of the <code>TagParser</code> class based on the rule type that is passed to it. 
 * 
 * @see com.fendenor.ibc.summarization.service.common.model.categorization.rule.TagParser
 * @see com.fendenor.ibc.summarization.service.common.model.categorization.rule.RuleSet
 *
 */
public class TagParserFactory {

	private String type;
	private String startChars;
	private String parseChar;
	private int numWords;
	private TagParser tagParser;
	
	public TagParserFactory(String type, String startChars, String parseChar, int numWords) {
		this.type = type;
		this.startChars = startChars;
		this.parseChar = parseChar;
		this.numWords = numWords;
		
	}
	
	public TagParser getTagParser() {
		// Only "basic", in any case, picks BasicTagParser. Every other type, including unknown
		// ones, gets ElementTagParser. A null type throws NullPointerException here.
		if (type.equalsIgnoreCase("basic")) {
			// Each call builds a new parser. The tagParser field keeps only the latest one.
			tagParser = new BasicTagParser(type, startChars, parseChar, numWords);
		} else {
			tagParser = new ElementTagParser(type, startChars, parseChar, numWords);
		}
		return tagParser;
	}
}
