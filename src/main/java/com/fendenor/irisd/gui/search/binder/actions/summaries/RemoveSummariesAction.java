package com.fendenor.irisd.gui.search.binder.actions.summaries;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.SummarySelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.util.IconUtility;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;

/**
 * The "Remove Summaries" action
 * 
 * 
 */
public final class RemoveSummariesAction extends AbstractAction
{

    private static final long serialVersionUID = 1L;

    private final SummarySelectionHandler handler;

    public RemoveSummariesAction(final SummarySelectionHandler handler)
    {
        super(Messages.getString("RemoveSummariesAction.1"), IconUtility.getIcon("binder.summary.delete",
                "table_delete.png"));
        this.handler = handler;
    }

    @Override
    public void actionPerformed(final ActionEvent event)
    {
        // Get the list of selected summaries
        GenericDao<BinderSummary, Long> summaryDao = handler.getSummaryDao();
        List<BinderSummary> binderSummaries = handler.getSelectedSummaries();
        List<BinderSummary> removedSummaries = new ArrayList<BinderSummary>();
        // For each summary object, delete from DB
        for (BinderSummary binderSummary : binderSummaries)
        {
            try
            {
                summaryDao.removeByExample(binderSummary);
                removedSummaries.add(binderSummary);
            }
            catch (DaoException e)
            {
                // Keep the summary in the list, as it is still in the DB
            }
        }
        // Remove items from list
        handler.removeSummaries(removedSummaries);
    }

}
