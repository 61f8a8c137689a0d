/*
 * Extracts text from binary Excel workbooks through Apache POI's HSSF classes. getXlsText walks
 * every sheet, row and cell in order and keeps only string cells. getText and getTextFile add the
 * size check and the optional filter around it, and getTextFile then writes the result to a cache
 * file. Both catch every exception and rethrow it as ParserErrorException, so size and directory
 * failures reach callers in that form rather than as the declared FileSizeException or
 * DirectoryUnavailableException.
 */
package com.fendenor.parser.service.extract;

import com.fendenor.parser.ibc.filter.ParserFilter;
import com.fendenor.parser.service.exceptions.DirectoryUnavailableException;
import com.fendenor.parser.service.exceptions.FileSizeException;
import com.fendenor.parser.service.exceptions.ParserErrorException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

/**
 * Implementation of the Parser interface to handle
 * Microsoft Excel Spreadsheets.
 *
 */
public class ExcelTextExtractor extends AbstractExtractor {

    private static final Logger LOG = Logger.getLogger(ExcelTextExtractor.class);

    /**
     * Must be set through setMaxSize before parsing; -1 disables the size check.
     */
    private Long maxSize;

    /**
     * Returns "" only when the workbook has no string cells; a failure is always rethrown, never
     * returned as empty text.
     */
    public final String getText(File file, boolean useFilter)
                           throws FileSizeException, ParserErrorException {

        String returnedText = "";
        try {
            testFileSize(file, maxSize);

            returnedText = getXlsText(file);

            // Run the filter if requested


            if ( useFilter && getFilter() != null ) {
                        ParserFilter pf = getFilter();
                        returnedText = pf.getFilteredString(returnedText);
            }

        } catch (Exception e) {
            LOG.error("ParserException from File - " + file.getAbsolutePath() + ": " + e.getMessage());
            // The original exception type is lost; only its message is kept.
            throw new ParserErrorException(e.getMessage());
        } finally {
            // Runs after every call, successful or not, to request collection of the workbook
            // objects.
            System.gc();
        }

        return returnedText;
    }

    /**
     * The cache file name comes from makeTempFileName, and PrintWriter(File) creates or truncates
     * the file using the platform default charset.
     */
    public final File getTextFile(File file, String cacheFileDir, boolean useFilter)
                                  throws FileSizeException,
                                         DirectoryUnavailableException,
                                         ParserErrorException {

        BufferedWriter writer = null;
        File cacheFile = null;

        try {
            testForValidFileProperties(file, maxSize, cacheFileDir);

            String fileText = getXlsText(file);

            // Run the filter if requested

            if ( useFilter && getFilter() != null ) {
                        ParserFilter pf = getFilter();
                        fileText = pf.getFilteredString(fileText);
            }

            final String cacheFileName = makeTempFileName(file.getAbsolutePath(), cacheFileDir);
            cacheFile = new File(cacheFileName);
            writer = new BufferedWriter(new PrintWriter(cacheFile));
            writer.write(fileText);

        } catch (Exception e) {
            LOG.error("ParserException from File - " + file.getAbsolutePath()
                                                     + ": " + e.getMessage());
            // As in getText, only the message of the original exception survives.
            throw new ParserErrorException(e.getMessage());
        } finally {
            try {

                    if ( writer != null ) {
                        writer.close();
                    }

            } catch (IOException e) {
                LOG.error("Error closing stream: " + e.getMessage());
            }
        }
        return cacheFile;
    }

    /**
     * Workbooks are read only from files, so String input always throws
     * UnsupportedOperationException.
     */
    public String getText(String str) throws ParserErrorException {
        throw new UnsupportedOperationException("Can not parse from String " +
                                                "with MicroSoft documents");
    }

    public final void setMaxSize(Long maxSize){
            this.maxSize = maxSize;
    }

    /**
     * Each string cell is followed by one space, with no separator between rows or sheets. For
     * example, a row holding "Name", 42 and "Total" yields "Name Total ", because the numeric cell
     * is skipped. A workbook with no string cells gives an empty string.
     */
    private String getXlsText(File file) throws IOException {

            final StringBuffer sb = new StringBuffer();

            final InputStream is = new FileInputStream(file);
            // POIFSFileSystem reads the OLE2 container from which the HSSF workbook is built.
            final POIFSFileSystem fs = new POIFSFileSystem(is);

            final HSSFWorkbook wb = new HSSFWorkbook(fs);

            for ( int i = 0; i < wb.getNumberOfSheets(); i++ ) {
                    final HSSFSheet sheet = wb.getSheetAt(i);

                    final Iterator<Row> rowItr = sheet.rowIterator();

                    while ( rowItr.hasNext() ) {
                        final HSSFRow row = (HSSFRow)rowItr.next();
                        final Iterator<Cell> cellItr = row.cellIterator();

                        while ( cellItr.hasNext() ) {
                                final HSSFCell cell = (HSSFCell)cellItr.next();

                                // Some additional stuff could be done here for
                                // number: HSSFCell.CELL_TYPE_NUMERIC

                                // Just handling strings for now.

                                if ( cell.getCellType() == HSSFCell.CELL_TYPE_STRING ) {
                                    sb.append(cell.getStringCellValue());
                                    sb.append(" ");
                                }
                        }
                    }
            }

            is.close();

        return sb.toString();
    }
}
