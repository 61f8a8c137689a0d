/*
 * Serializable pairing of a word with how many times it appeared. The word is fixed at
 * construction, while the count can be replaced later through setNumTimesAppeared.
 */
package com.fendenor.ibc.summarization.service.common.model;

import java.io.Serializable;

public class FrequentedWord
    implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    private String word;
    private int appearances;
    
    
    /**
     * numTimes is stored as given, with no check against negative values.
     */
    public FrequentedWord( String word, int numTimes )
    {
        this.word = word;
        this.appearances = numTimes;
    }


    public String getWord()
    {
        return word;
    }


    public int getNumTimesAppeared()
    {
        return appearances;
    }
    
    public void setNumTimesAppeared( int numTimesAppeared )
    {
    	appearances = numTimesAppeared;
    }

}
