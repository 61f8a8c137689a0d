package com.fendenor.ibc.summarization.service.common.model.categorization.rule;

/**
 * The <code>RuleSet</code> represents a simple POJO that holds information abaout a 
 * particular rule for parsing a KEML file in order to categorize it.
 *
 */
public class RuleSet {

	/**
	 * Holds one textRule from the ruleset file. startChars is an empty string when the file gives
	 * none.
	 */
	private String type;
	private String startChars;
	/**
	 * This holds the value as configured, for example COMMA. TagParser turns such names into the
	 * actual separator character.
	 */
	private String parseChar;
	private int numWords;
	
	/**
	 * The constructor that sets the properties for class.
	 * @param type
	 * @param startChars
	 * @param parseChar
	 * @param numWords
	 */
	public RuleSet(String type, String startChars, String parseChar, int numWords) {
		this.type = type;
		this.startChars = startChars;
		this.parseChar = parseChar;
		this.numWords = numWords;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getStartChars() {
		return startChars;
	}

	public final void setStartChars(String startChars) {
		this.startChars = startChars;
	}

	public final String getParseChar() {
		return parseChar;
	}

	public final void setParseChar(String parseChar) {
		this.parseChar = parseChar;
	}

	public final int getNumWords() {
		return numWords;
	}

	public final void setNumWords(int numWords) {
		this.numWords = numWords;
	}
	
}
