package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.util.List;

/**
 * Document selection handler.
 */
public interface DocumentSelectionHandler {
    /**
     * get selected document.
     * @return selected document
     */
    List<BinderDocument> getSelectedDocument();
    /**
     * get document DAO.
     * @return document DAO
     */
    GenericDao<BinderDocument, Long> getDocumentDao();
    /**
     * remove documents.
     * @param documents - documents to remove
     */
    void removeDocuments(List<BinderDocument> documents);
}
