/*
 * Finds the smallest and largest appearance counts in a list of frequented words and splits that
 * range into numTiers tiers, 3 by default. setWordAppearances derives topTierBottom and
 * bottomTierTop, which sit one tier-width in from the top and the bottom of the range, and the
 * getters return the stored results.
 */
package com.fendenor.irisd.binder;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;

import java.util.List;

/**
 * Object containing all required variables and methods to set up a Word
 * Cloud effectively and conveniently.
 *
 */
public final class WordCloud
{
    private int maxAppearances;
    private int minAppearances;
    private int numTiers;
    private int topTierBottom;
    private int bottomTierTop;


    public WordCloud()
    {
        this.numTiers = 3;
    }


    /**
     * Sets the required word appearances.
     * <p/>
     * @param words the words.
     */
    public void setWordAppearances(List<FrequentedWord> words)
    {
        this.maxAppearances = 0;
        this.minAppearances = 0;

        for(FrequentedWord fw : words)
        {
           int numAppearances = fw.getNumTimesAppeared();

           if(numAppearances > this.maxAppearances)
           {
               this.maxAppearances = numAppearances;
           }

           // A min of zero means unset, so the first count is always taken; a count of zero is
           // never kept as the minimum.
           if(numAppearances < this.minAppearances || this.minAppearances == 0)
           {
               this.minAppearances = numAppearances;
           }
        }

        int difference = this.maxAppearances - this.minAppearances;

        // For counts 2, 5 and 11: difference 9 and tier width 9/3 = 3, so topTierBottom is 8 and
        // bottomTierTop is 5. Integer division truncates, so a difference of 10 also gives width
        // 3. A numTiers of 0 throws ArithmeticException, and setNumTiers takes effect only on the
        // next call here.
        this.topTierBottom = this.maxAppearances - (difference/this.numTiers);
        this.bottomTierTop = this.minAppearances + (difference/this.numTiers);
    }


    public int getMaxAppearances()
    {
        return maxAppearances;
    }


    public int getMinAppearances()
    {
        return minAppearances;
    }


    public int getNumTiers()
    {
        return numTiers;
    }


    public void setNumTiers(int numTiers)
    {
        this.numTiers = numTiers;
    }


    public int getTopTierBottom()
    {
        return topTierBottom;
    }


    public int getBottomTierTop()
    {
        return bottomTierTop;
    }
}
