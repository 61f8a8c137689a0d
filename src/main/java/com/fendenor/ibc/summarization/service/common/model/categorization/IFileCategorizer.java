package com.fendenor.ibc.summarization.service.common.model.categorization;

import java.util.List;

public interface IFileCategorizer {
	/**
	 * Looks up categories for a key within one meeting and may throw any Exception.
	 */
	public List<DocumentCategory> getCategories(String key, String meetingId) throws Exception;
}
