/*
 * Declares one accessor per stored entity type, each handing back a GenericDao keyed by Long ids,
 * so callers reach persistence without naming a concrete JDBC class.
 */
package com.fendenor.irisd.persistence.dao;

import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.model.Trial;

public interface DaoFactory
{
    
    public GenericDao<Binder, Long> getBinderDao();
    
    public GenericDao<BinderDocument, Long> getBinderDocumentDao();
    
    public GenericDao<BinderSummary, Long> getBinderSummaryDao();
    
    public GenericDao<Trial, Long> getTrialDao();
    
}
