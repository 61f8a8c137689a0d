package com.fendenor.parser.ibc.filter;

/**
 * Base class of the filters that clean the text an extractor returns.
 * ParserFactory creates the filters by class name, so every subclass needs a public
 * no-argument constructor.
 */
public abstract class ParserFilter {

	/**
	 * Filters the extracted text.
	 *
	 * @param str the extracted text
	 * @return the filtered text
	 * @throws Exception on any error while filtering
	 */
	public abstract String getFilteredString(String str) throws Exception;

	/**
	 * The clean-up shared by all filters: control characters other than tab, line feed and
	 * carriage return are replaced by a space, so the text is safe for the index and the viewers.
	 *
	 * @param str the text to clean, may be null
	 * @return the cleaned text, or null for null
	 */
	public String testChars(String str) {
		if (str == null) {
			return null;
		}
		final StringBuilder sb = new StringBuilder(str.length());
		for (int i = 0; i < str.length(); i++) {
			final char c = str.charAt(i);
			if ((c < 0x20 && c != '\t' && c != '\n' && c != '\r') || (c >= 0x7f && c < 0xa0)
					|| c == '\ufffd' || c == '\ufeff') {
				sb.append(' ');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
