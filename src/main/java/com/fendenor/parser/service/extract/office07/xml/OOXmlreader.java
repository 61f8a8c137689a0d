/*
 * Pulls the text out of the XML parts of a zip package such as an Office Open XML file. The
 * constructor opens one ZipInputStream over the file. Each parse method walks its entries forward,
 * decodes a chosen part through getXml, hands it to StringFinder and joins the found text until
 * maxSize is reached. All parse methods share that one stream, so a second parse call resumes
 * after the entry where the first stopped, not from the start.
 */
package com.fendenor.parser.service.extract.office07.xml;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

public class OOXmlreader {
    private static final Logger LOG = Logger.getLogger(OOXmlreader.class);

    private final String CORE_TAG = "core";
    private final String APP_TAG = "app";

    private File file;
    private BufferedInputStream bis;
    private ZipInputStream zis;
    private long maxSize;

    public OOXmlreader(File file, long maxSize) {
        this.file = file;
        // A maxSize of -1 sets no limit.
        this.maxSize = maxSize == -1 ? Long.MAX_VALUE : maxSize;
        init(file);
    }

    /**
     * Collects text from each XML entry whose lowercased path contains filename. Filename itself
     * is not lowercased, so it only matches when given in lowercase. Unlike the other parse
     * methods, this one does not skip the core and app parts.
     */
    public String parseSingleFile(String filename) throws IOException {
        String text = "";
        ZipEntry entry = null;

        // The size limit is checked before each entry, not inside it, so the result can exceed
        // maxSize by up to one entry's text. A maxSize of zero or less (other than -1) returns "".
        while ((entry = zis.getNextEntry()) != null && text.length() < this.maxSize) {
            if (entry.isDirectory() || !entry.getName().endsWith("xml")
                    || !entry.getName().toLowerCase().contains(filename)) {
                continue;
            }

            // Reading zis yields only the current entry's bytes, so each call gets exactly one
            // part.
            StringReader xmlStr = getXml(zis);
            try {
                StringFinder finder = new StringFinder();
                finder.getStringsFromXML(xmlStr);

                text += finder.getText();
            } catch (ValidityException e) {
                LOG.warn(e.getMessage());
            } catch (ParsingException e) {
                LOG.warn(e.getMessage());
            }
        }

        return text;
    }

    /**
     * Reads XML parts other than core and app that pass isIncluded. For example, includes
     * {"slide"} and excludes {"layout"} keep ppt/slides/slide1.xml but drop
     * ppt/slideLayouts/slideLayout1.xml.
     */
    public String parseMultipleFiles(String[] includes, String[] excludes) throws IOException {
        String text = "";
        ZipEntry entry = null;

        while ((entry = zis.getNextEntry()) != null && text.length() < this.maxSize) {
            // These are substring tests on the full path, so any part whose path contains core or
            // app anywhere is also left out.
            if (entry.isDirectory() || !entry.getName().endsWith("xml") || entry.getName().contains(CORE_TAG)
                    || entry.getName().contains(APP_TAG) || !isIncluded(includes, excludes, entry.getName())) {
                continue;
            }

            StringReader xmlStr = getXml(zis);
            try {
                StringFinder finder = new StringFinder();
                finder.getStringsFromXML(xmlStr);

                text += finder.getText();
            } catch (ValidityException e) {
                LOG.warn(e.getMessage());
            } catch (ParsingException e) {
                LOG.warn(e.getMessage());
            }
        }

        return text;
    }

    /**
     * Same loop as parseMultipleFiles, without the include and exclude filter.
     */
    public String parseAllFiles() throws IOException {
        String text = "";
        ZipEntry entry = null;

        while ((entry = zis.getNextEntry()) != null && text.length() < this.maxSize) {
            if (entry.isDirectory() || !entry.getName().endsWith("xml") || entry.getName().contains(CORE_TAG)
                    || entry.getName().contains(APP_TAG)) {
                continue;
            }

            StringReader xmlStr = getXml(zis);
            try {
                StringFinder finder = new StringFinder();
                finder.getStringsFromXML(xmlStr);

                text += finder.getText();
            } catch (ValidityException e) {
                LOG.warn(e.getMessage());
            } catch (ParsingException e) {
                LOG.warn(e.getMessage());
            }
        }

        return text;
    }

    public void close() throws IOException {
        zis.close();
        bis.close();
    }

    /**
     * Drains the current entry into a String so the parser gets a whole document. The reader is
     * left open, since closing it would also close zis.
     */
    private StringReader getXml(InputStream is) throws IOException {
        StringReader output = null;
        StringWriter writer = new StringWriter();
        PrintWriter pOut = new PrintWriter(writer);
        BufferedReader buffIn = new BufferedReader(new InputStreamReader(is, "UTF-8"));

        // Bytes are decoded as UTF-8. Reading stops once maxSize characters are held, so a highly
        // compressed entry cannot fill memory; an entry cut short there fails to parse and is
        // skipped.
        char[] buffer = new char[8192];
        int count;
        while (writer.getBuffer().length() < maxSize && (count = buffIn.read(buffer)) != -1) {
            pOut.write(buffer, 0, count);
        }

        output = new StringReader(writer.toString());
        return output;
    }

    /**
     * Returns true when some include, lowercased, occurs in the name as given and no exclude
     * occurs in the lowercased name. Excludes are not lowercased, so they must be lowercase to
     * match. Once an exclude matches, isValid stays false for all later includes, and empty
     * includes give false.
     */
    private boolean isIncluded(String[] includes, String[] excludes, String name) {
        Boolean isValid = null;

        for (String filename : includes) {
            String lowCaseName = filename.toLowerCase();
            if (name.contains(lowCaseName)) {
                for (String exclude : excludes) {
                    if (name.toLowerCase().contains(exclude)) {
                        isValid = false;
                        break;
                    }
                }

                if (isValid == null) {
                    isValid = true;
                    break;
                }
            }
        }

        if (isValid == null) {
            isValid = false;
        }

        return isValid;
    }

    /**
     * If the file is missing or cannot be opened, bis and zis stay null.
     */
    private void init(File file) {
        if (!file.exists()) {
            return;
        }

        try {
            this.bis = new BufferedInputStream(new FileInputStream(file));
            this.zis = new ZipInputStream(this.bis);
        } catch (FileNotFoundException e) {
            LOG.error(e.getMessage());
        }
    }

    public File getFile() {
        return file;
    }

    /**
     * Only replaces the field; zis keeps reading the file opened in the constructor.
     */
    public void setFile(File file) {
        this.file = file;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /**
     * Stores the value as given, without the constructor's -1 mapping, so -1 here makes every
     * later parse return an empty string.
     */
    public void setMaxSize(long maxSize) {
        this.maxSize = maxSize;
    }
}
