/*
 * Filtering is just the inherited testChars applied to the whole input string.
 */
package com.fendenor.parser.ibc.filter.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;

public class Word07Filter extends ParserFilter 
{
	@Override
	public String getFilteredString(String str) throws Exception 
	{
		return testChars(str);
	}
}
