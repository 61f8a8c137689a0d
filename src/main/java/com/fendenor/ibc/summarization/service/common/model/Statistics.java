/*
 * Serializable holder for text statistics: word, paragraph and sentence counts, averages, lexical
 * density, readability, grade level and a frequent-word list. Nothing is computed here. Every
 * value is stored and returned exactly as a caller sets it, so numbers stay 0 and the list stays
 * null until they are set. The averages are never kept consistent with the counts automatically.
 */
package com.fendenor.ibc.summarization.service.common.model;

import java.io.Serializable;
import java.util.List;

public class Statistics
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private int numWords;
    private int numParagraphs;
    private int numSentences;
    /**
     * The averages arrive ready-made as doubles. This class never divides, so zero sentence or
     * paragraph counts cannot cause an error here.
     */
    private double avgNumWordsPerSentence;
    private double avgNumWordPerParagraph;
    private double avgSentencesPerParagraph;
    private double lexicalDensity;
    private double readability;
    private double gradeLevel;
    
    /**
     * Null until setMostFrequentWords is called.
     */
    private List<FrequentedWord> mostFrequentWords;
    
    public int getNumWords()
    {
        return numWords;
    }
    public void setNumWords( final int numWords )
    {
        this.numWords = numWords;
    }
    public int getNumParagraphs()
    {
        return numParagraphs;
    }
    public void setNumParagraphs( final int numParagraphs )
    {
        this.numParagraphs = numParagraphs;
    }
    public int getNumSentences()
    {
        return numSentences;
    }
    public void setNumSentences( final int numSentences )
    {
        this.numSentences = numSentences;
    }
    public double getAvgNumWordsPerSentence()
    {
        return avgNumWordsPerSentence;
    }
    public void setAvgNumWordsPerSentence( final double avgNumWordsPerSentence )
    {
        this.avgNumWordsPerSentence = avgNumWordsPerSentence;
    }
    public double getAvgNumWordPerParagraph()
    {
        return avgNumWordPerParagraph;
    }
    public void setAvgNumWordPerParagraph( final double avgNumWordPerParagraph )
    {
        this.avgNumWordPerParagraph = avgNumWordPerParagraph;
    }
    public double getAvgSentencesPerParagraph()
    {
        return avgSentencesPerParagraph;
    }
    public void setAvgSentencesPerParagraph( final double avgSentencesPerParagraph )
    {
        this.avgSentencesPerParagraph = avgSentencesPerParagraph;
    }
    public double getLexicalDensity()
    {
        return lexicalDensity;
    }
    public void setLexicalDensity( final double lexicalDensity )
    {
        this.lexicalDensity = lexicalDensity;
    }
    public double getReadability()
    {
        return readability;
    }
    public void setReadability( final double readability )
    {
        this.readability = readability;
    }
    /**
     * Returns the stored list itself, so changes made through the result alter this object's list.
     */
    public List<FrequentedWord> getMostFrequentWords()
    {
        return mostFrequentWords;
    }
    /**
     * Keeps the caller's list reference rather than a copy, so later changes by the caller show
     * through getMostFrequentWords.
     */
    public void setMostFrequentWords( final List<FrequentedWord> frequentedWords )
    {
        this.mostFrequentWords = frequentedWords;
    }
	public double getGradeLevel()
	{
		return gradeLevel;
	}
	public void setGradeLevel( double gradeLevel )
	{
		this.gradeLevel = gradeLevel;
	}

}
