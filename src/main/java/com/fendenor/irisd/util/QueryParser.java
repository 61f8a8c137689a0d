package com.fendenor.irisd.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a <code>String</code> query into a <code>List</code> of
 * <code>String</code> terms
 * 
 * 
 */
public final class QueryParser {
	/**
	 * An empty {@link List} for invalid searches
	 */
	private static final List<String> EMPTY_LIST = new ArrayList<String>(0);

	/**
	 * Private default constructor
	 */
	private QueryParser() {

	}

	/**
	 * Indicates whether the given string represents a reserved word
	 * 
	 * @param string
	 *            - The string
	 * 
	 * @return true if the <code>String</code> is a reserved word, false
	 *         otherwise
	 */
	private static boolean isReservedWord(final String string) {

		// Null counts as reserved, so it is never added as a term.
		if (string == null) {
			return true;
		}

		// Case sensitive

		return string.equals("AND") || string.equals("OR")
				|| string.equals("TO");

	}

	/**
	 * Indicates whether the given <code>char</code> is a valid character for a term
	 * 
	 * If it is a wild card it has already been determined to be a valid start
	 * of a word.
	 * 
	 * @param character
	 *            - The character to check
	 * 
	 * @return true if the character is a valid word character, false otherwise
	 */
	private static boolean isValidWordCharacter(final char character) {

		// '-' is valid inside a word, so "e-mail" stays one term. Only a '-' outside a term marks
		// the next term to be skipped.
		return Character.isLetterOrDigit(character)
				|| (character == '-') || (character == '?')
				|| (character == '*') || (character == '%');

	}

	/**
	 * Exctracts terms from a query, stripping out all "reserved" <code>
	 * String</code> sequences in the process
	 * 
	 * <p>
	 * Terms preceded by NOT, - or ! operators are skipped
	 * </p>
	 * 
	 * @param query
	 *            - The query
	 * 
	 * @return the {@link List} of <code>String</code> terms
	 */
	public static List<String> parseTerms(String query) {

		if (query == null) {
			// This shared list is returned to every caller, so callers must not add to it.
			return EMPTY_LIST;
		}

		String line = query.trim();
		int length = line.length();

		if (length < 1) {
			return EMPTY_LIST;
		}

		List<String> terms = new ArrayList<String>(10);

		// We have a valid <code>String</code>, do a crude parsing

		int start = 0;
		boolean inQuotes = false;
		boolean inTerm = false;
		boolean skipNextTerm = false;

		for (int currIndex = 0; currIndex < length; ++currIndex) {

			char ch = line.charAt(currIndex);

			// Quoted text is kept whole, including spaces and reserved words. Empty quotes add
			// nothing.
			if (ch == '"') {
				// Time for a quote transition
				if (inQuotes) {

					if (!skipNextTerm && currIndex > start) {
						terms.add(line.substring(start, currIndex));
					}

					skipNextTerm = false;

				} else {
					start = currIndex + 1;
				}

				inQuotes = !inQuotes;
				// Closing a quote also ends the term, so any text straight after the quote starts
				// a new term.
				inTerm = inQuotes;

			} else if (inTerm) {
				// Are we leaving a term?

				if (!inQuotes) {

					// The field name before a colon is dropped, so "title:foo" gives only "foo".
					if (ch == ':') {
						// Logical fields are separated with a colon
						inTerm = false;

					} else if (!isValidWordCharacter(ch)) {

						inTerm = false;

						// When a term is being skipped, this else branch drops it and clears the
						// flag.
						if (!skipNextTerm && currIndex > start) {

							String term = line.substring(start, currIndex);

							// A 'NOT' skips the following term
							if (term.equals("NOT")) {
								skipNextTerm = true;
							} else if (!isReservedWord(term)) {
								terms.add(term);
							}

						} else {
							// The skipped term has ended
							skipNextTerm = false;
						}

					}

				}

			} else if (!inTerm) {

				// Are we entering a term?

				inTerm = Character.isLetter(ch);

				// Only a letter starts a term, so a word made only of digits is never collected.
				// For example, "abc 123" gives ["abc"].
				if (inTerm) {
					start = currIndex;
				}

				// "-foo bar" and "!foo bar" both give ["bar"].
				if (!inTerm && (ch == '!' || ch == '-')) {
					skipNextTerm = true;
				}

			}

		}

		// Append last term

		if (inTerm && !skipNextTerm && start < length) {

			String term = line.substring(start);

			// An unclosed quote keeps the rest of the line even if it is a reserved word, so
			// "\"AND" gives ["AND"].
			if (inQuotes || !isReservedWord(term)) {
				terms.add(term);
			}

		}

		return terms;

	}

}
