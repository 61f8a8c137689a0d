package com.fendenor.iris.binder.service.common.core;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.common.model.Summary;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * An implementation of the IBC Summarization Service Summary interface to be used with Binders.
 */
public class BinderSummary implements Summary {
	
	/**
	 * If instances are serialized, keep this value fixed; a changed value makes Java reject forms
	 * written with the old one.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The id of this summary.
	 */
	private long summaryId;
	
	/**
	 * The id of the Binder that generated this Summary.
	 */
	private long binderId;
	
	/**
	 * The text of this summary.
	 */
	private String textSummary;
	
	/**
	 * The number of words in this summary.
	 */
	private int numWords;
	
	/**
	 * The number of paragraphs in this summary.
	 */
	private int paragraphs;
	
	/**
	 * The number of sentences in this summary.
	 */
	private int sentences;
	
	/**
	 * The average number of words per sentences.
	 */
	private double avgWordsPerSentence;
	
	/**
	 * The average number of words per paragraph.
	 */
	private double avgWordsPerParagraph;
	
	/**
	 * The average number of sentences per paragraph.
	 */
	private double avgSentencesPerParagraph;
	
	/**
	 * The grade level of the summary.
	 */
	private double gradeLevel;
	
	/**
	 * The readability of the summary.
	 */
	private double readability;
	
	/**
	 * The lexical density of the summary.
	 */
	private double lexicalDensity;
	
	/**
	 * Boolean value determining whether or not stop words were used in assembling the list of frequented words.
	 */
	private boolean stopWordsUsed;
	
	/**
	 * The keywords list.
	 */
	private List<String> keywords = new LinkedList<>();
	
	/**
	 * The list of frequented words and the corresponding number of frequented words.
	 */
	private List<FrequentedWord> frequentedWords = new LinkedList<>();
	
	/**
	 * The date the summary was created.
	 */
	private String date;
	
	/**
	 * The list of files in this summary.
	 */
	private List<String> filesInSummary = new LinkedList<>();
	
	/**
	 * Last modified timestamp.
	 */
	private long lastModified;
	
	/**
	 * The list of associated image files.
	 */
	private List<String> imageFiles = new LinkedList<>();
	
	/**
	 * Constructor.
	 * 
	 * @param summaryId
	 * @param binderId
	 * @param textSummary
	 * @param numWords
	 * @param paragraphs
	 * @param sentences
	 * @param avgWordsPerSentence
	 * @param avgWordsPerParagraph
	 * @param avgSentencesPerParagraph
	 * @param gradeLevel
	 * @param readability
	 * @param lexicalDensity
	 * @param frequentedWords
	 * @param stopWordsUsed
	 * @param keywords
	 * @param date
	 * @param filesInSummary
	 * @param imageFiles
	 */
	public BinderSummary(long summaryId, long binderId, String textSummary, int numWords, int paragraphs, int sentences,
			double avgWordsPerSentence, double avgWordsPerParagraph, double avgSentencesPerParagraph,
			double gradeLevel, double readability, double lexicalDensity, List<FrequentedWord> frequentedWords,
			boolean stopWordsUsed, List<String> keywords, String date, List<String> filesInSummary,
			List<String> imageFiles) {
		
		// This is the only constructor, so the LinkedList initializers above are always replaced.
		// A null list argument leaves that field null. Lists are kept by reference, so later
		// changes by the caller show through here.
		this.summaryId = summaryId;
		this.binderId = binderId;
		this.textSummary = textSummary;
		// The counts and averages are taken as given. Nothing checks them against the text or
		// against each other.
		this.numWords = numWords;
		this.paragraphs = paragraphs;
		this.sentences = sentences;
		this.avgWordsPerSentence = avgWordsPerSentence;
		this.avgWordsPerParagraph = avgWordsPerParagraph;
		this.avgSentencesPerParagraph = avgSentencesPerParagraph;
		this.gradeLevel = gradeLevel;
		this.readability = readability;
		this.lexicalDensity = lexicalDensity;
		// After construction, frequentedWords can only change through the list itself, because
		// setFrequentedWordsList always throws.
		this.frequentedWords = frequentedWords;
		this.stopWordsUsed = stopWordsUsed;
		this.keywords = keywords;
		this.date = date;
		this.filesInSummary = filesInSummary;
		this.imageFiles = imageFiles;
	}

	/**
	 * summaryId and binderId have no setters, so they stay fixed from construction.
	 */
	public long getBinderId() {
		return binderId;
	}

	public int getNumWords() {
		return numWords;
	}

	public int getParagraphs() {
		return paragraphs;
	}

	public int getSentences() {
		return sentences;
	}

	public double getAvgWordsPerSentence() {
		return avgWordsPerSentence;
	}

	public double getAvgWordsPerParagraph() {
		return avgWordsPerParagraph;
	}

	public double getAvgSentencesPerParagraph() {
		return avgSentencesPerParagraph;
	}

	public double getGradeLevel() {
		return gradeLevel;
	}

	public double getReadability() {
		return readability;
	}

	public double getLexicalDensity() {
		return lexicalDensity;
	}
	

	public boolean isStopWordsUsed() {
		return stopWordsUsed;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public List<String> getKeywords() {
		// Returns the stored list itself, so changes made by the caller alter this summary.
		return keywords;
	}

	public List<FrequentedWord> getFrequentedWords() {
		return frequentedWords;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public long getId() {
		return summaryId;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public String getSummaryText() {
		return textSummary;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 * @throws UnsupportedOperationException
	 */
	@Override
	public Statistics getStatistics() {
		// Always throws. The figures are read through the individual getters on this class
		// instead.
		throw new UnsupportedOperationException(
				"BinderSummary statistics are to be obtained from the BinderSummary Statistics object");
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public void setSummaryText(String textSummary) {
		// Only the text changes here; the word, sentence and paragraph counts and the derived
		// averages keep their constructed values.
		this.textSummary = textSummary;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public List<String> getImageFiles() {
		return imageFiles;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 * @throws UnsupportedOperationException
	 */
	@Override
	public void generateSummary() {
		// Always throws; this class only carries results that were already computed.
		throw new UnsupportedOperationException("BinderSummary can not generate a summary. "
				+ "Please use the Summarization Service to generate summaries.");
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public void setFrequentedWordsList(List<FrequentedWord> frequentedWords) {
		// Always throws, whatever the argument.
		throw new UnsupportedOperationException("SimpleSummary does not implement frequented words");
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public void setStopWordsFile(File stopWordsFile) {
		// Always throws; this class holds no stop words file.
		throw new UnsupportedOperationException("Stop words file currently can not be set in BinderSummary.");
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public void setSyllablesFile(File syllablesFile) {
		// Always throws; this class holds no syllables file.
		throw new UnsupportedOperationException("Stop words file currently can not be set in BinderSummary.");
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public void setNumFrequentWords(int numFrequentWords) {
		// Always throws, whatever the argument.
		throw new UnsupportedOperationException("Frequent word setting currently can not be set in BinderSummary.");
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public void setNumSentences(int numSentences) {
		// Always throws, whatever the argument.
		throw new UnsupportedOperationException("Frequent word setting currently can not be set in BinderSummary.");
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public String getDate() {
		return date;
	}
	
	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public void setDate(String date) {
		// Stored as given, with no parsing or format check.
		this.date = date;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public List<String> getFilesInSummary() {
		return filesInSummary;
	}

	@Override
	public void setFilesInSummary(List<String> filesInSummary) {
		// Replaces the reference, with no copy and no null check.
		this.filesInSummary = filesInSummary;
	}

	@Override
	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	/**
	 * @see com.fendenor.ibc.summarization.service.common.model.Summary
	 */
	@Override
	public long getLastModified() {
		// Stays 0 until setLastModified is called, because the constructor never sets it.
		return lastModified;
	}

	@Override
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
}
