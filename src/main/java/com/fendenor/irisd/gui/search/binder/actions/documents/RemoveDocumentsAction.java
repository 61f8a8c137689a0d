/*
 * Swing action that deletes the selected binder documents from the database through the handler's
 * DAO and then tells the handler which ones went. A document counts as removed only when
 * removeByExample returns without a DaoException; only then is its binder copy file scheduled for
 * deletion at JVM exit. Documents whose delete failed are left out of the list passed to
 * removeDocuments, so the handler keeps them.
 */
package com.fendenor.irisd.gui.search.binder.actions.documents;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.DocumentSelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.util.IconUtility;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

public final class RemoveDocumentsAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final DocumentSelectionHandler handler;

    public RemoveDocumentsAction(final DocumentSelectionHandler handler)
    {
        super(Messages.getString("RemoveDocumentsAction.1"), IconUtility.getIcon("binder.document.delete",
                "page_delete.png"));
        this.handler = handler;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Get the list of selected items
        List<BinderDocument> selectedDocuments = handler.getSelectedDocument();
        GenericDao<BinderDocument, Long> dao = handler.getDocumentDao();
        // Collects only the documents whose database delete succeeded; this list, not the
        // selection, is what the handler removes.
        List<BinderDocument> removedDocuments = new ArrayList<BinderDocument>();
        // For each doc delete it from the db
        for (BinderDocument document : selectedDocuments)
        {
            try
            {
                // If this throws, the add and the file scheduling below are skipped for this
                // document.
                dao.removeByExample(document);
                removedDocuments.add(document);
                // Schedule the binder copy of the document for deletion on exit
                File file = new File(document.getUri());
                // deleteOnExit only queues the delete, so the file stays on disk while the
                // application keeps running.
                file.deleteOnExit();
            }
            catch (DaoException e)
            {
                // Keep the document in the list
            }
        }
        // Remove items from list
        handler.removeDocuments(removedDocuments);
    }

}
