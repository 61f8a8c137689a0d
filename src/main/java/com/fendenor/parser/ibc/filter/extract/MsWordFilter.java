package com.fendenor.parser.ibc.filter.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;

/**
 * Filter for Word text that drops table-of-contents lines and keeps selected hyperlink pieces,
 * then applies testChars.
 */
public class MsWordFilter extends ParserFilter 
{
	private final String TOC_START_TAG = "&#8252;";
	private final String HYPERLINK_TAG = "HYPERLINK";
	private final String WWW_TAG = "www";
	private final String HTTP_TAG = "http";
	private final String INCLUDE_PIC_TAG = "INCLUDEPICTURE";
	private final String MERGE_TAG = "MERGEFORMATINET";
	private final String NEW_LINE_TAG = "\n";
	
	@Override
	public String getFilteredString(String str) throws Exception 
	{
		String filteredText = strictRemoval(str);
		filteredText = testChars(filteredText);
		
		return filteredText;
	}
	
	/**
	 * Strict Line removal for MS Word Parsing.  
	 * @param str The string to parse.
	 * @return a String representing the filtered text.
	 */
	private String strictRemoval(String str) throws Exception
	{
		// Splits on "\n" only, so any "\r" stays at line ends. Trailing empty lines are discarded
		// by split.
		String[] lines = str.split(NEW_LINE_TAG);
		StringBuffer sb = new StringBuffer();
		
		for(int i=0; i<lines.length; ++i)
		{
			// Drops lines that start with "&#8252;" or contain "_Toc" anywhere.
			if(!lines[i].startsWith(TOC_START_TAG) && !lines[i].contains("_Toc")) 
			{
				if(lines[i].contains(HYPERLINK_TAG))
				{
					// This is a regex alternation whose separators include their spaces:
					// "HYPERLINK ", " INCLUDEPICTURE " or " MERGEFORMATINET".
					String[] tokens = lines[i].split(HYPERLINK_TAG+" | "+INCLUDE_PIC_TAG+" | "+MERGE_TAG);
					for(int j=0; j<tokens.length; ++j)
					{
						// On hyperlink lines, only tokens containing "http" and not "www" are
						// kept.
						if(!tokens[j].contains(WWW_TAG) && tokens[j].contains(HTTP_TAG))
						{
							sb.append(tokens[j]);
						}
					}
				}
				else
				{
					sb.append(lines[i]);
				}
				
				// Every kept line ends in "\n", including the last one.
				sb.append(NEW_LINE_TAG);
			}
		}
		
		return sb.toString();
	}
}
