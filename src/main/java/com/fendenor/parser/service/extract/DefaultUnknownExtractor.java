/*
 * Extracts text from files whose type has no mapped parser. Both getText and getTextFile first
 * check the file size against maxSize. setMaxSize must therefore be called before either, because
 * the size test unboxes that value. isText then samples up to 1024 bytes: a file containing only
 * bytes 0 to 127 goes to a TextExtractor given the same limit, and any other file goes to
 * StringExtractor(8), whose output is filtered here when useFilter is set and a filter is present.
 */
package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * A default parser to use when a specific file type is not
 * mapped to a parser.  This extractor determines if a file
 * is text characters or not, and if it is, uses the TextExtractor
 * to do the text parsing.  If the file is not text, then the
 * StringExtractor pulls the strings out of it.
 *
 */
public class DefaultUnknownExtractor extends AbstractExtractor {


    private static final Logger LOG = Logger.getLogger(DefaultUnknownExtractor.class);

    /**
     * Size limit passed to testFileSize and to any TextExtractor created here; -1 disables the
     * check.
     */
    private Long maxSize;


    /**
     * Returns the text without writing a cache file. Only failures in the filter step are caught
     * and rethrown as ParserErrorException; a size failure arrives as FileSizeException from the
     * check below.
     */
    public final String getText(File file, boolean useFilter)
                           throws FileSizeException, ParserErrorException {
        String fileText = null;

        testFileSize(file, maxSize);

        if ( isText(file) ) {
                final TextExtractor te = new TextExtractor();
                te.setMaxSize(maxSize);

                // The filter will be done by this method, not the
                // one nested within.

                fileText = te.getText(file, useFilter);
        } else {
                // Use the string parser to get the junk out.
                final StringExtractor se = new StringExtractor(8);
                fileText = se.getStrings(file).toString();
        }

        try {
            // Run the filter if requested

            if ( useFilter && getFilter() != null ) {
                        ParserFilter pf = getFilter();
                        fileText = pf.getFilteredString(fileText);
            }

            return fileText;

        } catch(Exception e) {
            LOG.error("ParserException from File - " + file.getAbsolutePath()
                        + " : " + e.getMessage());
            throw new ParserErrorException(
                    "An error occured when filtering the text: " + e.getMessage());
        }
    }

    /**
     * Writes the result to the cache file and returns that file. Text files are handed entirely to
     * TextExtractor.getTextFile. For any other file, a failure in extraction, filtering or writing
     * is reported as DirectoryUnavailableException, whatever its real cause.
     */
    public final File getTextFile(File file, String cacheFileDir, boolean useFilter)
                                  throws FileSizeException,
                                         DirectoryUnavailableException,
                                         ParserErrorException {
            File cacheFile = null;

            testForValidFileProperties(file, maxSize, cacheFileDir);

            if ( isText(file) ) {
                        TextExtractor te = new TextExtractor();
                        te.setMaxSize(maxSize);
                        cacheFile = te.getTextFile(file, cacheFileDir, useFilter);

            } else {
                    BufferedWriter writer = null;

                    try {
                        final StringExtractor se = new StringExtractor(8);
                        String fileText = se.getStrings(file).toString();

                        // Run the filter if requested

                        if ( useFilter && getFilter() != null ) {
                                ParserFilter pf = getFilter();
                                fileText = pf.getFilteredString(fileText);
                           }

                        // For example, C:\docs\a.bin with cache directory /cache/ gives
                        // /cache/C,docs,a.bin: backslashes become commas, the colon is dropped and
                        // the directory's trailing slash is trimmed.
                        final String cacheFileName = makeTempFileName(
                                                     file.getAbsolutePath(), cacheFileDir);
                        cacheFile = new File(cacheFileName);
                        // PrintWriter(File) creates or truncates the file and encodes with the
                        // platform default charset, unlike writeTextFile, which writes UTF-8.
                        writer = new BufferedWriter(new PrintWriter(cacheFile));
                        writer.write(fileText);

                    } catch (Exception e) {
                            LOG.error("ParserException from File - " + file.getAbsolutePath()
                                        + " : " + e.getMessage());

                            throw new DirectoryUnavailableException("IO Exception: "
                                        + "The directory " + cacheFileDir
                                        + " may not be available.");
                    } finally {
                        try {
                                if ( writer != null ) {
                                    writer.close();
                                }
                        } catch (IOException e) {
                            LOG.error("IOException - Error closing stream: " + e.getMessage());
                        }
                    }
            }
            return cacheFile;
    }

    public final void setMaxSize(Long maxSize){
            this.maxSize = maxSize;
    }

    /**
     * String input is returned unchanged, with no filtering.
     */
    public String getText(String str) throws ParserErrorException {
        return str;
    }

    /*
     * Returns a boolean indicating whether or not the file contains
     * only texts characters.
     */
    private boolean isText(File file) {

            // Only the first 1024 bytes are examined. An empty file counts as text, and a read
            // error counts as binary. The scan does not stop at the first high byte, so a single
            // byte such as 0xC3 (195) anywhere in the sample makes the whole file non-text,
            // including UTF-8 files with accented characters.
            int maxByte = 1024;

            boolean isASCII = true;
            int byteCount = 0;

            BufferedInputStream in = null;

            int i;

            try {
                in = new BufferedInputStream(new FileInputStream(file));

                // Stop after 1024 bytes read.

                while ( (i = in.read()) != -1 && byteCount < maxByte ) {
                        // Inside the loop read() yields 0 to 255, so a byte counts as non-ASCII
                        // when it is above 127.
                        if ( (i < 0) || (i > 127) ) {
                            isASCII = false;
                        }

                        byteCount++;
                }

            } catch (IOException e) {
                isASCII = false;

                LOG.error("IOException from File - " + file.getAbsolutePath()
                            + ": " + e.getMessage());
            } finally {
                    if ( in != null ){
                            try {
                                in.close();
                            } catch (IOException e) {
                                LOG.error("Error closing buffered stream: " + e.getMessage());
                            }
                    }
            }

        return isASCII;
    }
}
