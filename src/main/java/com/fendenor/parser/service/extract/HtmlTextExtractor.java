package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

import au.id.jericho.lib.html.Source;

/**
 * Extracts the text of an HTML page: the tags are dropped and the text of the
 * elements is kept.
 */
public class HtmlTextExtractor extends AbstractExtractor {

	private static final Logger LOG = Logger.getLogger(HtmlTextExtractor.class);

	private Long maxSize;

	/**
	 * Gets the text of an HTML file. An oversize file throws FileSizeException.
	 *
	 * @return the (filtered) text of the page
	 */
	public String getText(final File file, final boolean useFilter) throws FileSizeException, ParserErrorException {
		testFileSize(file, this.maxSize);

		InputStream in = null;
		try {
			in = new FileInputStream(file);
			final Source source = new Source(in);
			source.setLogger(null);
			return filter(source.getTextExtractor().toString(), useFilter);
		} catch (IOException e) {
			LOG.error("IOException from File - " + file.getAbsolutePath() + " : " + e.getMessage());
			throw new ParserErrorException(e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					LOG.error("Error closing stream: " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Gets the text of the given HTML; the filter is applied whenever one is set.
	 *
	 * @param html the HTML markup
	 * @return the text of the markup
	 */
	public String getText(final String html) throws ParserErrorException {
		if (html == null) {
			return "";
		}
		final Source source = new Source(html);
		source.setLogger(null);
		return filter(source.getTextExtractor().toString(), true);
	}

	/**
	 * Writes the text of the HTML file to a file in the cache directory.
	 */
	public File getTextFile(final File file, final String cacheFileDir, final boolean useFilter)
	throws FileSizeException, DirectoryUnavailableException, ParserErrorException {
		testForValidFileProperties(file, this.maxSize, cacheFileDir);
		return writeTextFile(file, cacheFileDir, getText(file, useFilter));
	}

	public void setMaxSize(final Long maxSize) {
		this.maxSize = maxSize;
	}

	private String filter(final String text, final boolean useFilter) throws ParserErrorException {
		final ParserFilter pf = getFilter();
		if (!useFilter || pf == null) {
			return text;
		}
		try {
			return pf.getFilteredString(text);
		} catch (Exception e) {
			throw new ParserErrorException(e.getMessage());
		}
	}
}
