/*
 * Pairs a path string with a text string. Both are set once in the constructor and are only
 * exposed through final getters, with no setters.
 */
package com.fendenor.ibc.summarization.service.common.model;

public class TextFile
{
	private String absolutePath;
	private String fileText;
	
	public TextFile( final String absolutePath, final String fileText )
	{
		this.absolutePath = absolutePath;
		this.fileText = fileText;
	}

	public final String getAbsolutePath()
	{
		return absolutePath;
	}

	public final String getFileText()
	{
		return fileText;
	}
}
