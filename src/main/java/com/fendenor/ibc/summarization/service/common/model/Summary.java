package com.fendenor.ibc.summarization.service.common.model;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Interface defining the Summary object.  Classes implementing this interface
 * model the Summary Service' summary object.  This interface defines the
 * methods necessary to construct a summary.
 */
public interface Summary
    extends Serializable
{
	/**
	 * Returns the unique id of this summary.
	 * @return the id of this summary.
	 */
	public long getId();
	
    /**
     * Returns the summary that has been generated.
     * @return the summary.
     */
    public String getSummaryText();
    
    /**
     * Returns the statistics of this summary.
     * @return the statistics.
     */
    public Statistics getStatistics();
    
    /**
     * Returns the date of this summary.
     * @return the date of this summary.
     */
    public String getDate();
    
    /**
     * Returns the date and time in milliseconds that this summary was last
     * modified.
     * @return the last date the summary was edited.
     */
    public long getLastModified();
    
    /**
     * Returns the collection of files that were involved in the generation of
     * this summary.
     * @return the set of files used in this summary.
     */
    public List<String> getFilesInSummary();

    /**
     * Sets the syllables file needed to assist in generating summary stats.
     * @param syllablesFile the syllables file.
     */
	public void setSyllablesFile( final File syllablesFile );

	/**
	 * Sets the stop words dictionary file.
	 * @param stopWordsFile the stop words file.
	 */
	public void setStopWordsFile( final File stopWordsFile );

	/**
	 * Sets the number of sentences to include in the summary.
	 * @param numSentences the number of sentences to include.
	 */
	public void setNumSentences( final int numSentences );

	/**
	 * Sets the number of frequent words to include in the summary.
	 * @param numFrequentWords the number of frequent words to include.
	 */
	public void setNumFrequentWords( final int numFrequentWords );

	/**
	 * Sets the summary text.
	 * @param summaryText the summary text.
	 */
	public void setSummaryText( final String summaryText );

	/**
	 * Sets the frequent words list.
	 * @param frequentedWords the frequent words list.
	 */
	public void setFrequentedWordsList( final List<FrequentedWord> frequentedWords );

	/**
	 * Sets the date of this summary.
	 * @param date the date.
	 */
	public void setDate( final String date );

	/**
	 * Sets the files used in the producing this summary.
	 * @param filesInSummary the files.
	 */
	public void setFilesInSummary( final List<String> filesInSummary );

	/**
	 * Sets the last modified date.
	 * @param lastModified the last modified date.
	 */
	public void setLastModified( final long lastModified );

	/**
	 * Initiates the task of generating the summary using the given files.
	 * @throws Exception if the summary cannot be generated.
	 */
	public void generateSummary()
		throws Exception;
	
	/**
	 * Return the listing of keywords used in this summary.
	 * @return keywords.
	 */
    public List<String> getKeywords();

    /**
     * Set list of keywords to use in this summary.
     * @param keywords a list of keywords.
     */
    public void setKeywords( final List<String> keywords );
    
	/**
	 * Return a list of the image file names found within the summary.
	 * @return a list of image file names.
	 */
	public List<String> getImageFiles();
}
