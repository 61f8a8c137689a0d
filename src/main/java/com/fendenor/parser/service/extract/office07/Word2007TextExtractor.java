/*
 * Extracts text from a file by having OOXmlreader parse the single part named by WORD_CONTENT_DOC.
 * getText reads under the configured maxSize, optionally passes the text through the inherited
 * filter, and always attempts to close the reader. getTextFile first validates the file and cache
 * directory, then writes getText's result into a cache file whose name comes from
 * makeTempFileName. setMaxSize supplies the limit that both methods use.
 */
package com.fendenor.parser.service.extract.office07;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;
import com.fendenor.parser.service.extract.AbstractExtractor;
import com.fendenor.parser.service.extract.office07.xml.OOXmlreader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class Word2007TextExtractor extends AbstractExtractor {
	private static final Logger LOG = Logger.getLogger(Word2007TextExtractor.class);

	private Long maxSize;

	/**
	 * The only part name passed to parseSingleFile.
	 */
	private final String WORD_CONTENT_DOC = "document";

	/*
	 * Method for getting a String containing the text for the fileToParse
	 */
	@Override
	public String getText(File file, boolean useFilter) throws ParserErrorException {
		// Only logs; parsing goes ahead in both cases, with maxSize passed to the reader as its
		// limit (no limit when maxSize is -1).
		if (maxSize != -1 && file.length() > maxSize) {
			LOG.warn("File " + file.getAbsolutePath() + " is greater than the allowed size.  Only " + maxSize
					+ " bytes will be parsed.");
		}

		String text = "";
		OOXmlreader xmlReader = null;
		try {
			xmlReader = new OOXmlreader(file, maxSize);
			text = xmlReader.parseSingleFile(WORD_CONTENT_DOC);
			// Closed again in finally, which covers the case where parsing or filtering throws
			// before this line.
			xmlReader.close();
			if (useFilter && this.getFilter() != null) {
				ParserFilter pf = this.getFilter();
				text = pf.getFilteredString(text);
			}
		} catch (Exception e) {
			// Every exception, filter failures included, is rethrown as ParserErrorException
			// keeping just its message.
			throw new ParserErrorException(e.getMessage());
		}

		finally {
			try {
				if (xmlReader != null) {
					xmlReader.close();
				}
			} catch (IOException e) {
				LOG.error("Error closing stream: " + e.getMessage());
			}
		}
		return text;
	}

	/*
	 * Method for getting a handle to a temp file in the specified directory with the
	 * text of the fileToParse
	 */
	public File getTextFile(File file, String cacheFileDir, boolean useFilter) throws FileSizeException, DirectoryUnavailableException, ParserErrorException {
		// Checked before parsing, so its FileSizeException or DirectoryUnavailableException is
		// thrown first.
		testForValidFileProperties(file, maxSize, cacheFileDir);

		File cacheFile = null;
		FileOutputStream fos = null;

		// Kept outside the try so that its ParserErrorException is not wrapped a second time.
		String text = getText(file, useFilter);
		try {
			String cacheFileName = makeTempFileName(file.getAbsolutePath(), cacheFileDir);
			cacheFile = new File(cacheFileName);

			fos = new FileOutputStream(cacheFile);
			// Text is encoded with the platform default charset.
			fos.write(text.getBytes());
			fos.close();

		} catch (Exception e) {
			throw new ParserErrorException(e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				LOG.error("Error closing stream: " + e.getMessage());
			}
		}

		return cacheFile;
	}

	public void setMaxSize(Long maxSize) {
		this.maxSize = maxSize;
	}

	@Override
	public String getText(String input) throws ParserErrorException {
		// Unsupported for this format; callers receive an unchecked exception and must use the
		// File overload.
		throw new UnsupportedOperationException("Can not parsed from String with MicroSoft documents");
	}

}
