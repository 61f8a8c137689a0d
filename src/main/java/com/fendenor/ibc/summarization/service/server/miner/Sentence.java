package com.fendenor.ibc.summarization.service.server.miner;

import java.util.HashMap;
import java.util.Map;

/**
 * This class represents a extracted sentence from the content
 * <P>
 * The sentence boundaries are determined by the ParagraphParser.
 *
 * @see ParagraphParser
 */
public final class Sentence {

  private String sentence = null; // the sentence

  /**
   * Offsets refer to the text produced by the document parser, which is what ParagraphParser
   * scans.
   */
  private int startIndex = -1; // the offset in the input stream for this sentence
  private int lengthInFile = -1; // the length in the input stream

  private int numWords = 0; // the number of words in this sentence
  private Map<String, Integer> words = new HashMap<String, Integer>(10);

  private Sentence() {}

  public Sentence(String sSentence, int nStartIndex, int nLengthInFile) {
    super();

    sentence = sSentence;
    startIndex = nStartIndex;
    lengthInFile = nLengthInFile;

    // Words are counted once at construction through MinerParser. numWords sums the per-word
    // counts, so a repeated word counts each time.
    numWords = countNumWords(this.sentence, this.words);
  }

  public String getSentence() {
    return sentence;
  }

  /**
   * Returns the sentence length (in characters)
   */
  public int getLength() {
    if (sentence == null)
      return 0;
    return sentence.length();
  }

  /**
   * Returns the length of the sentence (in characters) in the source file
   */
  public int getLengthInFile() {
    // Reports 0 for a null sentence even if a length was given.
    if (sentence == null)
      return 0;
    return lengthInFile;
  }

  /**
   * Returns the offset in the source file where this sentence starts
   */
  public int getStartingIndex() {
    return startIndex;
  }

  public int getTotalWordCount() {
    return numWords;
  }

  /**
   * Routine returns true if this sentence contains the specified word,
   * otherwise, returns false;
   */
  public boolean containsWord(String word) {
    return words.containsKey(word);
  }

  public int getWordCount(String word) {
    Integer count = words.get(word);
    return count != null ? count : 0;
  }

  private static int countNumWords(String sent, Map<String, Integer> wordList) {
    if (sent == null)
      return 0;

    Map<String, Integer> wordSet = MinerParser.getInstance().parseSentence(sent);
    int count = 0;
    if (wordSet != null) {
      for (Map.Entry<String, Integer> name : wordSet.entrySet()) {
        wordList.put(name.getKey(), name.getValue());
        count += name.getValue();
      }
    }

    return count;
  }
}
