package com.fendenor.ibc.summarization.service.common.model.categorization;

import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The category retriever should be responsible for retrieving a list of <code>ICategory</code> objects
 * depending on the implementation.  The engine should also contain the retrieval of the related words and 
 * therfore also the relevance.  
 *
 */
public interface ICategoryRetriever {
	public List<ICategory> getCategories(File file) throws Exception;
	/**
	 * The text form also takes a relevance. Both forms may throw any Exception, which callers must
	 * handle.
	 */
	public List<ICategory> getCategories(String text, Integer relevance) throws Exception;
	public Map<String,List<String>> getRelatedWords(List<FrequentedWord> frequentedWords);
	public File getFile();
	public void setFile(File file);
}
