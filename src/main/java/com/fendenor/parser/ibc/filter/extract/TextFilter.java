/*
 * Runs the inherited testChars first, then escapes every < as &lt; and every > as &gt;.
 */
package com.fendenor.parser.ibc.filter.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;

public class TextFilter extends ParserFilter 
{
	@Override
	public String getFilteredString(String str) throws Exception 
	{
		String filteredText = testChars(str);
		filteredText = filteredText.replaceAll("<", "&lt;");
		filteredText = filteredText.replaceAll(">", "&gt;");
		
		return filteredText;
	}

}
