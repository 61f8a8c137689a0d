package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.util.List;

/**
 * summary selection handler.
 */
public interface SummarySelectionHandler {
    /**
     * get selected summaries.
     * @return selected summaries
     */
    List<BinderSummary> getSelectedSummaries();
    /**
     * get summary DAO.
     * @return summary DAO
     */
    GenericDao<BinderSummary, Long> getSummaryDao();
    /**
     * remove summaries.
     * @param summaries - summaries to remove
     */
    void removeSummaries(List<BinderSummary> summaries);
}
