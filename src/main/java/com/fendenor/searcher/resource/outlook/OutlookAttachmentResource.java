/*
 * Represents an attachment of an item as a file resource whose bytes are written to a temporary
 * file only when first needed. Size and modification time are read from that file, so asking for
 * either one triggers the extraction. deleteTemporaryResource removes the file, and all file
 * access is synchronized on the instance.
 */
package com.fendenor.searcher.resource.outlook;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.resource.Resource;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public final class OutlookAttachmentResource extends Resource {

    private static final Logger      LOG        = Logger.getLogger(OutlookAttachmentResource.class);

    private final OutlookItem        item;
    private final OutlookAttachment  attachment;
    private final int                index;
    private final String             hierarchy;
    /**
     * Null until getFile extracts the attachment or setFile supplies a file.
     */
    private        File             file       = null;

    public OutlookAttachmentResource(String name, String uri, OutlookItem item, OutlookAttachment attachment,
                                     int index, String hierarchy) {
        super(name, uri, ResourceType.FILE, DataSource.DataSourceType.OUTLOOK);

        this.item = item;
        this.attachment = attachment;
        this.index = index;
        this.hierarchy = hierarchy;
    }

    public OutlookAttachment getAttachment() {
        return attachment;
    }

    @Override
    public synchronized File getFile() {
        if (file == null) {
            try {
                File saved = saveAttachment();
                attachment.saveAsFile(saved);
                file = saved;
            } catch (IOException e) {
                LOG.error(e);
            }
        }

        return file;
    }

    @Override
    public synchronized void deleteTemporaryResource() {
        if (file != null && !file.delete()) {
            LOG.debug("The attachment file didn't delete");
        }
    }

    public int getIndex() {
        return index;
    }

    public OutlookItem getItem() {
        return item;
    }

    private File saveAttachment() throws IOException {
        // createTempFile puts generated digits between the "attach-" prefix and the attachment's
        // file name, e.g. "attach-123report.pdf", so the name's extension is kept.
        return File.createTempFile("attach-", attachment.getFileName());
    }

    /**
     * A file set here is returned by getFile as is, and no extraction happens.
     */
    public synchronized void setFile(File file) {
        this.file = file;
    }

    public String getHierarchy() {
        return hierarchy;
    }

    @Override
    protected synchronized long getLazyModifiedTime() {
        // Extracts first through getFile; the lock is reentrant, so the nested synchronized call
        // is allowed.
        if (file == null) {
            getFile();
        }

        if (file != null) {
            return file.lastModified();
        }

        // Reached only when extraction failed and no file exists.
        return 0;
    }

    @Override
    protected synchronized long getLazySize() {
        if (file == null) {
            getFile();
        }

        if (file != null) {
            return file.length();
        }

        return 0;
    }
}
