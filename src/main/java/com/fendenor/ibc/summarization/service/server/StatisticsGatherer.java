package com.fendenor.ibc.summarization.service.server;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.server.miner.ParagraphParser;
import com.fendenor.ibc.summarization.service.server.miner.Paragraphs;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;
import com.fendenor.ibc.summarization.service.server.miner.Syllable;

import java.io.File;
import java.util.List;

/**
 * Purpose: StatisticsGatherer is a singleton whose sole job is to provide a convenient way to
 * retrieve different pieces of statistical information about a paragraph.
 *
 */
public class StatisticsGatherer {

  // static variables
  private static StatisticsGatherer uniqueInstance = new StatisticsGatherer();

  /**
   * Default constructor
   */
  private StatisticsGatherer() {
    // The instance is built eagerly in the static field. The stopword and syllable settings are
    // therefore applied when the class is first initialized, before any getter runs.
    this.setNecessaryFiles();
  }

  /**
   * Determines the grade level of a file.
   *
   * @param file file to be processed
   * @return the grade level.
   * @throws Exception if file could not be processed.
   */
  public double getGradeLevel(File file) throws Exception {
    // Every public getter parses its input again and keeps nothing. Reading several values from
    // one file means several full parses. getStatistics collects all of them from a single parse.
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getGradeLevel();
  }

  /**
   * Determines the grade level of a certain text.
   *
   * @param text text string to be processed
   * @return the grade level.
   * @throws Exception if could not be processed.
   */
  public double getGradeLevel(String text) throws Exception {
    // String overloads use parseString and skip the extra false argument that the File overloads
    // pass to parseFile.
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getGradeLevel();
  }

  /**
   * Determines the overall readability level of a certain file.
   *
   * @param file file to be processed
   * @return the readability score of the file.
   * @throws Exception if could not be processed.
   */
  public double getReadability(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getReadability();
  }

  /**
   * Determines the overall readability level of a certain text.
   *
   * @param text text string to be processed
   * @return the readability score of the text.
   * @throws Exception if could not be processed.
   */
  public double getReadability(String text) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getReadability();
  }

  /**
   * Determines the lexical desity of a text.
   *
   * @param file file to be processed
   * @return the lexical density of the text.
   * @throws Exception if could not be processed.
   */
  public double getLexicalDensity(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getLexicalDensity();
  }

  /**
   * Determines the lexical desity of a text.
   *
   * @param text text string to be processed
   * @return the lexical density of the text.
   * @throws Exception if could not be processed.
   */
  public double getLexicalDensity(String text) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getLexicalDensity();
  }

  /**
   * Determines the average number of sentences per paragraph.
   *
   * @param file file to be processed
   * @return the average number of sentences per paragraph.
   * @throws Exception if could not be processed.
   */
  public double getSentencesPerParagraph(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getAvgNumberOfSentencesPerParagraph();
  }

  /**
   * Determines the average number of sentences per paragraph.
   *
   * @param text text string to be processed
   * @return the average number of sentences per paragraph.
   * @throws Exception if could not be processed.
   */
  public double getSentencesPerParagraph(String text) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getAvgNumberOfSentencesPerParagraph();
  }

  /**
   * Determines the average number of words per paragraph.
   *
   * @param file file to be processed
   * @return the average number of words per paragraph.
   * @throws Exception if could not be processed.
   */
  public double getWordsPerParagraph(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getAvgNumberOfWordsPerParagraph();
  }

  /**
   * Determines the average number of words per paragraph.
   *
   * @param text text string to be processed
   * @return the average number of words per paragraph.
   * @throws Exception if could not be processed.
   */
  public double getWordsPerParagraph(String text) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getAvgNumberOfWordsPerParagraph();
  }

  /**
   * Determines the average number of words per sentence.
   *
   * @param file file to be processed
   * @return the average number of words per sentence.
   * @throws Exception if could not be processed.
   */
  public double getWordsPerSentence(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getAvgNumberOfWordsPerSentence();
  }

  /**
   * Determines the average number of words per sentence.
   *
   * @param text text string to be processed
   * @return the average number of words per sentence.
   * @throws Exception if could not be processed.
   */
  public double getWordsPerSentence(String text) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getAvgNumberOfWordsPerSentence();
  }

  /**
   * Determines the number of sentences in a file.
   *
   * @param file file to be processed
   * @return the number of sentences in this file.
   * @throws Exception if could not be processed.
   */
  public int getNumSentences(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getNumberOfSentences();
  }

  /**
   * Determines the number of sentences in a text.
   *
   * @param text text string to be processed
   * @return the number of sentences in this text.
   * @throws Exception if could not be processed.
   */
  public double getNumSentences(String text) throws Exception {
    // Unlike the File overload, this returns the integer count widened to double. A count of 12
    // comes back as 12.0, so callers comparing overloads must convert.
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getNumberOfSentences();
  }

  /**
   * Determines the number of paragraphs in a file.
   *
   * @param file file to be processed
   * @return the number of paragraphs in this file.
   * @throws Exception if could not be processed.
   */
  public int getNumParagraphs(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getNumberOfParagraphs();
  }

  /**
   * Determines the number of paragraphs in a text.
   *
   * @param text text string to be processed
   * @return the number of paragraphs in this text.
   * @throws Exception if could not be processed.
   */
  public double getNumParagraphs(String text) throws Exception {
    // Same as getNumSentences(String): the int count is returned as a double.
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getNumberOfParagraphs();
  }

  /**
   * Determines the number of words in a file.
   *
   * @param file file to be processed
   * @return the number of words in this file.
   * @throws Exception if could not be processed.
   */
  public int getNumWords(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    return pars.getNumberOfWords();
  }

  /**
   * Determines the number of words in a text.
   *
   * @param text string to be processed
   * @return the number of words in this text.
   * @throws Exception if could not be processed.
   */
  public double getNumWords(String text) throws Exception {
    // Same as getNumSentences(String): the int count is returned as a double.
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    return pars.getNumberOfWords();
  }

  /**
   * Determines the most frequented words in a file.
   *
   * @param file file to be processed
   * @return list of most frequented words.
   * @throws Exception if could not be processed.
   */
  public List<FrequentedWord> getMostFrequentedWords(File file) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);
    // The list size is fixed at 10 here. Use getStatistics to choose another size.
    return pars.getMostFrequentWords(10);
  }

  /**
   * Determines most frequented words in a string.
   *
   * @param text text string to be processed
   * @return list of most frequented words
   * @throws Exception if could not be processed
   */
  public List<FrequentedWord> getMostFrequentedWords(String text) throws Exception {
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    // Same fixed size of 10 as the File overload.
    return pars.getMostFrequentWords(10);
  }

  /**
   * Composes the statistics of a document and return a Statistics object.
   *
   * @param file file to be processed
   * @param numWords number of words to be returned in the list of most
   *                 frequent words.
   * @return a Statistics object with all the statistics of a file.
   * @throws Exception if could not be processed.
   */
  public synchronized Statistics getStatistics(File file, int numWords) throws Exception {
    Statistics stats = new Statistics();
    // The parse happens after the Statistics object is created. A parse failure therefore throws,
    // and no partly filled object is returned.
    Paragraphs pars = ParagraphParser.getInstance().parseFile(file.getAbsolutePath(), false);

    // setStats fills the object passed in and returns that same object. The reassignment does not
    // replace it.
    stats = setStats(stats, pars, numWords);

    return stats;
  }

  /**
   * Composes the statistics of a text string and returns a Statistics object.
   *
   * @param text text string to processed
   * @param numWords number of words to be returned in the list of most frequent words.
   * @return a Statistics object with all the statistics of a text.
   * @throws Exception if could not be processed
   */
  public synchronized Statistics getStatistics(String text, int numWords) throws Exception {
    Statistics stats = new Statistics();
    Paragraphs pars = ParagraphParser.getInstance().parseString(text);
    stats = setStats(stats, pars, numWords);

    return stats;
  }

  /**
   * Return the StatisticsGatherer singleton.
   */
  public static StatisticsGatherer getInstance() {
    return uniqueInstance;
  }

  /**
   * Sets necessary files.
   */
  private void setNecessaryFiles() {
    // Null is passed for both files. The resulting behaviour is whatever Stopword and Syllable do
    // with a null path.
    Stopword.getInstance().setStopwordsFile(true, null);

    Syllable.getInstance().setSyllablesFile(null);

  }

  /**
   * All fields come from the same Paragraphs object, so every statistic describes one parse of one
   * input.
   */
  private Statistics setStats(Statistics stats, Paragraphs pars, int numWords) {
    stats.setNumWords(pars.getNumberOfWords());
    stats.setNumSentences(pars.getNumberOfSentences());
    stats.setNumParagraphs(pars.getNumberOfParagraphs());
    stats.setAvgNumWordsPerSentence(pars.getAvgNumberOfWordsPerSentence());
    stats.setAvgNumWordPerParagraph(pars.getAvgNumberOfWordsPerParagraph());
    stats.setAvgSentencesPerParagraph(pars.getAvgNumberOfSentencesPerParagraph());
    stats.setLexicalDensity(pars.getLexicalDensity());
    stats.setReadability(pars.getReadability());
    stats.setGradeLevel(pars.getGradeLevel());
    // numWords is passed on unchanged. Any limit on its range comes from getMostFrequentWords.
    stats.setMostFrequentWords(pars.getMostFrequentWords(numWords));

    return stats;
  }
}
