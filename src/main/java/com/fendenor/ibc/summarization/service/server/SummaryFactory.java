package com.fendenor.ibc.summarization.service.server;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.ibc.summarization.service.common.model.SummaryWrapper;

import java.io.File;
import java.util.List;

/**
 * 
 * Purpose: A SummaryFactory creates Summary objects.
 */
public class SummaryFactory {

  // singleton instance
  private static SummaryFactory uniqueInstance = new SummaryFactory();

  /**
   * Class constructor
   */
  private SummaryFactory() {
  }

  /**
   * Creates a new Summary object based on a set of file references
   */
  public synchronized Summary createSummary(List<String> fileReferences, boolean includeStats, int numSentences) throws
      Exception {
    // Stopword and syllable paths are reset to null before generateSummary. Generation then uses
    // these settings, not whatever an earlier caller left on the shared instances. The reset must
    // stay before generation.
    Summary summary = new CommonSummary(fileReferences, includeStats, numSentences, false);
    summary.setStopWordsFile(null);
    summary.setSyllablesFile(null);
    summary.generateSummary();
    return summary;
  }

  /**
   * Creates a new Summary object based on a a paragraph of raw text.
   */
  public synchronized Summary createSummary(String text, boolean includeStats, int numSentences)
      throws Exception {
    Summary summary = new CommonSummary(text, includeStats, numSentences, false);
    summary.setStopWordsFile(null);
    summary.setSyllablesFile(null);
    summary.generateSummary();
    return summary;
  }

  /**
   * Creates a new Summary object based on a SummaryWrapper.
   */
  public synchronized Summary createSummary(SummaryWrapper wrapper)
      throws Exception {
    // Same reset-then-generate order as the other overloads.
    Summary summary = new ComplexSummary(wrapper);
    summary.setStopWordsFile(null);
    summary.setSyllablesFile(null);
    summary.generateSummary();
    return summary;
  }

  /**
   * Summarizes a single file and returns only the summary text.
   */
  public synchronized String createSummary(File file, int numSentences) throws Exception {
    // Only the text is returned and the SimpleSummary is dropped. Its id is still used up from the
    // counter.
    Summary summary = new SimpleSummary(file, numSentences);
    summary.setStopWordsFile(null);
    summary.setSyllablesFile(null);
    summary.generateSummary();
    return summary.getSummaryText();
  }

  /**
   * Returns a SummaryFactory singleton instance.
   */
  public static SummaryFactory getInstance() {
    return uniqueInstance;
  }
}
