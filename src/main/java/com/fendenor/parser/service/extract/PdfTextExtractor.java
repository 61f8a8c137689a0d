package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;
import org.pdfbox.pdmodel.PDDocument;
import org.pdfbox.util.PDFTextStripper;

/**
 * Class to extract the text of a PDF document.
 */
public class PdfTextExtractor extends AbstractExtractor {

	private static final Logger LOG = Logger.getLogger(PdfTextExtractor.class);

	/**
	 * The maximum size to be extracted from the file
	 */
	private Long maxSize;

	/**
	 * Gets the plain text of the PDF document. An oversize file throws
	 * FileSizeException before it is read.
	 *
	 * @return the (filtered) text of the document
	 */
	public final String getText(final File file, final boolean useFilter)
	throws FileSizeException, ParserErrorException {

		testFileSize(file, this.maxSize);

		String fileText = null;
		PDDocument document = null;
		try {
			document = PDDocument.load(file);
			// documents that only restrict printing or copying open with the empty password
			if (document.isEncrypted()) {
				document.decrypt("");
			}
			fileText = new PDFTextStripper().getText(document);
			if (useFilter && this.getFilter() != null) {
				ParserFilter pf = this.getFilter();
				fileText = pf.getFilteredString(fileText);
			}
		} catch (Exception e) {
			LOG.error("Exception from File: " + file.getAbsolutePath() + " ERROR: " + e.getMessage());
			throw new ParserErrorException(e.getMessage());
		} finally {
			try {
				if (document != null) {
					document.close();
				}
			} catch (IOException e) {
				LOG.error("Error closing document: " + e.getMessage());
			}
		}
		return fileText;
	}

	/**
	 * Writes the text of the PDF document to a file in the cache directory.
	 *
	 * @param file - The PDF document to parse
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
		throw new UnsupportedOperationException("Can not parse from String with PDF documents");
	}
}
