package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.Parser;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * An abstract implementation of Parser that is intended
 * to provide several of the common file operation functions
 * common to parsing.
 *
 */
public abstract class AbstractExtractor implements Parser {

    private static final Logger LOG = Logger.getLogger(AbstractExtractor.class);

    private boolean parseUnknown;

    private ParserFilter pf;

    /**
     * Gets the flag to extract text from an file type
     * that has no specified designators yet. If true, then
     * the text within the file is simply transfered to a new file
     * and represents the entire document parsed.
     *
     * @return boolean Whether or not to parse unknown file types.
     */
    public final boolean isParseUnknown() {
            return parseUnknown;
    }

    /**
     * Sets the filter object to be used for this parse.
     *
     * @param pf A parser filter to be used.
     */
    public final void setFilter(ParserFilter pf) {
            this.pf = pf;
    }

    /**
     * Returns the filter being used with this parser.
     *
     * @return The configured parser filter.
     */
    public final ParserFilter getFilter() {
            return pf;
    }

    /**
     * Cleans a file up from the cache directory if necessary.
     * In other words, if a file is parsed and put in the cache
     * directory, and later we want to remove it, this method will
     * do that.
     *
     * @param file The file to clear from the cache directory.
     */
    public void cleanFile(File file){
            // The boolean result of delete is ignored, so a missing file or a failed delete passes
            // silently.
            file.delete();
    }

    /**
     * Gets a file that represents the file that will eventually
     * be the output cache file.  If you send in c:\TestFile.txt and
     * get back c:\cache\c,TestFile.txt - then at the end of processing
     * you should have text data in the c:\cache\c,TestFile.txt object
     * returned from this method.
     *
     * @param file the file that you want to eventually hold the contents
     *             of the original text.
     * @param cacheFileDir the directory being used to cache files.
     * @return A File object that will eventually have all text of the original file in it.
     */
    public File getEmptyFile(File file, String cacheFileDir)
                                throws DirectoryUnavailableException {

            // The directory must exist and be readable and writable before any file name is built.
            if ( !isValidDir(cacheFileDir) ) {
                 throw new DirectoryUnavailableException("The directory: " + cacheFileDir
                                + " is invalid. "
                                + "Check that it exists "
                                + "and is a valid directory.");
            }

            // createNewFile leaves an existing file untouched, so an earlier cache file is
            // returned with its old content. On IOException the error is logged and the File
            // object is still returned.
            File emptyFile = null;
            try {
                emptyFile = new File(makeTempFileName(file.getAbsolutePath(), cacheFileDir));
                emptyFile.createNewFile();
            } catch(IOException e) {
                LOG.error("GetEmptyFile().IOException: " + e.getMessage());
            }

            return emptyFile;
    }

    /**
     * Obtains the content of an input stream and puts it
     * into a StringReader object.  The purpose is to read
     * all text that is in a file that represents an InputStream
     * implementation, and put that text into a StringReader we
     * are working with will read it more than once.
     *
     * This method should be used with care as some file sizes could use
     * the entire memory available to the JVM.
     *
     * @param is The input stream to read from.
     * @return A StringReader that is equivoalent to the input stream.
     * @throws IOException on any error obtaining or processing the input stream
     */
    public StringReader getXmlString(InputStream is) throws IOException {

            StringReader output = null;

            StringWriter writer = new StringWriter();
            PrintWriter pOut = new PrintWriter(writer);

            // Uses the platform default charset. println rewrites every line ending with the
            // platform separator, and the result ends with one.
            BufferedReader buffIn = new BufferedReader(new InputStreamReader(is));
            String line;
            while ( (line = buffIn.readLine()) != null ) {
                    pOut.println(line);
            }

            output = new StringReader(writer.toString());

        return output;
    }

    /*
     * Generates the temporary file name for a file to be placed in a cache.
     * If a path is sent into this method like:
     *
     * \\server\directory\MyTollFile.txt
     *
     * ... the cache path returned ends like ...
     *
     * /,,server,directory,MyTollFile.txt
     *
     *
     * @param fileName The file name to create a temporary file name for.
     *        If a path is provided to the file, that will be used in
     *        the temporary file's name as well.
     * @param path The path to use as the basis for the temporary file name.
     *        For example, if you sent in fileName=file1.txt and path=c:\
     *        then the full temporary file created would be c:/file1.txt
     *
     * @return A temporary file name to use.
     */
    protected final String makeTempFileName(String fileName, String path) {

            // Example: fileName "C:\docs\a.txt" with path "/cache/" gives pathToUse "/cache".
            // Backslashes become commas and colons are dropped, giving "C,docs,a.txt", so the
            // result is "/cache/C,docs,a.txt". Only one trailing slash is removed from path.
            String pathToUse;

            // A path may end with "/" as well as with "\".

            if ( path.endsWith("\\") || path.endsWith("/") ) {
                // If it ends with a slash, there isn't another one
                // required.
                pathToUse = path.substring(0, path.length() - 1);
            } else {
                pathToUse = path;
            }

            String ret = null;

            // Both separator kinds become commas, so the whole source path is flattened into a
            // single file name inside the cache directory.
            ret = fileName.replaceAll("\\\\", ",").replaceAll(":","");
            ret = ret.replaceAll("/", ",").replaceAll(":","");
            ret = pathToUse + "/" + ret.replaceFirst(".*?:","");

            return ret;
    }

    /*
     * Tests a file's size against the given maximum size.
     * If the file is too large, an exception is thrown.  If the
     * maximum size is -1, then the test returns
     * succesfully no matter what.
     *
     * @param file File to send in for which the length will be tested.
     *
     * @throws FileSizeException if the size of the file is too large.
     */
    protected final void testFileSize(File file, Long maxSize)
                  throws FileSizeException {

            // maxSize must not be null because it is unboxed here. A file exactly maxSize bytes
            // long passes, and so does a missing file, whose length is 0.
            if ( ( maxSize.longValue() != -1) && ( file.length() > maxSize ) ) {
                 throw new FileSizeException("File: " + file.getAbsolutePath()
                                             + " is larger than the maxium allowed size.");
            }

    }

    /*
     * Tests a file for validity.
     */
    protected final void testForValidFileProperties(File file,
                                                    Long maxSize,
                                                    String cacheFileDir)
                        throws DirectoryUnavailableException, FileSizeException {
            // Size is checked first, so an oversize file reports FileSizeException even when the
            // directory is also invalid.
            testFileSize(file, maxSize);

            if ( !isValidDir(cacheFileDir) ) {
                 throw new DirectoryUnavailableException("The directory: " + cacheFileDir
                                + " is invalid.  Check that it exists "
                                + " and that it is a directory.");
            }
    }

    /**
     * A directory counts only if it is readable and writable. A null path throws
     * NullPointerException from the File constructor.
     */
    private boolean isValidDir(String path) {
            final File temp = new File(path);
            return temp.isDirectory() && temp.canRead() && temp.canWrite();
    }

    /**
     * Writes extracted text, as UTF-8, to the cache file of a document in the cache directory.
     *
     * @param file - The document the text was extracted from
     * @param cacheFileDir - The directory to place the cache file into
     * @param text - The extracted text
     * @return the cache file
     * @throws ParserErrorException when the cache file can not be written
     */
    protected final File writeTextFile(final File file, final String cacheFileDir, final String text)
    throws ParserErrorException {
        final File cacheFile = new File(makeTempFileName(file.getAbsolutePath(), cacheFileDir));
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(cacheFile), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            throw new ParserErrorException(e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOG.error("Error closing stream: " + e.getMessage());
                }
            }
        }
        return cacheFile;
    }
}
