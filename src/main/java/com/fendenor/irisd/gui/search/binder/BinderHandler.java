package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.searcher.search.SearchHit;

import java.util.List;

/**
 * <p>
 *  This interface represents binder admin, when searched documents are being added to a binder
 *   and a binder's summary is being created on demand.
 */
public interface BinderHandler {
    /**
     * add new binder document.
     * @param binderId - binder id
     * @param searchHit - search hit
     * @return new binder document
     * @throws Exception - exception
     */
    BinderDocument addBinderDocument(long binderId, SearchHit searchHit) throws Exception;
    /**
     * This method is called when some binder is selected.
     * @param binder - new current binder
     * @throws Exception - exception
     */
    void setCurrentBinder(final Binder binder) throws Exception;

    /**
     * get binder selection handler.
     * @return binder selection handler
     */
    BinderSelectionHandler getBinderSelectionHandler();
    /**
     * open binder admin dialog.
     * @throws Exception - exception
     */
    void open() throws Exception;
    /**
     * get binders.
     * @return binders
     * @throws Exception - exception
     */
    List<Binder> getBinders() throws Exception;

    /**
     * get binder documents.
     * @return binder documents
     * @throws Exception - exception
     */
    List<BinderDocument> getBinderDocuments() throws Exception;

    /**
     * generate binder summary.
     * @param binder - selected binder
     * @param name - summary name
     * @param rawwords - keywords are separated either by comma, or space
     * @throws Exception - exception
     */
    void generateBinderSummary(Binder binder, String name, String rawwords)
            throws Exception;
    /**
     * close this dialog.
     */
    void close();

}
