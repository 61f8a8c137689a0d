/*
 * Exposes a file produced by a plug-in data provider as a file resource whose size and
 * modification time are always 0. getFile returns the plug-in's content file.
 * deleteTemporaryResource removes both that content file and the file returned by
 * plugInFile.getFile().
 */
package com.fendenor.searcher.resource.plugin;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.index.crawler.plugin.PlugInFile;
import com.fendenor.searcher.resource.Resource;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Resource backed by a plug-in provider of data.
 */
public final class PlugInResource extends Resource {

    private static final Logger LOG = Logger.getLogger(PlugInResource.class);
    private final PlugInFile plugInFile;

    public PlugInResource(PlugInFile plugInFile) {
        super(plugInFile.getName(), plugInFile.getUri(), ResourceType.FILE, DataSource.DataSourceType.PLUG_IN);
        this.plugInFile = plugInFile;
    }

    @Override
    protected long getLazyModifiedTime() {
        return 0;
    }

    @Override
    protected long getLazySize() {
        return 0;
    }

    public PlugInFile getPlugInFile() {
        return plugInFile;
    }

    /**
     * Deletes the {@link PlugInFile}.
     */
    @Override
    public void deleteTemporaryResource() {
        File contentFile = plugInFile.getContentFile();
        // A null content file is skipped, and a failed delete is only logged at debug level.
        if (contentFile != null && !contentFile.delete()) {
            LOG.debug("Couldn't delete: " + contentFile);
        }

        plugInFile.getFile().delete();
    }

    @Override
    public File getFile() {
        return plugInFile.getContentFile();
    }
}
