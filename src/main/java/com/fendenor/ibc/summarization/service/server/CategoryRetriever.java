/*
 * Turns text into a ranked list of DocumentCategory objects through one shared instance. Text or a
 * file is parsed into Paragraphs, and its most frequent words become categories. Hypernyms of noun
 * and verb categories are pooled in the hypernyms field, and a hypernym shared by enough of those
 * words is added as a category too. The combined list is sorted with SortCategoryList and cut to
 * the requested size. The hypernyms field is instance state, cleared at the start of each run,
 * which is why the public methods are synchronized.
 */
package com.fendenor.ibc.summarization.service.server;

import com.fendenor.ibc.categories.thread.server.keml.KeThread;
import com.fendenor.ibc.summarization.service.common.configuration.CategoryConfiguration;
import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.categorization.CategorySet;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategory;
import com.fendenor.ibc.summarization.service.common.model.categorization.DocumentCategoryConstants;
import com.fendenor.ibc.summarization.service.common.model.categorization.SortCategoryList;
import com.fendenor.ibc.summarization.service.common.model.categorization.WordSenseConstants;
import com.fendenor.ibc.summarization.service.server.categorization.DocumentCategoryFactory;
import com.fendenor.ibc.summarization.service.server.categorization.FileTypeCategorizer;
import com.fendenor.ibc.summarization.service.server.miner.ParagraphParser;
import com.fendenor.ibc.summarization.service.server.miner.Paragraphs;
import com.fendenor.ibc.summarization.service.server.miner.Stopword;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class CategoryRetriever {

	private static final Logger LOG = Logger.getLogger(CategoryRetriever.class);

	private final static CategoryRetriever uniqueInstance = new CategoryRetriever();

	/**
	 * Working list for one getCategoryData run; resetParentList empties it before each run.
	 */
	private List<CategoryParent> hypernyms = new LinkedList<CategoryParent>();
	
	/**
	 * A hypernym earns 75% of each child's relevance, truncated to an int, so a relevance of 10
	 * adds 7.
	 */
	private final double MULTIPLIER = 0.75;
	/**
	 * The percentage of frequent words that must share a hypernym before that hypernym becomes a
	 * category.
	 */
	private final int OCCURRENCE_RATIO = 20;
	
	private CategoryRetriever() {
	};

	/**
	 * Always categorizes with COMPLEX, and resets stop words before parsing. Unlike the text
	 * overload, numWords is used exactly as given.
	 */
	public synchronized List<DocumentCategory> getComplexCategories(
			File file, int numWords) throws Exception {
		
		Stopword.getInstance().setStopwordsFile(true, null);
		
		Paragraphs pars = ParagraphParser.getInstance().parseFile(
				file.getAbsolutePath(), false);
		return getCategoryData(pars, numWords, DocumentCategoryConstants.COMPLEX);
	}

	public synchronized List<DocumentCategory> getComplexCategories(
			String text, String filePath, int numWords, CategorySet cs) throws Exception {
		// A count below 1 falls back to 10.
		if ( numWords < 1 ){
			numWords = 10;
		}
		switch(cs){
		// The KEML set is handed entirely to FileTypeCategorizer, so numWords and the stop-word
		// reset do not apply on that path.
		case KEML : return FileTypeCategorizer.getInstance().getCategories(text, filePath);
		default: Stopword.getInstance().setStopwordsFile(true, null);
		Paragraphs pars = ParagraphParser.getInstance().parseString(text);
		return getCategoryData(pars, numWords, DocumentCategoryConstants.COMPLEX);
		}
	}
	
	/**
	 * Launch the default KeThread.
	 */
	public synchronized void launchKEThreads(){
		CategoryConfiguration.setDictDir();
		String searchTag = CategoryConfiguration.titlePrepend;
		searchTag = searchTag.replace(":","");
		new KeThread(searchTag, CategoryConfiguration.threadSleepTime, CategoryConfiguration.inclusionRatio);
	}

	public static CategoryRetriever getInstance() {
		return uniqueInstance;
	}

	private List<DocumentCategory> getCategoryData(Paragraphs pars, int numWords, DocumentCategoryConstants dcc){
		resetParentList();
		List<DocumentCategory> cats = new LinkedList<DocumentCategory>();
		List<FrequentedWord> mfwList = pars.getMostFrequentWords(numWords);

		for (FrequentedWord fw : mfwList) {
			try{
				DocumentCategory doc = getDocCategory(dcc, fw
					.getWord(), fw.getNumTimesAppeared());
				// Only noun and verb senses feed the hypernym pool, but every category that is
				// built is still added to cats.
				if(doc.getSense() == WordSenseConstants.NOUN || doc.getSense() == WordSenseConstants.VERB){
					List<String> parents = doc.getHypernyms();
					for(String parent : parents){
						CategoryParent tempParent = getParent(parent);
						if(tempParent == null){
							// A new parent starts with the scaled relevance as its frequency and
							// this word as its first child.
							CategoryParent cp = new CategoryParent(parent, (int)(doc.getRelevance().intValue() * MULTIPLIER), doc.getWord());
							hypernyms.add(cp);
						}
						else{
							tempParent.addChild(doc.getWord());
							// A parent's frequency is the sum over all its children.
							tempParent.addFrequency((int)(doc.getRelevance().intValue() * MULTIPLIER));
						}
					}
				}
				
				cats.add(doc);
			}catch(Exception e){
				// A word whose category fails is logged and skipped, so the remaining words still
				// go through.
				LOG.warn(e.getMessage() + ".  The category will not be returned.");
			}
		}
		
		// unroll hypernyms and sort again
		for(CategoryParent cp : hypernyms){
			// Occurrence is the share of frequent words that are children of this parent, as a
			// truncated percentage. Three children out of 10 words gives 30, which passes the cut
			// of 20; one child out of 10 gives 10 and is dropped.
			int occurence = getOccurence(cp.getChildren().size(), mfwList.size());
			if(occurence >= OCCURRENCE_RATIO){
				// above occurence, so use
				try{
					DocumentCategory doc = getDocCategory(dcc, cp.getWord(), cp.getFrequency());
					cats.add(doc);
				}catch(Exception e){
					LOG.warn(e.getMessage());
				}
			}
		}

		Collections.sort(cats, new SortCategoryList());

		// The cut happens after hypernyms are added, so hypernyms compete with word categories for
		// the numWords places.
		if ( cats.size() >= numWords ) {
			cats = cats.subList(0, numWords);
		}

		return cats;
	}

	private DocumentCategory getDocCategory(DocumentCategoryConstants dcc, String word, int frequency) throws Exception{
		DocumentCategory doc = DocumentCategoryFactory.getInstance()
		.getDocumentCategory(dcc, word, frequency);
		// getCategories is called before returning, and its result is discarded. Any exception it
		// throws reaches the caller, which logs it and skips the word.
		doc.getCategories();
		return doc;
	}

	/**
	 * Returns size1 as a percentage of size2, truncated toward zero.
	 */
	private int getOccurence(int size1, int size2){
		Double dsize1 = new Double(size1);
		Double dsize2 = new Double(size2);
		double occurrence = (dsize1/dsize2) * 100;
		return (int)occurrence;
	}
	
	/**
	 * Exact, case-sensitive match on the parent word; returns null when no parent matches.
	 */
	private CategoryParent getParent(String parent){
		CategoryParent cp = null;
		for(CategoryParent currentParent : hypernyms){
			if(currentParent.getWord().equals(parent)){
				cp = currentParent;
				break;
			}
		}
		return cp;
	}
	
	private void resetParentList(){
		hypernyms.clear();
	}
	
	/**
	 * One hypernym, together with the words that led to it and its summed, scaled frequency.
	 */
	private class CategoryParent {
		private String word;
		private List<String> children;
		private int frequency;

		public CategoryParent(String word, int frequency, String child) {
			this.word = word;
			this.children = new LinkedList<String>();
			this.children.add(child);
			this.frequency = frequency;
		}

		public int getFrequency(){
			return this.frequency;
		}
		
		public String getWord(){
			return this.word;
		}

		public List<String> getChildren(){
			return this.children;
		}

		public void addChild(String child){
			this.children.add(child);
		}

		/**
		 * Adds count to the frequency.
		 */
		public void addFrequency(int count){
			this.frequency += count;
		}
	}

}
