/*
 * Lists the summaries of one binder and offers view and remove buttons that work on the list's
 * selection. updateBinder refills the list model from the DAO, and removeSummaries only takes
 * entries out of it. The buttons are created here but placed in the panel that getToolBar returns,
 * and valueChanged enables them while at least one row is selected. Both actions receive this
 * view, through which they can read the selection and the DAO.
 */
package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.actions.summaries.RemoveSummariesAction;
import com.fendenor.irisd.gui.search.binder.actions.summaries.ViewSummariesAction;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class SummaryView extends JPanel implements ListSelectionListener, SummarySelectionHandler
{
    private static final long serialVersionUID = 1L;
    
    private final GenericDao<BinderSummary, Long> summaryDao;
    private final DefaultListModel listModel;
    private final JList list;
    private final JButton removeButton;
    private final JButton viewButton;
    
    public SummaryView(GenericDao<BinderSummary, Long> summaryDao, Window window)
    {
        super(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(Messages.getString("SummaryView.1"))); //$NON-NLS-1$
        
        this.summaryDao = summaryDao;
        
        listModel = new DefaultListModel();
        
        list = new JList(listModel);
        Action removeAction = new RemoveSummariesAction(this);
        removeButton = new JButton(removeAction);
        Action viewAction = new ViewSummariesAction(this, window);
        viewButton = new JButton(viewAction);
        
        list.addListSelectionListener(this);
        // Only a left-button click with a click count of two or more runs the view action, and the
        // action is handed a null event rather than the mouse event.
        list.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseClicked(MouseEvent e)
            {
                // Double-left-click views the selection.
                if (e.getButton() == MouseEvent.BUTTON1)
                    if (e.getClickCount() >= 2)
                        viewAction.actionPerformed(null);
            }
        });
        add(new JScrollPane(list));
    }
    
    @Override
    public void valueChanged(ListSelectionEvent event)
    {
        // getSelectedIndex returns -1 only when nothing is selected, so both buttons are enabled
        // for one or many selected rows and disabled for none.
        boolean isEmpty = list.getSelectedIndex() == -1;
        removeButton.setEnabled(!isEmpty);
        viewButton.setEnabled(!isEmpty);
    }
    
    public Component getToolBar()
    {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("SummaryView.2"))); //$NON-NLS-1$
        
        // Both buttons are disabled whenever a tool bar is built, whatever the list's current
        // selection; the next selection change enables them again.
        viewButton.setEnabled(false);
        panel.add(viewButton);
        removeButton.setEnabled(false);
        panel.add(removeButton);
        return panel;
    }
    
    public void updateBinder(Binder binder) throws DaoException
    {
        // The list is cleared before the null check, so passing null empties the view.
        listModel.clear();
        
        // Test for null!
        if (binder == null)
            return;
        
        // Every stored summary is fetched and then filtered in memory by binder id; a DaoException
        // from findAll leaves the list cleared and goes to the caller.
        List<BinderSummary> summaries = summaryDao.findAll();
        long binderId = binder.getId();
        for (BinderSummary summary : summaries)
            if (summary.getBinderId() == binderId)
                listModel.addElement(summary);
    }
    
    public List<BinderSummary> getSelectedSummaries()
    {
        List<BinderSummary> selectedSummaries = new LinkedList<BinderSummary>();
        // The cast relies on the model holding only BinderSummary objects, and updateBinder is the
        // only code here that adds to it.
        Object[] selectedObjects = list.getSelectedValues();
        for (Object o : selectedObjects)
            selectedSummaries.add((BinderSummary) o);
        return selectedSummaries;
    }

    public GenericDao<BinderSummary, Long> getSummaryDao()
    {
        return summaryDao;
    }

    /**
     * Entries leave the list model only; removeElement takes out the first element equal to each
     * summary, and a summary that is not in the list is skipped.
     */
    public void removeSummaries(List<BinderSummary> binderSummaries)
    {
        for (BinderSummary summary : binderSummaries)
            listModel.removeElement(summary);
    }
}
