/*
 * Spreads the common tags of a group of indexed files onto each of them as categories. The
 * constructor builds the query "TAGS: " plus the tag and starts a minimum-priority thread at once.
 * run finds the files whose tags contain the tag and counts each comma-separated tag across all of
 * them in the shared tagCounts list. It keeps the tags counted more than TAG_INCLUSION times and
 * writes at most CATS_MAX entries as CATEGORY annotations in repository repoId on every found
 * file. stop nulls the thread field, so the loop runs once.
 */
package com.fendenor.ibc.categories.thread.server.keml;

import com.fendenor.ibc.categories.thread.common.keml.KemlCategoryResource;
import com.fendenor.ibc.categories.thread.common.keml.KemlFileResource;
import com.fendenor.ibc.categories.thread.common.keml.KemlWord;
import com.fendenor.ibc.categories.thread.common.keml.utils.KemlWordSorter;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResource;
import com.fendenor.searcher.search.SearchService;
import com.fendenor.searcher.search.SearchServiceException;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.SearcherException;
import com.fendenor.searcher.search.hit.HitDocumentHandler;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

public class KemlThread implements Runnable {
	private static final Logger LOG = Logger.getLogger(KemlThread.class);

	private String filePath;
	private String tag;
	private String query = "TAGS: ";
	private Thread thread;
	private SearchService ss;
	private List<KemlWord> tagCounts;
	private List<KemlCategoryResource> fileCategories;
	/**
	 * A tag must be counted more than this, so a count of 4 qualifies and a count of 3 does not.
	 */
	private final int TAG_INCLUSION = 3;
	private long repoId;

	public KemlThread(String filePath, String tag, List<String> tags, long repoId) {

		this.filePath = filePath;
		this.tag = tag;
		this.repoId = repoId;
		this.query += tag;
		this.ss = SearchServiceFactory.getFactory().createService();
		this.tagCounts = new LinkedList<KemlWord>();
		this.fileCategories = new LinkedList<KemlCategoryResource>();
		this.thread = new Thread(this);
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();
	}

	@Override
	public void run() {

		Thread currentThread = Thread.currentThread();
		LOG.info("Starting thread using file: " + filePath + " and tag: " + tag);
		while (this.thread == currentThread) {

			List<KemlFileResource> resources = getFileResources(this.query);
			for (KemlFileResource k : resources) {
				LOG.info("Found file: " + k.getPath() + " with tags: " + k.getTags());
				List<String> docTags = new LinkedList<String>();
				// Entries are not trimmed, so " java" and "java" are counted as different tags.
				String[] tagArray = k.getTags().split(",");
				for (String s : tagArray) {
					docTags.add(s);
				}
				setTagCount(docTags);

				String[] catsArray = getCategoriesFromResource(k.getPath());

				// Pairs each found file with its current categories; a failed lookup stores a null
				// array.
				fileCategories.add(new KemlCategoryResource(k, catsArray));
			}

			List<String> cats = new LinkedList<String>();
			Collections.sort(tagCounts, new KemlWordSorter());
			// The LinkedHashSet keeps first-seen order, which after sorting means highest counts
			// first.
			Set<String> s = Collections.synchronizedSet(new LinkedHashSet<String>());
			// The "," entry goes first and counts toward CATS_MAX, leaving room for nine tags.
			// Example: 12 qualifying tags make 13 entries, which are cut to "," plus the nine most
			// frequent.
			cats.add(",");
			for (KemlWord kw : tagCounts) {
				if (kw.getCount() > TAG_INCLUSION) {
					s.add(kw.getWord());
				}
			}
			cats.addAll(s);
			IndexService is = IndexServiceFactory.getFactory().getService();

			final int CATS_MAX = 10;
			if (cats.size() > CATS_MAX) {
				cats = cats.subList(0, CATS_MAX);
			}
			for (KemlFileResource k : resources) {
				// The same list is removed and then added on each found file, so entries already
				// present are replaced rather than added again.
				is.removeAnnotations(k.getPath(), cats, repoId, IndexService.AnnotationType.CATEGORY);
				is.addAnnotations(k.getPath(), cats, repoId, IndexService.AnnotationType.CATEGORY);
			}

			this.stop();
		}
	}

	public void stop() {
		LOG.info("Closing thread that used file: " + this.filePath + " and tag: " + tag);
		this.thread = null;
	}

	/**
	 * Reads the CATEGORIES field of one file in repoId and splits it on commas; returns null if
	 * the lookup throws SearchServiceException.
	 */
	private synchronized String[] getCategoriesFromResource(final String filePath) {

		String[] catsArray = null;
		final String field = ResourceFieldContainer.BaseField.CATEGORIES.name();
		List<String> fields = new LinkedList<String>();
		fields.add(field);

		try {
			SearchResource sr = ss.getResource(filePath, fields, this.repoId);
			catsArray = sr.getString(ResourceFieldContainer.BaseField.CATEGORIES, "").split(",");
		}
		catch (SearchServiceException e) {
			LOG.warn("No categories were found in the index for: " + filePath);
			LOG.error(e.getMessage());
		}

		return catsArray;
	}

	/**
	 * Adds tags not yet seen to tagCounts and raises the count of tags already seen, ignoring
	 * case; empty strings from adjacent commas are skipped. tagCounts accumulates over every file
	 * in the run.
	 */
	private synchronized void setTagCount(List<String> tags) {
		for (int i = 0; i < tags.size(); i++) {
			String str = tags.get(i);
			if (str.length() > 0) {
				if (!hasWord(tagCounts, str)) {
					tagCounts.add(new KemlWord(str));
				}
				else {
					incrementWordCount(tagCounts, str);
				}
			}
		}
	}

	/**
	 * Raises every match that ignores case; setTagCount adds only words not yet present, so there
	 * is one match.
	 */
	private synchronized void incrementWordCount(List<KemlWord> tagCounts, String str) {
		for (KemlWord word : tagCounts) {
			if (word.getWord().equalsIgnoreCase(str)) {
				word.incrementCount();
			}
		}
	}

	private synchronized boolean hasWord(List<KemlWord> list, String str) {
		for (KemlWord kw : list) {
			if (kw.getWord().equalsIgnoreCase(str)) {
				return true;
			}
		}
		return false;
	}

	private synchronized boolean listContains(List<String> cats, String word) {
		for (String s : cats) {
			if (s.equalsIgnoreCase(word)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects every hit whose TAGS field is longer than one character and contains the tag,
	 * keeping its text, tags and path. Errors reported through searchError are ignored, and only a
	 * thrown SearchServiceException is logged. The list is read as soon as searchAll returns.
	 */
	private synchronized List<KemlFileResource> getFileResources(final String documentTag) {

		LOG.debug("Searching for all documents with tag: " + documentTag);
		final List<KemlFileResource> resources = new LinkedList<KemlFileResource>();
		final SearchProperties sp = new SearchProperties(documentTag, Integer.MAX_VALUE);

		List<String> fields = new LinkedList<String>();

		final ResourceFieldContainer.BaseField textField = ResourceFieldContainer.BaseField.RESOURCE_TEXT;
		final ResourceFieldContainer.BaseField tagField = ResourceFieldContainer.BaseField.TAGS;
		final ResourceFieldContainer.BaseField filePath = ResourceFieldContainer.BaseField.RESOURCE_URI;

		fields.add(textField.name());
		fields.add(tagField.name());
		fields.add(filePath.name());

		try {
			ss.searchAll(sp, new HitDocumentHandler() {

				@Override
				public void invalidQuery(SearcherQuery query) {
				}

				@Override
				public void searchError(SearcherException err) {
				}

				@Override
				public void addRepository(Repository repository) {
				}

				@Override
				public void addResource(SearchResource resource, float score) {
					String text = resource.getString(textField, null);
					String tags = resource.getString(tagField, null);
					String path = resource.getString(filePath, null);
					// This is a substring check: the tag "java" also matches a file tagged
					// "javascript".
					if (tags != null && tags.length() > 1 && tags.contains(KemlThread.this.tag)) {
						resources.add(new KemlFileResource(path, tags, text));
					}
				}

				@Override
				public List<String> getFields() {
					return fields;
				}
			});
		}
		catch (SearchServiceException e) {
			LOG.error("Error searching for document: ", e);
		}

		return resources;
	}
}
