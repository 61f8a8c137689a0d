package com.fendenor.ibc.summarization.service.server.miner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Set;

/**
 * This class stores and manages the list of stopwords.
 * <P>
 * A stopword is a word that typically does not have much value in terms of determining page
 * relevance. For example, the word "the" is probably found in nearly all documents and
 * therefore would not have much value at determining relevant content.
 */
public final class Stopword {

  /**
   * One shared instance, so the loaded set and the flags apply to every caller.
   */
  private static final Stopword instance = new Stopword();
  private Set<String> setStopwords = new HashSet<String>(500);
  private boolean ignoreStopwords = true; // whether we'll use the stopwords
  private boolean useDefault = false; // whether we're using the default file

  /**
   * Default allocator
   */
  private Stopword() {}

  public static Stopword getInstance() {
    return instance;
  }

  /**
   * Return true if we're configured to ignore stop words, otherwise, false
   */
  public boolean ignoreStopwords() {
    return ignoreStopwords;
  }

  /**
   * Routine to determine if the provided term is a stopword or not
   */
  public boolean containsWord(String term) {
    // Always false while stopwords are ignored. Entries are stored lower-cased, so the term must
    // already be lower case to match.
    return !ignoreStopwords && setStopwords.contains(term);
  }

  /**
   * Routine returns true if successful, otherwise false;
   *
   * @param filename
   *          the stopword file to read from, if null or empty then the default resource
   *          (/com/fendenor/ibc/stopwords.txt) is used
   */
  public boolean setStopwordsFile(boolean useStopwords, String filename) {
    boolean result = true;

    // The file is read even when useStopwords is false.
    ignoreStopwords = !useStopwords;
    useDefault = false;

    if (filename == null || filename.trim().length() < 1) {
      // use the default stopword resource on the classpath
      filename = "/com/fendenor/ibc/stopwords.txt";
      useDefault = true;
    }

    try {
      BufferedReader reader = null;
      InputStream in = null;
      if (useDefault) {
      	in = Stopword.class.getResourceAsStream(filename); 
      	reader = new BufferedReader(new InputStreamReader(in));
      }
      else
      	reader = new BufferedReader(new FileReader(new File(filename)));
      String line;
      while ((line = reader.readLine()) != null)
        setStopwords.add(line.toLowerCase());
      reader.close();
    }
    catch (IOException e) {
    	System.err.println("IOException getting stopwords: " + e.getMessage());
      result = false;
    }

    return result;
  }

}
