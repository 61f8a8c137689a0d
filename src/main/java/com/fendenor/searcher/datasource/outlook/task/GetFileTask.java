/*
 * Writes the Outlook content behind a search hit to a local file and exposes it through getFile.
 * For an attachment hit it loads the containing item, runs GetAttachmentsTask inline and saves the
 * attachment at the hit's stored index. For any other hit it saves the item itself: as iCal for
 * appointments, as vCard for contacts and as MSG otherwise. In both cases the file name comes from
 * the hit's cleaned name and extension with forbidden characters removed. The file goes in
 * OutlookUtil's temp directory when that directory is readable, or else into a new temp file.
 * execute marks completion for any non-null Outlook, so callers must inspect getFile rather than
 * hasCompleted.
 */
package com.fendenor.searcher.datasource.outlook.task;

import com.fendenor.searcher.datasource.outlook.OutlookTask;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;
import com.garrelio.connector.ms.outlook.Outlook;
import com.garrelio.connector.ms.outlook.attachment.AttachmentsCollection;
import com.garrelio.connector.ms.outlook.attachment.OutlookAttachment;
import com.garrelio.connector.ms.outlook.item.OutlookItem;
import com.garrelio.connector.ms.outlook.item.OutlookItemID;
import com.garrelio.connector.ms.outlook.item.OutlookItemType;
import com.garrelio.connector.ms.outlook.item.SaveAsType;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

public final class GetFileTask implements OutlookTask {

    private static final Logger LOG = Logger.getLogger(GetFileTask.class);
    /**
     * Retry count handed out by numberOfAttempts.
     */
    private static final int NUMBER_ATTEMPTS = 5;
    private final SearchHit searchHit;
    /**
     * When true, the written file is registered for deletion when the JVM exits.
     */
    private final boolean isDelete;
    private File file = null;
    private boolean hasCompleted = false;

    public GetFileTask(final SearchHit searchHit, final boolean isDelete) {
        this.searchHit = searchHit;
        this.isDelete = isDelete;
    }

     private void executeAttachment(final Outlook outlook) {
        final SearchResource searchResource = searchHit.getSearchResource();
        final String containingUri = searchResource.getString(OutlookIndexResource.OutlookField.CONTAINING_URI, "");
        // Defaults to 0 when the hit has no attachment index field.
        final int attachmentIndex = searchResource.getInt(OutlookIndexResource.OutlookField.ATTACHMENT_INDEX, 0);
        final OutlookItem item = outlook.getItem(new OutlookItemID(containingUri));
        if (item != null) {
            LOG.debug("Get attachments for item");
            final GetAttachmentsTask attachmentsTask = new GetAttachmentsTask(item);
            attachmentsTask.execute(outlook);
            final AttachmentsCollection attachments = attachmentsTask.getAttachments();
            // The size check keeps the index in range: with 3 attachments, indexes 0 to 2 pass and
            // 3 goes to the else branch below.
            if (attachments != null && attachments.size() > attachmentIndex) {
                final OutlookAttachment attachment = attachments.getItem(attachmentIndex);
                if (attachment != null) {
                    try {
                        LOG.debug("Saving file");
                        // strip characters that are not allowed in file names
                        final String root = searchResource.getString(ResourceFieldContainer.BaseField.CLEAN_NAME, "").replaceAll("[:\\\\/*?<>\"|]", "");
                        // Same filter as the name; for example, an extension of "p*d?f" becomes
                        // "pdf".
                        final String ext = searchResource.getString(ResourceFieldContainer.BaseField.EXT, "").replaceAll("[:\\\\/*?<>\"|]", "");
                        final File tmpDir = OutlookUtil.getTempDirectory();
                        if (tmpDir != null && tmpDir.canRead()) {
                            LOG.debug("Storing in temp directory");
                            // The dot is always inserted, so a name of "report" and an extension
                            // of "pdf" give "report.pdf" inside tmpDir, and an empty extension
                            // gives "report.".
                            file = new File(tmpDir, root +"."+ext);
                        } else {
                            LOG.debug("Storing in temp file");
                            // createTempFile needs a prefix of at least three characters; a
                            // shorter cleaned name leaves nothing saved.
                            file = File.createTempFile(root, "."+ext);
                        }
                        // Reached from both branches above; the attachment writes itself to the
                        // chosen file.
                        attachment.saveAsFile(file);
                        if (isDelete) {
                            file.deleteOnExit();
                        }
                        LOG.debug("Done saving attachment file");
                    } catch (IOException e) {
                        // Any I/O or argument error clears file, so getFile returns null after a
                        // failed attachment save.
                        file = null;
                        LOG.error(e);
                    } catch (IllegalArgumentException e) {
                        file = null;
                        LOG.error(e);
                    }
                }
            } else {
                // Also reached when the stored index is not below the collection size.
                LOG.debug("The attachments is null or wrong size");
            }
        } else {
            LOG.debug("The containing attachment item is null");
        }
    }

    private void executeEmail(final Outlook outlook) {
        final SearchResource searchResource = searchHit.getSearchResource();
        final String resourceUri = searchResource.getString(ResourceFieldContainer.BaseField.RESOURCE_URI, "");
        final OutlookItem item = outlook.getItem(new OutlookItemID(resourceUri));
        if (item != null) {
            SaveAsType saveAsType = null;
            // The save format follows the item type, for example ICAL for an appointment, with MSG
            // covering mail and every other kind.
            final OutlookItemType type = item.getType();
            if (type.isAppointment()) {
                saveAsType = SaveAsType.ICAL;
            } else if(type.isContact()) {
                saveAsType = SaveAsType.VCARD;
            } else {
                saveAsType = SaveAsType.MSG;
            }
            final File tempDir = OutlookUtil.getTempDirectory();
            // strip characters that are not allowed in file names
            final String name = searchResource.getString(ResourceFieldContainer.BaseField.CLEAN_NAME, "").replaceAll("[:\\\\/*?<>\"|]", "");
            final String ext =  searchResource.getString(ResourceFieldContainer.BaseField.EXT, "").replaceAll("[:\\\\/*?<>\"|]", "");
            // Same location choice as for attachments: a readable temp directory wins, otherwise a
            // fresh temp file is made.
            if (tempDir != null && tempDir.canRead()) {
                file = new File(tempDir, name+"."+ext);
            } else {
                try {
                    // Errors here are only logged, so on a first run file stays null and the save
                    // below is skipped.
                    file = File.createTempFile(name, "."+ext);
                } catch (IOException e) {
                    LOG.error(e);
                } catch (IllegalArgumentException e) {
                    LOG.error(e);
                }
            }
            if (file != null) {
                // saveAs gets the absolute path and the format chosen above.
                item.saveAs(file.getAbsolutePath(), saveAsType);
                if (isDelete && file != null) {
                    file.deleteOnExit();
                }
            }

        }
    }

    @Override
    public void execute(final Outlook outlook) {
        if (outlook == null) {
            return;
        }
        // Routes by hit kind; each branch reads different fields of the search resource.
        if (searchHit.isAttachment()) {
            executeAttachment(outlook);
        } else {
            executeEmail(outlook);
        }
        // Set whether or not a file was written.
        hasCompleted = true;
    }

    @Override
    public int numberOfAttempts() {
        return NUMBER_ATTEMPTS ;
    }


    public File getFile() {
        return file;
    }

    @Override
    public boolean hasCompleted() {
        return hasCompleted;
    }




}
