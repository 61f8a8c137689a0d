package com.fendenor.ibc.summarization.service.common.model.categorization.rule;

import com.fendenor.ibc.summarization.service.common.exceptions.FieldRetrieverException;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The <code>TagParser</code> abstract class is responsible for the generation and delegations
 * of parsing strings using the related <code>RuleSet</code> definition.
 * 
 * @see com.fendenor.ibc.summarization.service.common.model.categorization.rule.RuleSet
 *
 */
public abstract class TagParser {
	protected String type;
	protected String startChars;
	protected String parseChar;
	protected int numWords;
	
	public TagParser(String type, String startChars, String parseChar, int numWords) {
		this.type = type;
		this.startChars = startChars;
		// The separator name is resolved once here, so getParseChar() returns the character, not
		// the configured name.
		this.parseChar = configureParseChar(parseChar);
		this.numWords = numWords;
	}

	public final String getStartChars() {
		return startChars;
	}

	public final String getParseChar() {
		return parseChar;
	}

	public final int getNumWords() {
		return numWords;
	}
	/**
	 * Parses the element text into a list of category words
	 * @return list of parsed words
	 */
	public abstract List<String> getCategories(String text, String filePath) throws FieldRetrieverException;
	public abstract String getTag();
	
	protected boolean isTerminator(String str) {
		// matches() needs the whole string to be a single LF or CRLF. Any text around it makes the
		// result false.
		Pattern p = Pattern.compile("\\r?\\n");
		Matcher m = p.matcher(str);
		return m.matches();
		
	}
	
	
	private String configureParseChar(String parseChar) {
		String str = "";
		// Null, empty or SPACE all mean a single space. Names are matched in any case.
		if (parseChar == null || parseChar.length() < 1 || parseChar.equalsIgnoreCase("SPACE")) {
			str = " ";
		} else if (parseChar.equalsIgnoreCase("COMMA")) {
			str = ",";
		} else if (parseChar.equalsIgnoreCase("PERIOD")) {
			str = ".";
		} else {
			// Any other value is used as given, so ";" stays ";".
			str = parseChar;
		}

		return str;
	}
	
}
