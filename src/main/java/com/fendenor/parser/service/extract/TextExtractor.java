package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * Class to extract, filter, and handle text of an unknown format in a file.
 */
public class TextExtractor extends AbstractExtractor {
	
	private static final Logger LOG = Logger.getLogger(TextExtractor.class);
	
	private Long maxSize;
	
	private final String NEW_LINE_CHAR = "\n";
	
	/**
	 * Gets the plain text of the file by reading the input stream
	 * and appending the chars to a string buffer, up to the maximum size.<br />
	 * If filtering is requested and the file was not cut off at the
	 * maximum size, the characters are then passed to the filter.
	 * @return the text of the file
	 */
	public final String getText(final File file, final boolean useFilter) throws ParserErrorException{
		
		// A file over maxSize is not rejected here. The warning is logged and the read below stops
		// after maxSize bytes.
		try {
			testFileSize(file, this.maxSize);
			
		} catch (FileSizeException e) {
			LOG.warn("File: " + file.getAbsolutePath() 
					+ " is larger than the maximum allowed.  The first " 
					+ maxSize + " bytes will be used.");
		}
		
		StringBuffer sb = new StringBuffer(); 		
		BufferedInputStream bis = null;
		String sbString = null;
		try {
			// A null maxSize fails when it is unboxed in the loop below, and that failure is
			// rethrown as ParserErrorException.
			bis = new BufferedInputStream(new FileInputStream(file), 1024);
			int bytesRead = 0;
			int ch;
			// Each byte is cast straight to one char, so the byte count and the char count stay
			// equal and no charset decoding takes place. The read happens before the size check,
			// so reading stops after maxSize chars have been appended. A maxSize of -1 sets no limit.
			while ((ch = bis.read()) != -1 && (maxSize == -1 || bytesRead < maxSize)) {
				sb.append((char) ch);
				bytesRead++;
			}
			sbString = sb.toString();
			
			// Text that was cut off at maxSize (a byte remained unread) is returned unfiltered.
			// A file whose length is exactly maxSize reaches end of stream and is filtered.
			if(useFilter && this.getFilter() != null && ch == -1) {
				ParserFilter pf = this.getFilter();
				sbString = pf.getFilteredString(sbString);
			}
			
		} catch (Exception e) {
			LOG.error("Exception from File - " + file.getAbsolutePath() + " : " + e.getMessage());
			throw new ParserErrorException(e.getMessage());
		}finally {
			try{
				if(bis != null)
					bis.close();
			} catch(IOException e){
				LOG.error("IOException - Error closing Input Stream: " + e.getMessage());
			}
		}
		
		return sbString;
	}
	
	/**
	 * Gets the the filtered content from the unknown formatted text file
	 * by reading in line by line and
	 * writing it to a new temporary file.
	 * @param file - The text file to parse
	 * @param cacheFileDir - The directory to place the cache file.
	 * @return the parsed File
	 */
	public final File getTextFile(
			final File file, 
			final String cacheFileDir,
			final boolean useFilter) 
	throws FileSizeException, DirectoryUnavailableException, ParserErrorException{
	
		testForValidFileProperties(file, this.maxSize, cacheFileDir);
		
		BufferedReader reader = null;
		BufferedWriter writer = null;
		// The cache file name is derived from the source's absolute path and cacheFileDir.
		File cacheFile = new File(makeTempFileName(
				file.getAbsolutePath(), cacheFileDir));
		
		try {
			reader = new BufferedReader(new FileReader(file), 1024);
			writer = new BufferedWriter(new PrintWriter(cacheFile), 1024);
			// Every line is written followed by "\n", whatever terminator the source used.
			while (reader.ready()) {
				String line = reader.readLine();
				if(useFilter && this.getFilter() != null) {
					ParserFilter pf = this.getFilter();
					line = pf.getFilteredString(line);
				}
				writer.write(line);
				writer.write(NEW_LINE_CHAR);
			}
		} catch (Exception e) {
			LOG.error("ParserException from File - " + file.getAbsolutePath() + " : " + e.getMessage());
			throw new ParserErrorException(e.getMessage());
		} finally {
			try {
				if(reader != null)
					reader.close();
				if(writer != null)
					writer.close();
			} catch (IOException e) {
				LOG.error("IOException - Error closing stream: " + e.getMessage());
			}
		}
		return cacheFile;
	}
	
	public final void setMaxSize(final Long maxSize){
		this.maxSize = maxSize;
	}

	/**
	 * The filter is applied whenever one is set; there is no flag here to skip it.
	 */
	public String getText(String input) throws ParserErrorException {
		String text = input;
		try {
			if(this.getFilter() != null) {
				ParserFilter pf = this.getFilter();
				text = pf.getFilteredString(text);
			}
			return text;
		} catch (Exception e) {
			throw new ParserErrorException(e.getMessage());
		}
	}
}
