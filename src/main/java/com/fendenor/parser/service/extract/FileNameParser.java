package com.fendenor.parser.service.extract;

import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * The parser for files whose type is unknown when only their names are to be
 * indexed: the text of a file is its name.
 */
public class FileNameParser extends AbstractExtractor {

	/**
	 * The size is not checked: the content is never read.
	 *
	 * @return the name of the file
	 */
	public String getText(final File file, final boolean useFilter) throws ParserErrorException {
		String text = file.getName();
		if (useFilter && getFilter() != null) {
			try {
				text = getFilter().getFilteredString(text);
			} catch (Exception e) {
				throw new ParserErrorException(e.getMessage());
			}
		}
		return text;
	}

	/**
	 * @return the given name unchanged
	 */
	public String getText(final String fileName) throws ParserErrorException {
		return fileName;
	}

	/**
	 * Writes the name of the file to its cache file.
	 */
	public File getTextFile(final File file, final String cacheFileDir, final boolean useFilter)
	throws FileSizeException, DirectoryUnavailableException, ParserErrorException {
		final File cacheFile = getEmptyFile(file, cacheFileDir);
		try {
			final PrintWriter writer = new PrintWriter(cacheFile);
			try {
				writer.write(getText(file, useFilter));
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw new ParserErrorException(e.getMessage());
		}
		return cacheFile;
	}

	/**
	 * The content is never read, so there is no size to keep.
	 */
	public void setMaxSize(final Long maxSize) {
	}
}
