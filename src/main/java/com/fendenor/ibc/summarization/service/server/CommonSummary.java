/*
 * Holds the settings and results of one summary, built either from a list of file paths or from a
 * text string. Each object takes an id from a class-wide counter when it is constructed.
 * generateSummary then stamps the date, parses the chosen source into Paragraphs, computes the
 * requested number of sentences and, when asked, collects statistics. Results are read back
 * through the Summary getters. setStopWordsFile and setSyllablesFile change shared singletons
 * rather than this object.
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

public class CommonSummary implements Summary {

	private static final long serialVersionUID = 2;

	private List<String> fileRefs = null;
	private boolean includeStats = false;
	private Statistics stats = null;
	private String summaryText = "";
	private long id;
	/**
	 * The number of frequent words requested when statistics are built; 25 unless
	 * setNumFrequentWords changes it.
	 */
	private int numFrequentWords = 25;
	private int numSentences;
	private String date;
	private List<String> filesInSummary;
	private String textStr;
	private List<String> keywords;
	/**
	 * True only when the text constructor is used; it makes generateSummary parse textStr instead
	 * of fileRefs.
	 */
	private boolean parseStr = false;
	
	private long lastModified;
	
	private List<String> imageFiles;
	private boolean includeGraphs;
	/**
	 * Shared by all instances; holds the next id to hand out, starting at 0.
	 */
	private static int lastId = 0;

	private CommonSummary() {
	};

	/**
	 * Constructor for Summary object
	 * 
	 * @param fileRefs -
	 *            file references to process
	 * @param includeStats -
	 *            whether to include statistical information or not
	 * @param numSentences -
	 *            the number of sentences required for the summary
	 */
	public CommonSummary(List<String> fileRefs, boolean includeStats,
			int numSentences, boolean includeGraphs) {
		this.fileRefs = fileRefs;
		this.includeStats = includeStats;
		this.numSentences = numSentences;
		this.includeGraphs = includeGraphs;
		
		// lastModified is read only when there is exactly one file; with several files it stays 0.
		// fileRefs must not be null here.
		if(fileRefs.size() == 1)
			this.lastModified = new File(fileRefs.get(0)).lastModified();
		
		generateId();
	}
	
	public CommonSummary(String textStr, boolean includeStats, int numSentences, boolean includeGraphs){
		this.textStr = textStr;
		this.includeStats = includeStats;
		this.numSentences = numSentences;
		this.includeGraphs = includeGraphs;
		generateId();
		parseStr = true;
	}

	/**
	 * Locks the class rather than just this object, so summaries created at the same time on
	 * different threads get distinct ids, numbered 0, 1, 2 in order of creation.
	 */
	private synchronized void generateId(){
		synchronized (CommonSummary.class) {
			this.id = lastId;
			lastId ++;
		}
	}

	public Statistics getStatistics() {
		return this.stats;
	}

	public String getSummaryText() {
		return this.summaryText;
	}

	public long getId() {
		return this.id;
	}

	public void setSyllablesFile(File file) {
		String filePath = null;
		
		// A null file passes a null path to the shared Syllable instance.
		if(file != null)
			filePath = file.getAbsolutePath();

		Syllable.getInstance().setSyllablesFile(filePath);
	}

	public void setStopWordsFile(File file) {
		String filePath = null;
		
		if(file != null)
			filePath  = file.getAbsolutePath();

		Stopword.getInstance().setStopwordsFile(true, filePath);
	}

	public void setNumFrequentWords(int numWords) {
		this.numFrequentWords = numWords;
	}
	
	public void setFrequentedWordsList(List<FrequentedWord> fw){
		// Needs statistics to exist. stats stays null until generateSummary runs with includeStats
		// true, and until then this call throws NullPointerException.
		getStatistics().setMostFrequentWords(fw);
	}

	public void setNumSentences(int numSentences) {
		this.numSentences = numSentences;
	}

	public void setSummaryText(String summaryText) {
		this.summaryText = summaryText;
	}

	public synchronized void generateSummary() throws Exception {
		// The date is set before parsing, so it is recorded even if parsing then throws.
		setDate(SummaryDate.returnDate());
		Paragraphs pars = null;
		if(parseStr)
			pars = ParagraphParser.getInstance().parseString(textStr);
		else
			pars = ParagraphParser.getInstance().parseFile(fileRefs, includeGraphs);
		// computeSummary must run before getSummary, since the summary text is read from the same
		// Paragraphs afterwards.
		pars.computeSummary(numSentences);
		this.summaryText = pars.getSummary();
		// stats becomes null when statistics were not requested, replacing any earlier value.
		this.stats = includeStats ? pars.getStatistics(numFrequentWords)
				: null;
	}

	public String getDate() {
		return this.date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<String> getFilesInSummary() {
		return this.filesInSummary;
	}

	public void setFilesInSummary(List<String> fileRefs) {
		this.filesInSummary = fileRefs;
	}
	
	public int getNumSentences(){
		return this.numSentences;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public List<String> getImageFiles() {
		return imageFiles;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}
	
	public long getLastModified(){
		return lastModified;
	}
	
	public void setLastModified(long lastModified){
		this.lastModified = lastModified;
	}
}
