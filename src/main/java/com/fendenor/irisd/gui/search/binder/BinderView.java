package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.gui.search.binder.model.BinderSummary;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * binder view.
 */
public final class BinderView extends JPanel {
    /** default. */
    private static final long serialVersionUID = -628518986158066205L;
    /** Document view panel. */
    private final DocumentView documentView;
    /** binder summary view. */
    private final SummaryView summaryView;

    /**
     * Constructor.
     * @param documentDao - binder document DAO
     * @param summaryDao - binder summary DAO
     * @param window - parent window
     */
    public BinderView(final GenericDao<BinderDocument, Long> documentDao,
            final GenericDao<BinderSummary, Long> summaryDao, final Window window) {
        // The child views are built before create() adds them to the split pane.
        super(new BorderLayout());
        this.documentView = new DocumentView(documentDao, window);
        this.summaryView = new SummaryView(summaryDao, window);
        create(documentDao, summaryDao);
    }

    /**
     * create binder view.
     * @param documentDao - binder document DAO
     * @param summaryDao - binder summary DAO
     */
    private void create(final GenericDao<BinderDocument, Long> documentDao,
            final GenericDao<BinderSummary, Long> summaryDao) {
        // Documents sit on top and summaries below, with the divider 140 pixels from the top.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
        add(splitPane);
        splitPane.add(documentView);
        splitPane.add(summaryView);
        splitPane.setDividerLocation(140);
    }

    /**
     * update binder.
     * @param binder - binder
     * @throws DaoException - exception
     */
    public void updateBinder(final Binder binder) throws DaoException {
        // Both halves get the same binder, including null. If the document view throws, the
        // summary view is not updated.
        documentView.updateBinder(binder);
        summaryView.updateBinder(binder);
    }

    /**
     * @return tool bar
     */
    public Component getToolBar() {
        JPanel panel = new JPanel();
        panel.add(documentView.getToolBar());
        panel.add(summaryView.getToolBar());
        return panel;
    }
}
