/*
 * Puts the files behind the selected hits on the system clipboard as a file list through
 * FileTransferable. A hit with no file, or with a file that cannot be read, triggers an error
 * dialog and is left out of the list. All other files are still copied.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.util.FileTransferable;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Window;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class CopyFileResultAction extends ResultAction {

    private static final long serialVersionUID = -1535157182151302402L;

    public CopyFileResultAction(SearchResultsHandler searchResultsHandler,
            Window window) {
        super(Messages.getString("CopyFileResultAction.0"), searchResultsHandler, //$NON-NLS-1$
                window);
    }

    private void copyFiles(List<SearchHit> searchHits) {
        File file = null;
        LinkedList<File> fileList = new LinkedList<File>();

        // Error dialogs are shown one per bad hit: three unreadable hits among five produce three
        // dialogs, and the two good files are copied.
        for (int i = 0; i < searchHits.size(); i++) {
            file = Utility.getFile(searchHits.get(i));

            // on error show message and skip the file
            if (null == file || !file.canRead()) {
                handleError(Messages.getString("CopyFileResultAction.1")); //$NON-NLS-1$
            } else {
                fileList.add(file);
            }
        }
        
        // Runs after the loop whatever the outcome, so the clipboard receives whatever readable
        // files were collected.
        FileTransferable.copyToClipboard(fileList);
    }

    @Override
    protected void handleSearchHit(List<SearchHit> searchHits) {
        copyFiles(searchHits);
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

}
