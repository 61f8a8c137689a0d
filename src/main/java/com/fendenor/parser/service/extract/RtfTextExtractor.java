package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.log4j.Logger;

/**
 * Class to extract the text of an RTF document.
 */
public class RtfTextExtractor extends AbstractExtractor {

	private static final Logger LOG = Logger.getLogger(RtfTextExtractor.class);

	/**
	 * The maximum size to be extracted from the file
	 */
	private Long maxSize;

	/**
	 * Gets the plain text of the RTF document. An oversize file throws
	 * FileSizeException before it is read.
	 *
	 * @return the (filtered) text of the document
	 */
	public final String getText(final File file, final boolean useFilter)
	throws FileSizeException, ParserErrorException {

		testFileSize(file, this.maxSize);

		String fileText = null;
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			final Document document = new DefaultStyledDocument();
			new RTFEditorKit().read(in, document, 0);
			fileText = document.getText(0, document.getLength());
			if (useFilter && this.getFilter() != null) {
				ParserFilter pf = this.getFilter();
				fileText = pf.getFilteredString(fileText);
			}
		} catch (Exception e) {
			LOG.error("Exception from File: " + file.getAbsolutePath() + " ERROR: " + e.getMessage());
			throw new ParserErrorException(e.getMessage());
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				LOG.error("Error closing stream: " + e.getMessage());
			}
		}
		return fileText;
	}

	/**
	 * Writes the text of the RTF document to a file in the cache directory.
	 *
	 * @param file - The RTF document to parse
	 * @param cacheFileDir - The directory to place the cache file into.
	 * @return the cache file
	 */
	public final File getTextFile(final File file, final String cacheFileDir, final boolean useFilter)
	throws FileSizeException, DirectoryUnavailableException, ParserErrorException {

		testForValidFileProperties(file, this.maxSize, cacheFileDir);
		return writeTextFile(file, cacheFileDir, getText(file, useFilter));
	}

	/**
	 * Setter method for the maximum size.
	 *
	 * @param maxSize
	 *            - The max size of the file to parse.
	 */
	public final void setMaxSize(final Long maxSize) {
		this.maxSize = maxSize;
	}

	public String getText(final String input) throws ParserErrorException {
		throw new UnsupportedOperationException("Can not parse from String with RTF documents");
	}
}
