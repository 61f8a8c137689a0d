package com.fendenor.ibc.summarization.service.common.model.categorization;

import com.fendenor.ibc.summarization.service.server.categorization.WordNetDB;

import edu.smu.tspell.wordnet.WordNetDatabase;

import java.util.List;

/**
 * The <code>WordSenseCategory</code> represents an implementation for getting related 
 * words from a category using the WordNet database.  
 *
 */
public abstract class WordSenseCategory {
	private WordNetDatabase db;
	private WordSenseConstants sense;
	
	/**
	 * Retrieves all the related words for this category
	 * @param category to get the related words
	 * @return all words related to the category
	 * @throws Exception
	 */
	public abstract List<String> getRelatedWords(DocumentCategory category) throws Exception;
	
	public WordSenseCategory(WordSenseConstants sense) {
		// The handle is taken once, at construction, from WordNetDB.getInstance(), and getDb()
		// passes it to subclasses.
		db = WordNetDB.getInstance().getDb();
		this.sense = sense;
	}
	
	protected WordNetDatabase getDb() {
		return db;
	}
	
	/**
	 * The sense can change after construction, but the database handle cannot.
	 */
	public void setSense(WordSenseConstants sense) {
		this.sense = sense;
	}

	public WordSenseConstants getSense() {
		return sense;
	}
}
