/*
 * Opens each selected hit. File-system hits go to Utility.openHit. For Outlook hits, an attachment
 * is fetched as a file through OutlookManager and opened if it is readable. Any other Outlook item
 * is opened through Outlook itself. Every failed Outlook case ends in an error dialog naming the
 * hit.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.datasource.outlook.task.GetFileTask;
import com.fendenor.searcher.datasource.outlook.task.OpenTask;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Window;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;

import org.apache.log4j.Logger;

public final class OpenResultAction extends ResultAction {

    private static final Logger LOG = Logger.getLogger(OpenResultAction.class);

    private static final long serialVersionUID = 5986973658262024952L;

    public OpenResultAction(SearchResultsHandler searchResultsHandler,
            Window window) {
        super(Messages.getString("OpenResultAction.0"), searchResultsHandler, //$NON-NLS-1$
                window);
    }

    private void open(SearchHit searchHit) {
        if (searchHit.isFileSystem()) {
            // File-system hits need no Outlook access; Utility.openHit handles them along with the
            // window.
            Utility.openHit(searchHit, getWindow());
        } else {
            OutlookManager outlookManager = OutlookManager.getInstance();
            // check if it's an attachment or email body
            if (searchHit.isAttachment()) {
                GetFileTask task;
                try {
                    // The returned task carries the attachment as a local file, which is checked
                    // before it is opened.
                    task = outlookManager.getFile(searchHit, true);
                    File file = task.getFile();
                    // A null or unreadable file falls through to the error dialog rather than
                    // being opened.
                    if (file != null && file.canRead()) {
                        Utility.openFile(file, getWindow());
                        return;
                    }
                } catch (OutlookException e) {
                    // Logged only; execution continues to the error dialog that names the hit.
                    LOG.error("Couldn't get attachment file", e); //$NON-NLS-1$
                }
                // If not return above, notify error
                String errorMessage = MessageFormat.format(
                        Messages.getString("OpenResultAction.4"), "\""+searchHit.getDisplayName()+"\"");
                // The display name is wrapped in double quotes and passed as the format argument:
                // a hit named report.pdf is shown as "report.pdf" in the message.
                handleError(errorMessage); //$NON-NLS-1$
            } else {
                OpenTask task;
                try {
                    task = outlookManager.open(searchHit);
                    // Only a task that reports isOpened skips the error; a task that returns
                    // without opening is treated as a failure.
                    if (task.isOpened()) {
                        return;
                    }
                } catch (OutlookException e) {
                    LOG.error("Couldn't open email", e); //$NON-NLS-1$
                }
                // If not return above, notify error
                String errorMessage = MessageFormat.format(
                        Messages.getString("OpenResultAction.7"), "\""+searchHit.getDisplayName()+"\"");

                // Same pattern as the attachment branch, but using the message for mail items that
                // could not be opened.
                handleError(errorMessage);
            }
        }
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {

        // Each hit is opened independently, so several failures produce several dialogs.
        for (int i = 0; i < searchHits.size(); i++) {
            open(searchHits.get(i));
        }
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

}
