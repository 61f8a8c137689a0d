package com.fendenor.ibc.summarization.service.common.model.categorization;

import java.util.List;

public interface IFileCategorizer {
	/**
	 * Looks up categories for a text and the path of its file, and may throw any Exception.
	 */
	public List<DocumentCategory> getCategories(String text, String filePath) throws Exception;
}
