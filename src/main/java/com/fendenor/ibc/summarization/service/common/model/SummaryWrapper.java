/*
 * Mutable bundle of the options for one summary request: file references, keywords, whether to
 * include statistics and graphs, sentence and frequent-word counts, and a graph output directory.
 * The constructor sets every option at once, and each option can also be changed afterwards
 * through its setter.
 */
package com.fendenor.ibc.summarization.service.common.model;

import java.util.List;

public class SummaryWrapper
{
	private List<String> fileRefs;
	private List<String> keywords;
	private boolean includeStats, includeGraphs;
	private int numSentences, numFreqWords;
	private String graphLocationDir;
	
	
	/**
	 * The arguments interleave booleans and ints: includeStats, numSentences, numFreqWords,
	 * includeGraphs. Swapping the two ints or the two booleans still compiles but silently changes
	 * meaning.
	 */
	public SummaryWrapper( List<String> fileRefs,
						   List<String> keywords,
						   boolean includeStats,
						   int numSentences,
						   int numFreqWords,
						   boolean includeGraphs,
						   String graphLocationDir )
	{
		// Both lists are stored by reference, so changes the caller makes to them afterwards are
		// seen here.
		this.fileRefs = fileRefs;
		this.keywords = keywords;
		this.includeStats = includeStats;
		this.numSentences = numSentences;
		this.numFreqWords = numFreqWords;
		this.includeGraphs = includeGraphs;
		this.graphLocationDir = graphLocationDir;
	}

	
	/**
	 * The graph-related accessors are final and cannot be overridden by subclasses, unlike the
	 * other accessors.
	 */
	public final String getGraphLocationDir()
	{
		return graphLocationDir;
	}


	public final void setGraphLocationDir( String graphLocationDir )
	{
		this.graphLocationDir = graphLocationDir;
	}


	public int getNumFreqWords()
	{
		return numFreqWords;
	}


	public void setNumFreqWords( int numFreqWords )
	{
		this.numFreqWords = numFreqWords;
	}


	public boolean isIncludeStats()
	{
		return includeStats;
	}


	public void setIncludeStats( boolean includeStats )
	{
		this.includeStats = includeStats;
	}


	public int getNumSentences()
	{
		return numSentences;
	}


	public void setNumSentences( int numSentences )
	{
		this.numSentences = numSentences;
	}


	public List<String> getFileRefs()
	{
		return fileRefs;
	}

	public List<String> getKeywords()
	{
		return keywords;
	}

	public void setFileRefs( List<String> fileRefs )
	{
		this.fileRefs = fileRefs;
	}

	public void setKeywords( List<String> keywords )
	{
		this.keywords = keywords;
	}


	public final boolean isIncludeGraphs()
	{
		return includeGraphs;
	}


	public final void setIncludeGraphs( boolean includeGraphs )
	{
		this.includeGraphs = includeGraphs;
	}
}
