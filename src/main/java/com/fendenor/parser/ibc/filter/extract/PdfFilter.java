/*
 * Drops table-of-contents lines from extracted text: lines matching four dots, TOC, or a
 * digit-dot-digit number such as 2.1, and lines of one character or fewer. Each kept line goes
 * through the inherited testChars and gains a newline.
 */
package com.fendenor.parser.ibc.filter.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfFilter extends ParserFilter 
{
	private final String TOC_REGEXP = "(\\.\\.\\.\\.)|(TOC)|(\\d+\\.\\d+)"; //Remove Lines that are Table of Contents
	
	@Override
	public String getFilteredString(String str) throws Exception 
	{
		Pattern pattern = Pattern.compile(TOC_REGEXP);
		return getValidText(str, pattern);
	}
	
	private String getValidText(String str, Pattern pattern)
	{
		StringBuffer sb = new StringBuffer();
		String[] lines = str.split("(\r\n)|(\r)|(\n)");
		
		for(String line : lines)
		{
			Matcher matcher = pattern.matcher(line);
			if(!matcher.find() && line.length() > 1)
			{
				sb.append(testChars(line)+"\n");
			}
		}
		
		return sb.toString();
	}
}
