package com.fendenor.ibc.summarization.service.server.miner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <code>Paragraph</code> is a collection of sentences that we are
 * interested in summarizing.
 */
public final class Paragraph
{
    /**
     * The list is created lazily and stays null until the first add or read, which is why
     * getSentenceCount checks for null.
     */
    private List<Sentence> sentences = null;
    /**
     * This counts only accepted sentences, so a rejected duplicate adds no words.
     */
    private int numWords = 0;

    /**
     * Adds a sentence object to this paragraph.
     *
     * If <code>sentence</code> has already been added to this paragraph,
     * it is ignored.
     *
     * @param sentence A sentence to be added to this paragraph
     * @param startIndex The index number which defines the location where
     *                   the sentence begins in the list of sentences
     *                   contained in this paragraph.
     * @param lengthInFile The length of this sentence in the original file.
     */
    public void addSentence(String sentence, int startIndex, int lengthInFile)
    {
        // A null sentence is ignored without error.
        if (sentence == null) {
            return;
        }

        allocateSentences();

        // Check to make sure the sentence hasn't been added before
        if (!containsSentence(sentence)) {
            sentences.add(new Sentence(sentence, startIndex, lengthInFile));

            // Add to the word count
            numWords += sentences.get(sentences.size() - 1).getTotalWordCount();
        }
    }

    /**
     * Checks whether or not the specified sentence has been
     * added to this paragraph.
     *
     * This search is case-insensitive.
     *
     * @param sentence A sentence to be checked for existence in the paragraph
     *
     * @return <code>True</code> if the sentence has already been added.
     */
    private boolean containsSentence(String sentence)
    {
        boolean exists = false;
        for (Sentence sent : sentences) {
            // Remove the case-sensitivity and see if the same words occur
            if (sent.getSentence().toLowerCase().equals(sentence.toLowerCase())) {
                exists = true;
                break;
            }
        }

        return exists;
    }

    /**
     * Checks whether or not this paragraph contains any sentences.
     *
     * @return <code>True</code> if this paragraph contains no sentences.
     */
    public boolean isEmpty()
    {
        return (getSentenceCount() == 0);
    }

    /**
     * Returns the number of sentences contained in this paragraph.
     *
     * @return The number of sentences contained in this paragraph.
     */
    public int getSentenceCount()
    {
        return (sentences == null) ? 0 : sentences.size();
    }

    /**
     * Returns the number of words contained in this paragraph.
     *
     * @return The number of words contained in this paragraph.
     */
    public int getWordCount(){
        return numWords;
    }

    /**
     * Returns a sentence from the specified location.
     *
     * @param sentenceIndex The location of the sentence.
     *
     * @return A sentence from the specified location.
     */
    public Sentence getSentence(int sentenceIndex)
    {
        allocateSentences(); // Make sure we have a collection to pull from
        // An index outside 0 to getSentenceCount()-1 makes ArrayList.get throw.
        return sentences.get(sentenceIndex);
    }

    /**
     * Returns an iterator over the sentences contained in this paragraph.
     *
     * @return An iterator over the sentences contained in this paragraph.
     */
    public Iterator<Sentence> getSentences()
    {
        allocateSentences(); // Make sure we have a collection to pull from
        // This iterates the live list. Removing through the iterator changes the sentences but
        // leaves numWords unchanged.
        return sentences.iterator();
    }

    /**
     * Allocates space for the sentence storage if it does not exist.
     */
    private void allocateSentences()
    {
        if (sentences == null) {
            sentences = new ArrayList<Sentence>(20);
        }
    }
}
