/*
 * Holds the paragraph list that ParagraphParser fills while it walks a text, and derives text
 * statistics and summaries from it. Sentences always go into the last paragraph, and
 * addNullParagraph opens a new empty one that marks a paragraph break. Paragraph and sentence
 * counts come from the stored list, while word, unique-word, syllable and character counts come
 * from the shared MinerParser instance, so they reflect whatever that miner has parsed. Summaries
 * are produced by a new Summarizer that is handed this object.
 */
package com.fendenor.ibc.summarization.service.server.miner;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Statistics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents a set of paragraphs
 * <P>
 * As the paragraphs are built, the miner keeps track of all of the words in the paragraphs.
 */
public final class Paragraphs {

  private static final int MAX_NUM_FREQ_WORDS = 50;
  private List<Paragraph> pars = null;    // the paragraphs
  /**
   * Set back to false on every added paragraph or sentence and on removal of a trailing empty
   * paragraph. While it is false, numSyllables and numCharacters are stale, and both stay -1 until
   * the first updateCache.
   */
  private boolean cacheValid = false;
  private int numSyllables = -1;
  private int numCharacters = -1;
  private String summary = null;

  /**
   * Default allocator
   */
  public Paragraphs() {
      super();
      pars = new ArrayList<Paragraph>(20);
  }

  /**
   * Sentences up to 390 characters are returned whole. Longer ones become their first 40
   * characters, "..." and their last 40, so a 500-character sentence prints as 83 characters. A
   * null sentence yields the text "null".
   */
  private static String getExtract(String sentence) {
    if (sentence == null)
      return "null";
    int size = sentence.length();
    if (size <= 390)
      return sentence;
    else {
      StringBuilder sb = new StringBuilder(45);
      int stubLength = 40;
      sb.append(sentence.substring(0, stubLength)).append("...")
        .append(sentence.substring(size - stubLength));
      return sb.toString();
    }
  }

  public int getNumberOfParagraphs() {
    return (pars == null ? 0 : pars.size());
  }

  public int getNumberOfSentences() {
    if (pars == null)
      return 0;
    int num = 0;
    for (Paragraph par : pars)
       num += par.getSentenceCount();
    return num;
  }

  /**
   * The word count relies on the miner having parsed the text
   */
  public int getNumberOfWords() {

    // Taken from the miner's running total rather than summed from the sentences held here.
    return MinerParser.getInstance().getTotalWordCount();
  }

  public double getAvgNumberOfWordsPerSentence() {
    return computeAverage(getNumberOfWords(), getNumberOfSentences());
  }

  public double getAvgNumberOfWordsPerParagraph() {
    return computeAverage(getNumberOfWords(), getNumberOfParagraphs());
  }

  public double getAvgNumberOfSentencesPerParagraph() {
    return computeAverage(getNumberOfSentences(), getNumberOfParagraphs());
  }

  /**
   * Returns 0 instead of dividing when either side is zero, so empty text gives 0 averages rather
   * than NaN or infinity; for example, 120 words over 8 sentences gives 15.0.
   */
  private double computeAverage(int numerator, int denominator) {
    if (numerator == 0 || denominator == 0)
      return 0;
    return (double) numerator / (double) denominator;
  }

  public int getNumberOfUniqueWords() {

    return MinerParser.getInstance().getNumDifferentWords();
  }

  public int getNumberOfSyllables() {
    updateCache();
    return numSyllables;
  }

  private void updateCache() {
    if (!cacheValid) {
      // we use cache to improve performance when doing getStatistics
      cacheValid = true;

      numSyllables = MinerParser.getInstance().getTotalSyllableCount();
      numCharacters = MinerParser.getInstance().getTotalCharCount();
    }
  }

  public int getNumberOfCharacters() {
    updateCache();
    return numCharacters;
  }

  /**
   * Returns the lexical density percentage <br>
   * (i.e. -- unique words / total words; ranges between 0 and 100)
   */
  public double getLexicalDensity() {
    int numUnique = getNumberOfUniqueWords();
    int numTotal = getNumberOfWords();
    // For example, 60 unique words out of 200 give 100 * 0.3 = 30.0.
    return 100 * computeAverage(numUnique, numTotal);
  }

  /**
   * Returns the (reader) grade level.<br>
   * This routine uses the Flesch-Kincaid Grade Level formula.
   */
  public double getGradeLevel() {
    int numWords = getNumberOfWords();
    // Example: 100 words, 5 sentences and 150 syllables give 0.39 * 20 + 11.8 * 1.5 - 15.59 =
    // 9.91. With no words or sentences both averages are 0, so the result is -15.59.
    double value = 0.39 * computeAverage(numWords, getNumberOfSentences());
    value += 11.8 * computeAverage(getNumberOfSyllables(), numWords);
    value -= 15.59;
    return value;
  }

  /**
   * Returns the readability.<br>
   * This routine uses the Automated Readability Index formula.
   */
  public double getReadability() {
    int numWords = getNumberOfWords();
    // Example: 500 characters, 100 words and 5 sentences give 4.71 * 5 + 0.50 * 20 - 21.43 =
    // 12.12.
    double value = 4.71 * computeAverage(getNumberOfCharacters(), numWords);
    value += 0.50 * computeAverage(numWords, getNumberOfSentences());
    value -= 21.43;
    return value;
  }

  public List<FrequentedWord> getMostFrequentWords() {

    return getMostFrequentWords(MAX_NUM_FREQ_WORDS);
  }

  public List<FrequentedWord> getMostFrequentWords(int maxWords) {

    return getMostFrequentWords(maxWords, null);
  }

  public List<FrequentedWord> getMostFrequentWords(int maxWords, List<String> keywords) {

    // A limit below 1 or a null term list yields null, not an empty list. Otherwise terms are
    // copied in the order getTermList returns them, capped at the smaller of maxWords and the list
    // size.
    if (maxWords < 1)
      return null;
    List<Term> termList = MinerParser.getInstance().getTermList(false, false, keywords);
    if (termList == null)
        return null;
    int numLimit = Math.min(maxWords, termList.size());
    List<FrequentedWord> list = new ArrayList<FrequentedWord>(numLimit);
    for (int i = 0; i < numLimit; i++)
      list.add(new FrequentedWord(termList.get(i).getTerm(), termList.get(i).getCount()));
    return list;
  }

  public Statistics getStatistics() {
    return getStatistics(MAX_NUM_FREQ_WORDS);
  }

  public Statistics getStatistics(int numFreqWords) {
    return getStatistics(numFreqWords, null);
  }

  public Statistics getStatistics(int numFreqWords, List<String> keywords) {
    Statistics stats = new Statistics();

    stats.setAvgNumWordPerParagraph(getAvgNumberOfWordsPerParagraph());
    stats.setAvgNumWordsPerSentence(getAvgNumberOfWordsPerSentence());
    stats.setAvgSentencesPerParagraph(getAvgNumberOfSentencesPerParagraph());
    stats.setGradeLevel(getGradeLevel());
    stats.setLexicalDensity(getLexicalDensity());
    stats.setMostFrequentWords(getMostFrequentWords(numFreqWords, keywords));
    stats.setNumParagraphs(getNumberOfParagraphs());
    stats.setNumSentences(getNumberOfSentences());
    stats.setNumWords(getNumberOfWords());
    stats.setReadability(getReadability());

    return stats;
  }

  public void computeSummary(int maxNumSentences) {

    // The plain overload uses LESS_NAIVE, while the keyword overload below always uses NAIVE.
    computeSummary(maxNumSentences, Summarizer.SUMMARIZER.LESS_NAIVE);
  }

  public void computeSummary(int maxNumSentences, Summarizer.SUMMARIZER summer) {
    Summarizer sum = new Summarizer();
    sum.summarize(this, maxNumSentences, summer, null);
  }

  // this only makes sense in the context of computing a query
  public void computeSummary(int maxNumSentences, List<String> keywords) {
    Summarizer sum = new Summarizer();
    sum.summarize(this, maxNumSentences, Summarizer.SUMMARIZER.NAIVE, keywords);
  }

  public String getSummary() {
    return summary;
  }

  public void setSummary(String sSummary) {
    summary = sSummary;
  }

  public void printText() {
    if (pars == null) {
      System.out.println("The paragraph set is null.");
      return;
    }
    int size = pars.size();
    System.out.println("The text contains " + Integer.toString(size) + " paragraphs.");
    int j;
    for (int i = 0; i < size; i++) {
      Paragraph par = pars.get(i);
      int count = par.getSentenceCount();
      System.out.println("Paragraph #" + Integer.toString(i + 1) + " contains "
          + Integer.toString(count) + " sentences");

      Iterator<Sentence> sentences = par.getSentences();
      j = 1;
      while (sentences.hasNext()) {
        Sentence sent = sentences.next();
        StringBuilder sb = new StringBuilder(200);
        sb.append("  Sentence #").append(Integer.toString(j)).append(":>")
            .append(getExtract(sent.getSentence())).append("<");
        System.out.println(sb.toString());
        j++;
      }
    }
  }

  public boolean hasParagraphs() {
    return pars != null && pars.size() > 0;
  }

  /**
   * Add a empty paragraph
   */
  public void addNullParagraph() {
    // The -1 offsets are never stored, because a null sentence adds no sentence. Later addSentence
    // calls land in this new paragraph, which is how the parser starts a paragraph.
    addParagraph(null, -1, -1);
  }

  /**
   * Add a new paragraph
   */
  public void addParagraph(String sentence, int startIndex, int lengthInFile) {
    Paragraph paragraph = new Paragraph();
    if (sentence != null)
      paragraph.addSentence(sentence, startIndex, lengthInFile);
    pars.add(paragraph);
    // since a new paragraph, must compute statistics again.
    cacheValid = false;
  }

  /**
   * Add a new sentence to the current paragraph. If a paragraph does not already exist,
   * this routine adds it.
   */
  public void addSentence(String sentence, int startIndex, int lengthInFile) {
    // The first sentence creates the first paragraph. Every later one goes into the last
    // paragraph, whatever paragraph came before.
    if (!hasParagraphs())
      addParagraph(sentence, startIndex, lengthInFile);
    else
      pars.get(pars.size() - 1).addSentence(sentence, startIndex, lengthInFile);
    cacheValid = false;
  }

  /**
   * Sometimes, a file ends with paragraphs separated by more than 2 new lines. When this
   * happens, the last paragraph is empty and is unnecessary. This routine removes
   * such a paragraph, if necessary.
   */
  public void checkLastEmptyParagraph() {
    if (pars == null || pars.size() < 1)
      return;
    int lastIndex = pars.size() - 1;
    // Only the final paragraph is checked, so just one trailing empty paragraph is removed per
    // call.
    if (pars.get(lastIndex).isEmpty()) {
      pars.remove(lastIndex);
      cacheValid = false;
    }
  }

  public Iterator<Paragraph> getParagraphs() {
    return pars.iterator();
  }

  public Sentence getSentence(int paragraphIndex, int sentenceIndex) {
    return pars.get(paragraphIndex).getSentence(sentenceIndex);
  }

  /**
   * Maps a document-wide sentence index to a paragraph and a position by running a count over
   * paragraphs. With counts 3, 0, 2 and index 4, the count reaches 3 after the first paragraph and
   * nothing is added by the second. The third gives 3 + 2 > 4, so p = 2 and s = 1. An index at or
   * past the total leaves p at -1, and pars.get then throws IndexOutOfBoundsException.
   */
  public Sentence getSentence(int sentIndex) {
    if (pars == null)
      return null;

    int count = 0;
    int p = -1;
    int s = -1;
    for (int i = 0; i < pars.size(); i++) {
      int num = pars.get(i).getSentenceCount();
      if (count + num > sentIndex) {
        p = i;
        s = sentIndex - count;
        break;
      }
      count += num;
    }

    return getSentence(p, s);
  }

}
