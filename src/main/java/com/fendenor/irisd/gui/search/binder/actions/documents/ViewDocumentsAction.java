/*
 * Opens each selected binder document, choosing how from a companion metadata file at the
 * document's binder URI plus ".det". The first two lines of that file are read as "is Outlook" and
 * "is attachment" flags, and non-Outlook documents simply open their real URI with
 * Utility.openFile. Outlook items are rebuilt as a SearchResource inside a SearchHit and passed to
 * the OutlookManager singleton, which either extracts an attachment to a file that is then opened
 * or opens the item itself. Any failure for one document is logged or shown in an error dialog,
 * and the loop goes on with the next document.
 */
package com.fendenor.irisd.gui.search.binder.actions.documents;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.DocumentSelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.datasource.outlook.task.GetFileTask;
import com.fendenor.searcher.datasource.outlook.task.OpenTask;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * The "View Document" action
 * 
 * 
 */
public final class ViewDocumentsAction extends AbstractAction
{

    private static final long serialVersionUID = 1L;

    private static final Logger LOG = Logger.getLogger(ViewDocumentsAction.class);

    private final DocumentSelectionHandler handler;
    /**
     * Parent for the error dialogs and the window handed to Utility.openFile.
     */
    private final Window window;

    public ViewDocumentsAction(final DocumentSelectionHandler handler, final Window window)
    {
        super(Messages.getString("ViewDocumentsAction.1"), IconUtility.getIcon("binder.document.view",
                "page_go.png"));
        this.handler = handler;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // Loop through the selected files
        List<BinderDocument> selectedDocuments = handler.getSelectedDocument();
        for (BinderDocument document : selectedDocuments)
        {
            String uri = document.getUri();
            // The metadata sits beside the binder copy, e.g. "report.pdf" has its flags in
            // "report.pdf.det".
            File meta = new File(uri + ".det");
            BufferedReader reader = null;
            try
            {
                reader = new BufferedReader(new FileReader(meta));
                // parseBoolean gives false for null or any text other than "true" (any case), so
                // an empty or short .det file makes the document open as a plain file.
                boolean isOutlook = Boolean.parseBoolean(reader.readLine());
                boolean isAttachment = Boolean.parseBoolean(reader.readLine());
                // If it is not an outlook file, just open it
                if (!isOutlook)
                {
                    Utility.openFile(new File(document.getRealUri()), window);
                    // Skips the Outlook handling; the finally block still closes the reader.
                    continue;
                }
                // Otherwise open the Outlook item
                SearchHit searchHit = new SearchHit(null, null, null);
                SearchResource resource = new SearchResource();
                resource.addField(ResourceFieldContainer.BaseField.RESOURCE_TYPE.name(),
                        IndexResource.IndexResourceType.OUTLOOK.name());
                resource.addField(ResourceFieldContainer.BaseField.RESOURCE_URI.name(), document.getRealUri());
                if (isAttachment)
                {
                    resource.addField(OutlookIndexResource.OutlookField.OUTLOOK_TYPE.name(),
                            OutlookIndexResource.OutlookType.ATTACHMENT.name());
                    // For attachments only, lines three and four of the .det file hold the
                    // containing item's URI and the attachment index, read in that order.
                    resource.addField(OutlookIndexResource.OutlookField.CONTAINING_URI.name(), reader.readLine());
                    resource.addField(OutlookIndexResource.OutlookField.ATTACHMENT_INDEX.name(), reader.readLine());
                    resource.addField(ResourceFieldContainer.BaseField.CLEAN_NAME.name(), document.getName());
                }
                searchHit.setSearchResource(resource);
                // Open it
                OutlookManager manager = OutlookManager.getInstance();
                // The branch is decided by the hit, whose resource carries the ATTACHMENT type
                // field only when the isAttachment flag was true.
                if (searchHit.isAttachment())
                {
                    try
                    {
                        GetFileTask task = manager.getFile(searchHit, true);
                        File attachmentFile = task.getFile();

                        // Only a non-null, readable file is opened; any other result falls through
                        // to the error message below.
                        if (attachmentFile != null && attachmentFile.canRead())
                        {
                            Utility.openFile(attachmentFile, window);
                            continue;
                        }
                    }
                    catch (OutlookException e)
                    {
                        LOG.error("Couldn't get attachment file", e);
                    }
                    // Reached both after an OutlookException and when no readable file came back;
                    // the display name is wrapped in quotes.
                    String out = MessageFormat.format(Messages.getString("OpenResultAction.4"),
                            "\"" + searchHit.getDisplayName() + "\"");
                    LOG.error(out);
                    handleError(out);
                }
                else
                {
                    try
                    {
                        OpenTask task = manager.open(searchHit);

                        // Only a successful open skips the error; an unopened task falls through
                        // to the message below.
                        if (task.isOpened())
                        {
                            continue;
                        }
                    }
                    catch (OutlookException e)
                    {
                        LOG.error("Couldn't open email", e);
                    }

                    String out = MessageFormat.format(Messages.getString("OpenResultAction.7"),
                            "\"" + searchHit.getDisplayName() + "\"");
                    handleError(out);
                }

            }
            catch (Exception e)
            {
                // Catches whatever the branches above do not, including the FileNotFoundException
                // when the .det file is missing, and reports it with the document's name.
                LOG.error(e);
                handleError(MessageFormat.format(Messages.getString("Utility.2"),
                        document.getName()));
            }
            finally
            {
                // The reader is still null when opening the .det file failed, so there is nothing
                // to close.
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        LOG.error(e);
                    }
                }
            }
        }

    }

    /**
     * Shows a modal error dialog over the window, with a fixed localised title and the given
     * message.
     */
    private void handleError(String message)
    {
        JOptionPane.showMessageDialog(window, message, Messages.getString("ResultAction.0"),
                JOptionPane.ERROR_MESSAGE);
    }
}
