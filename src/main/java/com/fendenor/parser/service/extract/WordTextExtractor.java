package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.hwpf.usermodel.CharacterRun;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Section;

/**
 * Class to extract data from a Microsoft Word document.
 */
public class WordTextExtractor extends AbstractExtractor{

	private static final Logger LOG = Logger
			.getLogger(WordTextExtractor.class);

	/**
	 * The maximum size to be extracted from the file
	 */
	private Long maxSize;

	/**
	 * Gets the plain text contained in the Microsoft Word doc.
	 * 
	 * @return the filtered plain text of the document
	 */
	public final String getText(final File file, final boolean useFilter) 
	throws FileSizeException, ParserErrorException {

		String fileText = null;
		WordExtractor extractor = null;
		InputStream fis = null;

		// Unlike TextExtractor, an oversized Word file throws FileSizeException before any reading
		// starts.
		testFileSize(file, this.maxSize);

		try {
			fis = new FileInputStream(file);
			extractor = new WordExtractor(fis);
			fileText = extractor.getText();
			// The filter runs only when requested and one is set.
			if (useFilter && this.getFilter() != null) {
				ParserFilter pf = this.getFilter();
				fileText = pf.getFilteredString(fileText);
			}
		} catch (Exception e) {
			LOG
					.error("IOException from File: " + file.getAbsolutePath()
							+ " ERROR: " + e.getMessage());
			throw new ParserErrorException(e.getMessage());
		} finally {
			try {
				if (fis != null)
					fis.close();
				// make one last ditch attempt to free memory
				System.gc();
			} catch (IOException e) {
				LOG.error("Error closing stream: " + e.getMessage());
			}
		}
		return fileText;
	}
	
	/**
	 * Gets the the filtered content from the word doc and returns
	 * a new temporary file. With useFilter, the text of each character run
	 * is passed through the filter before it is written.
	 * @param file - The Word document to parse
	 * @param cacheFileDir - The directory to place the cache file(s) into.
	 * @return the parsed File
	 */
	public final File getTextFile(
			final File file, 
			final String cacheFileDir, 
			final boolean useFilter) 
	throws FileSizeException, DirectoryUnavailableException, ParserErrorException{ 

		testForValidFileProperties(file, this.maxSize, cacheFileDir);
		
		File cacheFile = null;
		String path = file.getAbsolutePath();

		File inputFile = null;
		FileInputStream fileInputStream = null;
		FileOutputStream fileOutputStream = null;
		FileInputStream pathOfFileInputStream = null;

		/*
		 * Extract the text out of the Word document
		 */
		try {
			inputFile = new File(path);
			fileInputStream = new FileInputStream(inputFile);
			pathOfFileInputStream = new FileInputStream(path);
			// The document is parsed from its own stream on the same path.
			HWPFDocument doc = new HWPFDocument(pathOfFileInputStream);
			String cacheFileName = makeTempFileName(inputFile.getPath(), cacheFileDir);
			cacheFile = new File(cacheFileName);
			fileOutputStream = new FileOutputStream(cacheFile);
			// File is now opened and we can now parse the text
			// from the Word document
			Range range = doc.getRange();

			for (int indexSections = 0; indexSections < range.numSections(); indexSections++) {
				// Grab the current section in the range
				Section section = range.getSection(indexSections);

				// iterate over the Paragraphs of this section
				for (int indexParagraphs = 0; indexParagraphs < section
						.numParagraphs(); indexParagraphs++) {
					// Grab the current paragraph
					Paragraph paragraphs = section
							.getParagraph(indexParagraphs);

					// loop over the character runs within this paragraph
					for (int indexCharRuns = 0; indexCharRuns < paragraphs
							.numCharacterRuns(); indexCharRuns++) {
						// grab this charater run and get the text on it
						CharacterRun run = paragraphs
								.getCharacterRun(indexCharRuns);
						String text = run.text();
						// filter the text of this character run and write it out
						if (useFilter) {
							ParserFilter pf = this.getFilter();
							text = pf.getFilteredString(text);
						}
						// getBytes() encodes with the platform default charset, so the cache
						// file's encoding depends on the JVM it runs in.
						fileOutputStream.write(text.getBytes());
					}
				}
			}
		} catch (Throwable io) {
			LOG.error("Exception when parsing: " + path + " message: "
					+ io.getMessage());
			throw new ParserErrorException(io.getMessage());
		} finally {
			// The streams are closed in one try block. If one close throws, it is only logged and
			// the streams after it in the sequence are not closed.
			try {
				if(fileInputStream != null)
					fileInputStream.close();
				if(fileOutputStream != null)
					fileOutputStream.close();
				if(pathOfFileInputStream != null)
					pathOfFileInputStream.close();
			} catch (Throwable t) {
				LOG.error("Error while closing: " + t.getMessage());
			}
		}
		return cacheFile;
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

	public String getText(String input) throws ParserErrorException {
		// This always throws the unchecked UnsupportedOperationException, never
		// ParserErrorException.
		throw new UnsupportedOperationException("Can not parse from String with MicroSoft documents");
	}
}
