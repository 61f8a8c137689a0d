package com.fendenor.ibc.summarization.service.server.miner;

import com.fendenor.ibc.summarization.service.common.textutils.Stemmer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <code>MinerParser</code> is a "single tone" object.
 *
 * This class mines and stores all the terms encountered in the past.
 * The terms are stored in two different storages:
 * One is the bi-directional map <code>mapTerms</code> which maps a term to a
 * number (ID) and vice versa.
 * The other one is a hash map <code>setTerms</code> for term occurrences.
 * Using the map <code>setTerms</code>, the occurrences of a term at any
 * location of any document can be retrieved. It also keeps track of other
 * words that may occur immediately before and after the term. This
 * information can be used to find related terms.
 */
public final class MinerParser
{
    private static final List<Term> EMPTY_T_LIST = new ArrayList<Term>(0);
    private static final List<TermEvent> EMPTY_TE_LIST = new ArrayList<TermEvent>(0);
    /**
     * All mined state lives in this one instance. Every caller reads and adds to the same terms
     * until resetParser runs.
     */
    private static final MinerParser parser = new MinerParser();

    /**
     * This is the running position of non-stopword terms across every sentence parsed since the
     * last reset. It becomes the word index of each TermEvent and the unit of distance in
     * termsAreNear.
     */
    private transient int wordCount = 0;

    // Bi-directional map to set numbers to words and vice versa
    private BidiMap mapTerms = new BidiMap();

    // Map to determine linkage between terms
    private HashMap<Integer, List<TermEvent>> setTerms = new HashMap<Integer, List<TermEvent>>(1000);

    /**
     * This holds the last event created. It is kept across calls, so the next kept term fills in
     * its next index even when that term is in a later sentence.
     */
    private transient TermEvent termEvent = null;

    // Multiplier for keywords
    private final int MULTIPLIER = 2;

    /**
     * Constructor for the MinerParser class. Note that this is a singleton.
     */
    private MinerParser(){ }

    /**
     * Returns an instance of the MinerParser.
     *
     * @return An instance of this class.
     */
    public static MinerParser getInstance() {
        return parser;
    }

    /**
     * Simply clears the references in this object.
     */
    public void resetParser() {
        Stopword.getInstance().setStopwordsFile(true, null);
        setTerms.clear(); // Clear the set first before clearing the map
        wordCount = 0;
        // This stops the first term after a reset from linking to an event in the cleared data.
        termEvent = null;
        // Clearing the map restarts IDs at 0. setTerms must already be empty, or old events would
        // sit under reused IDs.
        mapTerms.clear();
    }

    /**
     * Parses a sentence into multiple terms.
     *
     * @param sentence A sentence of text that will be parsed into separate terms
     *
     * @return A map of the terms. The key is the term and the value is the
     *         number of times the term occurs in the sentence.
     *
     * Note that terms encountered are NOT case sensitive,
     * but their display format could be.
     *
     */
    public Map<String, Integer> parseSentence(String sentence) {
        // -1 means no preceding term. The previous-term link starts fresh for each sentence, while
        // the next-term link held by termEvent carries across sentences.
        int prevIndex = -1;
        int tempIndex = -1;

        Map<String, Integer> wordSet = new HashMap<String, Integer>(10);

        // Null or blank input returns an empty map and leaves the stores untouched.
        if (sentence == null || sentence.trim().length() < 1) {
            return wordSet;
        }

        char[] buffer = sentence.toCharArray();
        // Offsets are char indices into this sentence and restart at 0 for each sentence.
        int numBytes = sentence.length();

        int start = 0;
        int byteOffset = 0;
        int index = 0;
        boolean wordStarted = false;

        while (index < numBytes) {
            // Find the next word
            for (; index < numBytes; index++) {
                // A word starts only at a letter, so leading digits and apostrophes are skipped.
                // For example, "'99ers" yields "ers".
                if (isWordChar(buffer[index], true)) {
                    break;
                }
            }

            if (index >= numBytes) {
                break;
            }

            start = index;
            byteOffset = index;
            wordStarted = true;
            boolean firstChar = true;

            // Find the end of the word
            for (; index < numBytes; index++, firstChar = false) {
                // After the first letter, digits and apostrophes continue the word, so "don't" and
                // "b2b" are single tokens. A period ends it, so "e.g" splits into "e" and "g".
                if (!isWordChar(buffer[index], firstChar)) {
                    break;
                }
            }

            // If we are at the end of the buffer, trailing characters will be handled at the end
            if (index >= numBytes) {
                // A word that runs to the end of the text leaves wordStarted true and is handled
                // after the loop.
                break;
            }

            if (index > start) {
                int len = index - start;
                // Terms are lowercased, so "The" and "the" share one ID and one count.
                String word = new String(buffer, start, len).toLowerCase();

                tempIndex = checkWord(word, byteOffset, prevIndex, wordSet);
                // Stopwords return -1. Keeping the old prevIndex links the next kept term over the
                // stopword: in "cat the dog", the term before "dog" is "cat".
                if (tempIndex >= 0){
                    prevIndex = tempIndex;
                }

                wordStarted = false;
            }
        }

        // This is true here only when the last word reached the end of the buffer.
        if (wordStarted) {
            // We are at the end of the buffer, this is one last word.
            String word = new String(buffer, start, numBytes - start);
            if (word.length() > 0){
                checkWord(word.toLowerCase(), byteOffset, prevIndex, wordSet);
            }
        }

        return wordSet;
    }

    /**
     * Determines whether or not the specified character is allowed
     * to be part of a word.
     *
     * Word characters include apostrophes as well as letters and digits.
     *
     * @param ch A character to check for word characters.
     * @param firstChar Indicates whether to check for a possible first word
     *                  character or for a character to be included in the word.
     *                  If this parameter is set to true, the only characters
     *                  that are checked for are letters.
     *                  Apostrophes and digits do not count as a first character.
     *
     * @return <code>True</code> if <code>ch</code> should be treated as
     *         a word character; <code>false</code> if not.
     */
    private static boolean isWordChar(char ch, boolean firstChar) {
        if (firstChar) {
            return Character.isLetter(ch);
        }

        return Character.isLetterOrDigit(ch) || ch == '\'';
    }

    /**
     * Checks to see whether the specified term should be added to
     * the <code>mapTerms</code> and <code>setTerms</code>.
     *
     * @param term The term to check for and possible be added the the storages.
     * @param byteOffset The byte offset of the specified term.
     * @param prevIndex The previous term, signified by its index number.
     * @param wordSet A map of words and their frequency counts.
     *
     * @return The index of the term value added to the storages.
     */
    private int checkWord(String term, int byteOffset, int prevIndex,
                          Map<String, Integer> wordSet)
    {
        int currIndex = -1;

        // Stopwords are neither stored nor counted, and they do not advance wordCount, so
        // distances skip over them.
        if (!Stopword.getInstance().containsWord(term)) {
            currIndex = mapTerms.put(term); // Add the term to the map.
            if (termEvent != null) {
                // The previous event must be linked forward before termEvent is replaced below.
                termEvent.setNextIndex(currIndex);
            }

            // Make sure a frequency count is kept of the specified word
            Integer wordNum = wordSet.get(term);
            if (wordNum == null) {
                wordSet.put(term, 1);
            }
            else {
                wordSet.put(term, wordNum + 1);
            }

            // There is one list per term ID, in parse order, so word indexes ascend within each
            // list.
            List<TermEvent> list = setTerms.get(currIndex);
            if (list == null) {
                list = new ArrayList<TermEvent>();

                termEvent = new TermEvent(wordCount, byteOffset, prevIndex);
                list.add(termEvent);

                setTerms.put(currIndex, list);
            }
            else {
                termEvent = new TermEvent(wordCount, byteOffset, prevIndex);
                list.add(termEvent);
            }

            // Increment the number of words that we have been through, but have
            // not been placed in the stop-word map.
            wordCount++;
        }

        // This is -1 when the term is a stopword.
        return currIndex;
    }

    /**
     * Checks whether or not the storage list has any entries.
     *
     * @return <code>True</code> if the storage list contains any entries;
     *         <code>false</code> if not.
     */
    public boolean hasData() {
        return (getListCount() > 0);
    }

    /**
     * Returns the number of entries in the storage list.
     *
     * @return The number of entries in the storage list.
     *         If the storage list has not been created,
     *         <code>0</code> is returned.
     */
    public int getListCount() {
        return (setTerms == null) ? 0 : setTerms.size();
    }

    /**
     * Returns the total number of words in the <code>setTerms</code> storage.
     *
     * @return The total number of words in the <code>setTerms</code> storage.
     *         If no words have been added to the storage,
     *         <code>0</code> is returned.
     */
    public int getTotalWordCount() {
        if (setTerms == null) {
            return 0;
        }

        int count = 0;
        for (Integer key : setTerms.keySet()) {
            // Each stored event is one kept token, so the sum equals wordCount since the last
            // reset.
            count += setTerms.get(key).size();
        }

        return count;
    }

    /**
     * Returns the total number of different words in
     * the <code>setTerms</code> storage.
     *
     * @return The total number of different words in the
     *         <code>setTerms</code> storage. If no words have been added
     *         to the storage, <code>0</code> is returned.
     */
    public int getNumDifferentWords() {
        if (setTerms == null) {
            return 0;
        }

        return setTerms.size();
    }

    /**
     * Returns the total number of letters in the <code>setTerms</code>'s terms.
     *
     * @return The total number of letters in the <code>setTerms</code>'s terms.
     */
    public int getTotalCharCount() {
        if (setTerms == null) {
            return 0;
        }

        int count = 0;
        for (Integer key : setTerms.keySet()) {
            String term = mapTerms.getByValue(key);
            // Each term is weighted by its occurrences. For example, "cat" seen 4 times adds 12.
            count += (term.length() * setTerms.get(key).size());
        }

        return count;
    }

    /**
     * Returns the total number of syllables in the <code>setTerms</code>'s terms.
     *
     * @return The total number of syllables in the <code>setTerms</code>'s terms.
     */
    public int getTotalSyllableCount() {
        if (setTerms == null) {
            return 0;
        }

        int count = 0;
        for (Integer key : setTerms.keySet()) {
            String term = mapTerms.getByValue(key);
            // Like the char count, each term's syllables are weighted by its occurrence count.
            count += Syllable.getInstance().getSyllableCount(term)
                     * setTerms.get(key).size();
        }

        return count;
    }

    /**
     * Creates and returns a list of all the terms contained in the
     * <code>setTerms</code> storage.
     *
     * The returned list is sorted in ascending or descending order. Terms are
     * sorted either by their frequency count or alphabetically.
     *
     * @param sortByTerm defines the sorting for terms. If set to <code>true<code>,
     *                   then the terms will be sorted alphabetically. If set to
     *                   <code>false</code>, then terms will be sorted by their
     *                   frequency count first and then their length.
     * @param ascending Determines whether the order in which the terms
     *                  appear in the list will be ascending or descending.
     * @param keywords Terms whose counts are multiplied; may be null.
     *
     * @return A list of all of the terms contained in the <code>setTerms</code> storage.
     *         If the storage is empty, an empty list is returned.
     */
    public List<Term> getTermList(boolean sortByTerm, boolean ascending, List<String> keywords) {
        if (setTerms == null) {
            return EMPTY_T_LIST;
        }

        List<Term> list = new ArrayList<Term>(setTerms.size());

        for (Integer key : setTerms.keySet()) {
            // HashMap key order is unspecified. Which spelling survives a stem merge can therefore
            // vary between runs.
            String term = mapTerms.getByValue(key);

            // Check if a stem already exists. We will only keep one instance of a stem.
            Term tempTerm = findStem(term, list);

            int count = setTerms.get(key).size();

            // A keyword counts only when it exactly equals the stored lowercase term.
            if (keywords != null && isKeyword(term, keywords)) {
                // The multiplier applies before merging, so a keyword folded into another term's
                // stem adds its doubled count.
                count *= MULTIPLIER;
            }

            if (tempTerm == null) {
                list.add(new Term(term, count));
            }
            else {
                // Increase the frequency of the existing word
                // to accomodate for the new word.
                tempTerm.setCount(tempTerm.getCount() + count);
            }
        }

        // Now we have to sort the list.
        Collections.sort(list, new Comparator<Term>() {
            @Override
            public int compare(Term t1, Term t2) {
                if (sortByTerm) {
                    if (ascending) {
                        return t1.getTerm().compareTo(t2.getTerm());
                    }
                    else {
                        return t2.getTerm().compareTo(t1.getTerm());
                    }
                }
                else {
                    // On equal counts the longer term comes first in both directions. For example,
                    // "tiger" and "cat" both at 3 give "tiger" first.
                    int diff = t1.getCount() - t2.getCount();
                    if (diff == 0) {
                        return t2.getTerm().length() - t1.getTerm().length();
                    }

                    if (ascending) {
                        return diff;
                    }
                    else {
                        return -diff;
                    }
                }
            }
        });

        // A new list is built on each call, and its Term objects are not shared with the stores.
        return list;
    }

    /**
     * Returns the locations (byte offsets) that a given term occurs over
     * the duration of the text. If the term does not exist, an empty list is
     * returned.
     *
     * @param term The term to retrieve locations for.
     *
     * @return A list of locations (as byte offsets) of this word.
     */
    public List<TermOccurrence> getOccurrences(String term) {
        if (term == null || term.length() < 1) {
            return new ArrayList<TermOccurrence>(0);
        }

        // An unknown term gives -1, which is never a key in setTerms, so an empty list follows.
        int termIndex = mapTerms.get(term.toLowerCase());
        List<TermEvent> events = setTerms.get(termIndex);
        if (events == null) {
            return new ArrayList<TermOccurrence>(0);
        }

        int size = events.size();
        List<TermOccurrence> occs = new ArrayList<TermOccurrence>(size);
        TermOccurrence occ = null;
        TermEvent event = null;

        for (int i = 0; i < size; i++) {
            event = events.get(i);
            // A missing neighbour (-1, as for a sentence's first term or the last term parsed)
            // becomes null here.
            occ = new TermOccurrence(event.getWordIndex(),
                                     event.getByteIndex(),
                                     mapTerms.getByValue(event.getPrevIndex()),
                                     mapTerms.getByValue(event.getNextIndex()));
            occs.add(occ);
        }

        return occs;
    }

    /**
     * Creates and returns a list of all the terms that follow the specified term.
     *
     * The string term is compared against the keys of the <code>setTerms</code>.
     * If the term does not exist, an empty list is returned.
     *
     * @param term The term to search for. This term is not case sensitive.
     *
     * @return A list of the terms following the specified term.
     *         If the term does not exist, an empty list is returned.
     */
    public List<String> getWordsThatFollow(String term) {
        if (term == null || term.length() < 1) {
            return new ArrayList<String>(0);
        }

        int termIndex = mapTerms.get(term.toLowerCase());
        List<TermEvent> events = setTerms.get(termIndex);
        if (events == null) {
            return new ArrayList<String>(0);
        }

        int size = events.size();
        List<String> terms = new ArrayList<String>(size);

        for (TermEvent event : events) {
            // The order follows occurrences and duplicates are kept. The last term parsed has no
            // next term and contributes null.
            terms.add(mapTerms.getByValue(event.getNextIndex()));
        }

        return terms;
    }

    /**
     * Returns a list of the TermEvent(s) of the specified term.
     *
     * Search is not case sensitive. An empty list is returned if the term
     * is not found.
     *
     * @param term A term to search in the storages.
     *
     * @return A list of the TermEvent(s) of the specified term.
     */
    public List<TermEvent> getTermEvents(String term) {
        if (term == null || term.length() < 1) {
            return EMPTY_TE_LIST;
        }

        int termIndex = mapTerms.get(term.toLowerCase());
        List<TermEvent> events = setTerms.get(termIndex);
        if (events == null) {
            return EMPTY_TE_LIST;
        }

        // This returns the stored list itself, so changes made to it alter the parser's data.
        return events;
    }

    /**
     * Determines if two terms are close together within the specified distance.
     *
     * The search is NOT case sensitive.
     *
     * @param term1 A string which represents a term.
     * @param term2 A string which represents a term.
     * @param maxDistance The maximum distance between the two terms expressed
     *                    in number of words that can be between them.
     *
     * @return <code>True</code> if the terms are within {@code maxDistance} of
     *         each other; <code>false</code> if not.
     */
    public boolean termsAreNear(String term1, String term2, int maxDistance) {
        if (term1 == null || term1.length() < 1 ||
            term2 == null || term2.length() < 1 || maxDistance < 1)
        {
            return false;
        }

        // Make sure all terms are in lower case.
        int index1 = mapTerms.get(term1.toLowerCase());
        int index2 = mapTerms.get(term2.toLowerCase());
        // If either term was never seen, the result is false.
        if (index1 < 0 || index2 < 0) {
            return false;
        }

        List<TermEvent> events = setTerms.get(index1); // Events with the "base" index
        // Any adjacency in either direction, at any occurrence, is enough. This check is done
        // first because maxDistance is at least 1 here.
        if (eventContainsTermIndex(events, index2)) {
            // Direct match is the default. If we have a direct match, we are done.
            return true;
        }

        // Now we have to check all of the search points.
        return checkEventsForMatch(events, maxDistance, index2);
    }

    /**
     * Searches for the specified text in the stem list.
     *
     * The search is NOT case sensitive.
     *
     * @param text The text to search.
     * @param list A list to search for the stem.
     *
     * @return The Term that contains the pointer to the
     *         position of the stem, or null if it is not found.
     */
    private Term findStem(String text, List<Term> list) {
        // Get the stem of the text.
        String stemStr = Stemmer.getInstance().strictStem(text).toLowerCase();

        for (Term term : list) {
            String word = term.getTerm();
            // Check if the term contains the stem as a substring and has that same stem.
            if (word.toLowerCase().contains(stemStr) &&
                Stemmer.getInstance().strictStem(word).toLowerCase().equals(stemStr)) {
                return term;
            }
        }

        return null;
    }

    /**
     * Checks for a match of terms in the specified list.
     *
     * @param events A list of term events to search.
     * @param maxDistance The maximum distance between the two terms.
     * @param targetIndex The term index to search for.
     *
     * @return <code>True</code> if the terms are within {@code maxDistance} of
     *         each other; <code>false</code> if not.
     */
    private boolean checkEventsForMatch(List<TermEvent> events, int maxDistance,
                                        int targetIndex) {
        if (maxDistance < 1){
            return false;
        }

        boolean result = false;

        for (TermEvent event : events) {
            int wordIndex = event.getWordIndex();
            // maxDistance 1 checks only the immediate neighbour, and each extra unit walks one
            // more word. For example, 3 checks up to three words back and three forward.
            int currDistance = maxDistance - 1;
            int adjacentIndex = event.getPrevIndex();

            // Check the words preceding the term.
            while (currDistance >= 0 && !result) {
                // The term immediately preceding the base was the second term
                if (adjacentIndex == targetIndex) {
                    result = true;
                    break;
                }

                // Get the next event to process for the previous word
                wordIndex--;

                // This finds the neighbour's own event at the adjacent word index, whose link
                // continues the chain. The walk stops at a -1 link or when no such event exists.
                TermEvent currEvent = getSingleEvent(adjacentIndex, wordIndex);
                if (currEvent == null) {
                    // No more events to process, we are done processing this one.
                    break;
                }

                adjacentIndex = currEvent.getPrevIndex();
                currDistance--;
            }

            if (result) {
                return result;
            }

            // Reset for the words following the term.
            wordIndex = event.getWordIndex();
            // The same walk runs forward using next links, starting again from the base event.
            currDistance = maxDistance - 1;
            adjacentIndex = event.getNextIndex();

            // Check for the term that immediately follows the first term.
            while (currDistance >= 0 && !result) {
                // The term immediately after the base was the second term
                if (adjacentIndex == targetIndex) {
                    result = true;
                    break;
                }

                // Get the next event to process for the following word
                wordIndex++;
                TermEvent currEvent = getSingleEvent(adjacentIndex, wordIndex);
                if (currEvent == null) {
                    // No more events to process, we are done processing this one.
                    break;
                }

                adjacentIndex = currEvent.getNextIndex();
                currDistance--;
            }

            if (result) {
                return result;
            }
        }

        return result;
    }

    /**
     * Returns a single term event from the storage list.
     *
     * @param wordIndex The matching index being searched.
     * @param wordNumber The matching word number to search for.
     *
     * A single term event from the storage list where
     * event.index == index AND event.wordNumber == number.
     *
     * @return A single term event from the storage list.
     */
    private TermEvent getSingleEvent(int wordIndex, int wordNumber) {
        // A -1 term ID ends a walk, as does a word number before the first word.
        if (wordIndex < 0 || wordNumber < 0){
            return null;
        }

        // Use the wordIndex to get the event(s) of the base word.
        List<TermEvent> events = setTerms.get(wordIndex);
        if (events == null) {
            return null;
        }

        TermEvent targetEvent = null;
        // This is a linear scan over every occurrence of the term.
        for (TermEvent event : events) {
            if (wordNumber == event.getWordIndex()) {
                // We have found the word adjacent to the search point.
                targetEvent = event;
                break;
            }
        }

        return targetEvent;
    }

    /**
     * Searches the TermEvent(s) for a given term.
     *
     * @param events A list of TermEvent(s) to search.
     * @param termIndex A term to check for in the TermEvent list.
     *
     * @return <code>True</code> if {@code term} exists in {@code events};
     *         <code>false</code> if not.
     */
    private boolean eventContainsTermIndex(List<TermEvent> events, int termIndex) {
        if (events == null) {
            return false;
        }

        boolean result = false;

        for (TermEvent event : events) {
            // A match in either direction at any single occurrence is enough.
            if (event.getPrevIndex() == termIndex || event.getNextIndex() == termIndex) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Checks to see if an input word is a keyword.
     *
     * @param word The word to check for keyword status.
     * @param keywords A list of keywords to check.
     *
     * @return <code>True</code> if <code>word</code> is a keyword;
     *         <code>false</code> if not.
     */
    private boolean isKeyword(String word, List<String> keywords){
        // The comparison is exact and case-sensitive.
        for (String s : keywords){
            if (word.equals(s)){
                return true;
            }
        }

        return false;
    }
}
