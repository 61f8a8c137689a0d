/*
 * Summarizes one file into a set number of sentences. The constructor records the file, the
 * sentence count and the file's modification time. generateSummary then parses the file through
 * the ParagraphParser singleton, has the parsed Paragraphs compute a summary, and stores its text
 * along with a generation date. Each instance takes a sequential id from a class-wide counter.
 * Stop-word and syllable file paths are passed to the Stopword and Syllable instances rather than
 * kept here.
 */
package com.fendenor.ibc.summarization.service.server;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.ibc.summarization.service.common.model.SummaryDate;
import com.fendenor.ibc.summarization.service.server.miner.ParagraphParser;
import com.fendenor.ibc.summarization.service.server.miner.Paragraphs;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;
import com.fendenor.ibc.summarization.service.server.miner.Syllable;

import java.io.File;
import java.util.List;

/**
 * Serializable class for a simple implementation of a Summary object.
 */
public class SimpleSummary implements Summary{
  private static final long serialVersionUID = 2L;
  private long id;
  private String date;
  private String summaryText;
  private File fileToBeSummarized;
  private int numSentences;
  /**
   * Stays null until setFilesInSummary is called, and likewise keywords until setKeywords; nothing
   * in this class fills them.
   */
  private List<String> filesInSummary;
  private List<String> keywords;
  private long lastModified;
  /**
   * Counter shared by all instances; starting at 0, the first instance gets id 0, the second 1,
   * and so on.
   */
  private static int lastId = 0;

  private SimpleSummary() {
    generateId();
  }

  public SimpleSummary(File file, int numSentences) {
    this.fileToBeSummarized = file;
    this.numSentences = numSentences;
    // Taken once at construction, so later edits to the file show only if setLastModified is
    // called; a null file throws NullPointerException here.
    this.lastModified = file.lastModified();
    generateId();
  }

  private synchronized void generateId() {
    // The class lock guards the static counter across all instances, which the method's instance
    // lock alone would not.
    synchronized (SimpleSummary.class) {
      this.id = SimpleSummary.lastId;
      SimpleSummary.lastId++;
    }
  }

  public String getSummaryText() {
    return this.summaryText;
  }

  /**
   * Always throws, as do getImageFiles and both frequent-word setters.
   */
  public Statistics getStatistics() {
    throw new UnsupportedOperationException("ERROR: SimpleSummary can not return statistics.");
  }

  public List<String> getImageFiles() {
    throw new UnsupportedOperationException("ERROR: SimpleSummary can not return image " +
        "files.");
  }

  public long getId() {
    return this.id;
  }

  public void setSummaryText(String summaryText) {
    this.summaryText = summaryText;
  }

  public void setSyllablesFile(File file) {
    String filePath = null;
    // A null file sends a null path on to the Syllable instance.
    if (file != null) {
      filePath = file.getAbsolutePath();
    }
    Syllable.getInstance().setSyllablesFile(filePath);
  }

  public void setStopWordsFile(File file) {
    String filePath = null;
    if (file != null) {
      filePath = file.getAbsolutePath();
    }
    Stopword.getInstance().setStopwordsFile(true, filePath);
  }

  public void setNumFrequentWords(int numWords) {
    throw new UnsupportedOperationException("SimpleSummary does not implement frequented " +
        "words");
  }
  
  public void setFrequentedWordsList(List<FrequentedWord> frequentedWords) {
    throw new UnsupportedOperationException("SimpleSummary does not implement frequented " +
        "words");
  }

  public void setNumSentences(int numSentences) {
    this.numSentences = numSentences;
  }

  /**
   * Generates a summary
   *
   * @throws Exception
   */
  public synchronized void generateSummary() throws Exception {
    // The date is stamped before parsing, so if parsing throws, date changes while summaryText
    // keeps its earlier value.
    setDate(SummaryDate.returnDate());
    Paragraphs pars = ParagraphParser.getInstance().parseFile(this.fileToBeSummarized.getAbsolutePath
        (), false);
    // numSentences is passed on with no range check in this class.
    pars.computeSummary(this.numSentences);
    this.summaryText = pars.getSummary();
  }

  /**
   * Returns the date the summary was generated.
   */
  public String getDate() {
    return this.date;
  }

  /**
   * Sets the date a summary was generated.
   */
  public void setDate(String date) {
    this.date = date;
  }

  public List<String> getFilesInSummary() {
    return this.filesInSummary;
  }

  public void setFilesInSummary(List<String> fileRefs) {
    this.filesInSummary = fileRefs;
  }

  public int getNumSentences() {
    return numSentences;
  }
  
  public List<String> getKeywords() {
    return this.keywords;
  }

  public void setKeywords(List<String> keywords) {
    this.keywords = keywords;
  }

  public long getLastModified() {
    return this.lastModified;
  }

  public void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }
}
