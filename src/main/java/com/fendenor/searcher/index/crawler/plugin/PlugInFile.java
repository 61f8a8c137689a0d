package com.fendenor.searcher.index.crawler.plugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A descriptor dropped by a plug-in into the plug-in directory of its repository. The descriptor is
 * a properties file (extension ".properties") with the keys <code>name</code> (the display name),
 * <code>uri</code> (the unique key of the document), <code>url</code> (optional, the address shown
 * for the hit) and <code>content</code> (optional, the file whose text is indexed; absolute, or
 * relative to the descriptor's directory). Both files are deleted once they are indexed.
 */
public final class PlugInFile {

    /**
     * The logger for debugging logging.
     */
    private static final Logger LOG = Logger.getLogger(PlugInFile.class);

    /**
     * The extension of a descriptor file.
     */
    private static final String EXTENSION = ".properties";

    private final File file;

    private final String name;

    private final String uri;

    private final String url;

    private final File contentFile;

    /**
     * Creates the class.
     *
     * @param file The descriptor.
     * @param name The display name.
     * @param uri The unique uri.
     * @param url The url, may be null.
     * @param contentFile The content file, may be null.
     */
    private PlugInFile(final File file, final String name, final String uri, final String url,
            final File contentFile) {
        this.file = file;
        this.name = name;
        this.uri = uri;
        this.url = url;
        this.contentFile = contentFile;
    }

    /**
     * Reads a descriptor.
     *
     * @param file The file found in the plug-in directory.
     * @return The plug-in file, or <code>null</code> when the file is not a readable descriptor
     *         with a name and a uri.
     */
    public static PlugInFile create(final File file) {
        if (file == null || !file.getName().toLowerCase().endsWith(EXTENSION)) {
            return null;
        }
        final Properties properties = new Properties();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            properties.load(in);
        } catch (Exception e) {
            LOG.debug("Not a plug-in descriptor: " + file, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LOG.debug(e);
                }
            }
        }
        final String name = properties.getProperty("name");
        final String uri = properties.getProperty("uri");
        if (name == null || uri == null || uri.length() == 0) {
            LOG.debug("Descriptor without name or uri: " + file);
            return null;
        }
        final String content = properties.getProperty("content");
        File contentFile = null;
        if (content != null && content.length() != 0) {
            contentFile = new File(content);
            if (!contentFile.isAbsolute()) {
                contentFile = new File(file.getAbsoluteFile().getParentFile(), content);
            }
        }
        return new PlugInFile(file, name, uri, properties.getProperty("url"), contentFile);
    }

    /**
     * @return The display name.
     */
    public String getName() {
        return name;
    }

    /**
     * @return The unique uri of the document.
     */
    public String getUri() {
        return uri;
    }

    /**
     * @return The url, or <code>null</code>.
     */
    public String getUrl() {
        return url;
    }

    /**
     * @return The file whose text is indexed, or <code>null</code>.
     */
    public File getContentFile() {
        return contentFile;
    }

    /**
     * @return The descriptor itself.
     */
    public File getFile() {
        return file;
    }
}
