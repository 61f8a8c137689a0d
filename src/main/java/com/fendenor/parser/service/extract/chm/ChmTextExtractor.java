package com.fendenor.parser.service.extract.chm;

import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;
import com.fendenor.parser.service.extract.AbstractExtractor;
import com.fendenor.parser.service.extract.HtmlTextExtractor;
import com.fendenor.parser.service.extract.chm.support.ChmFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

public final class ChmTextExtractor extends AbstractExtractor {

    private static final Logger LOG = Logger.getLogger(
            ChmTextExtractor.class);
    /**
     * Must be set before extracting. A null value throws NullPointerException on unboxing in the
     * size checks, and -1 makes every file fail with FileSizeException.
     */
    private Long maxSize;

    /**
     * Sets the max size to allow the extractor to read
     * @param maxSize
     */
    public void setMaxSize(Long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Gets the text from the File that is passed in
     * @param file
     * @param useFilter
     * @return
     * @throws FileSizeException
     * @throws ParserErrorException
     */
    @Override
    public String getText(File file, boolean useFilter) throws FileSizeException, ParserErrorException {
        // A file passes when maxSize is -1 (no limit) or the file is at most maxSize bytes, e.g.
        // maxSize 1000 accepts a 1000-byte file.
        if ((this.maxSize == -1) || (file.length() <= this.maxSize)) {
                ChmFile cf = new ChmFile(file.getAbsolutePath());
                HtmlTextExtractor hte = new HtmlTextExtractor();
                String fileHTML = cf.getText();
                return hte.getText(fileHTML);
        } else {
              throw new FileSizeException("File: " + file.getAbsolutePath()
                                        + " is larger than the maxium allowed size.");
        }
    }

    /**
     * Will not work with this method, extract not supported for CHM files from string as input
     * @param text
     * @return
     * @throws ParserErrorException
     */
    public String getText(final String text) throws ParserErrorException {
        // Always throws the unchecked UnsupportedOperationException, not ParserErrorException.
        throw new UnsupportedOperationException("Can not parse from String with CHM documents");
    }

    /**
     * Returns a text file to the caller that contains the text.
     *
     * @param file
     * @param cacheFileDir
     * @param useFilter
     * @return
     * @throws FileSizeException        the file is larger than the maxSize defined.
     * @throws ParserErrorException   IOException when writing the extracted text out to the cache directory.
     */
    @Override
    public File getTextFile(File file, String cacheFileDir, boolean useFilter) throws FileSizeException, DirectoryUnavailableException, ParserErrorException {
        // Same size rule as getText: -1 accepts everything, otherwise the length must not exceed
        // maxSize.
        if (maxSize == -1 || file.length() <= maxSize) {
            Writer writer = null;
            OutputStream outputStream = null;
            File cacheFile = null;
            try {
                ChmFile cf = new ChmFile(file.getAbsolutePath());
                HtmlTextExtractor hte = new HtmlTextExtractor();
                String fileHTML = cf.getText();
                // getText can throw a parser error, which is passed on to the caller
                String toWrite = hte.getText(fileHTML);
                String cacheFileName = makeTempFileName(file.getAbsolutePath(), cacheFileDir);
                cacheFile = new File(cacheFileName);
                outputStream = new FileOutputStream(cacheFile);
                // Text is encoded with the platform default charset, so readers of the cache file
                // must use that charset too.
                writer = new OutputStreamWriter(outputStream);
                writer.write(toWrite);
                writer.close();
            } catch (IOException io) {
                LOG.error("IOException while making cache file for file: '"
                        + file.getAbsolutePath() + "': " + io.getMessage());
                throw new ParserErrorException(io.getMessage());
            } finally {
                 // The writer is closed first so its buffered text reaches the stream before the
                 // stream itself is closed. On success the writer was already closed in the try, so
                 // close failures here are only logged.
                 try {
                    if (writer != null) {
                        writer.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException io) {
                    LOG.error("IOException while trying to close writer or document" + file.getAbsolutePath() + "': " + io.getMessage());
                }

            }
            // Non-null here, because any failure before the write would already have thrown.
            return cacheFile;
        } else {
            throw new FileSizeException("File: " + file.getAbsolutePath()
                    + " is larger than the maxium allowed size.");
        }
    }
}
