/*
 * Lists the documents of the current binder and lets the view and remove actions read the
 * selection through DocumentSelectionHandler. updateBinder reloads the list from the DAO, keeping
 * only documents whose binder id matches, then a card layout switches between the list and a
 * message panel shown while the list is empty. Selection changes toggle the view and remove
 * buttons, and a double left click on the list runs the view action.
 */
package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.actions.documents.RemoveDocumentsAction;
import com.fendenor.irisd.gui.search.binder.actions.documents.ViewDocumentsAction;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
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
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This panel shows the documents of the current binder.
 */
public final class DocumentView extends JPanel
        implements ListSelectionListener, DocumentSelectionHandler {
    /** default. */
    private static final long serialVersionUID = 1L;
    /** documents panel name. */
    private static final String DOCUMENTS_PANEL_NAME = "documents";
    /** "none" panel name. */
    private static final String NONE_PANEL_NAME = "none";
    /** view button. */
    private final JButton viewButton;
    /** remove button. */
    private final JButton removeButton;
    /** binder document DAO. */
    private final GenericDao<BinderDocument, Long> documentDao;
    /** documents list model. */
    private final DefaultListModel documentsListModel;
    /** documents list. */
    private final JList documentsList;
    /** card layout for panel. */
    private final CardLayout cardLayout = new CardLayout();

    /**
     * Constructor.
     * @param documentDao - document DAO
     * @param window - parent window
     */
    public DocumentView(final GenericDao<BinderDocument, Long> documentDao, final Window window) {
        // setup layout manager
        super.setLayout(cardLayout);
        // documents panel
        super.setBorder(BorderFactory.createTitledBorder(Messages.getString("DocumentView.1")));
        this.documentDao = documentDao;
        // Both actions get this panel as their selection handler and read the selected documents
        // from it.
        Action viewAction = new ViewDocumentsAction(this, window);
        viewButton = new JButton(viewAction);
        Action removeAction = new RemoveDocumentsAction(this);
        removeButton = new JButton(removeAction);
        documentsListModel = new DefaultListModel();
        documentsList = new JList(documentsListModel);
        documentsList.addListSelectionListener(this);
        // The double-click handler calls the view action directly, passing a null event.
        documentsList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1) {
                    // A click count of 2 or more fires, so each further rapid click in the same
                    // burst runs the view action again.
                    if (e.getClickCount() >= 2) {
                        viewAction.actionPerformed(null);
                    }
                }
            }
        });
        // The list card; the message card below replaces it while the binder has no documents.
        JPanel documentsPanel = new JPanel(new BorderLayout());
        documentsPanel.add(new JScrollPane(documentsList));

        // none panel
        JPanel nonePanel = new JPanel(new BorderLayout());
        nonePanel.setBackground(Color.WHITE);
        String noneMessage = Messages.getString("DocumentView.3");
        JLabel noneLabel = new JLabel(noneMessage, SwingConstants.CENTER);
        nonePanel.add(noneLabel, BorderLayout.CENTER);
        // The none card is added first, so CardLayout shows it until updatePanel picks the
        // documents card.
        add(nonePanel, NONE_PANEL_NAME);
        add(documentsPanel, DOCUMENTS_PANEL_NAME);
    }

    /**
     * @return tool bar
     */
    public Component getToolBar() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("DocumentView.2")));
        // disable by default
        viewButton.setEnabled(false);
        panel.add(viewButton);

        removeButton.setEnabled(false);
        panel.add(removeButton);
        return panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(final ListSelectionEvent event) {
        // Adjusting events are not skipped here, since the buttons only follow whether any index
        // is selected.
        boolean isEmpty = documentsList.getSelectedIndex() == -1;
        viewButton.setEnabled(!isEmpty);
        removeButton.setEnabled(!isEmpty);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<BinderDocument> getSelectedDocument() {
        // The list keeps JList's default multiple-interval selection, so several documents can be
        // returned.
        Object[] selectedValues = documentsList.getSelectedValues();
        List<BinderDocument> selectedDocuments = new LinkedList<BinderDocument>();
        for (Object o : selectedValues) {
            if (o instanceof BinderDocument) {
                selectedDocuments.add((BinderDocument) o);
            }
        }
        return selectedDocuments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GenericDao<BinderDocument, Long> getDocumentDao() {
        return documentDao;
    }

    /**
     * update binder.
     * @param binder - binder
     * @throws DaoException - exception
     */
    public void updateBinder(final Binder binder) throws DaoException {
        // Clearing first means a null binder leaves an empty list and the none card.
        documentsListModel.clear();
        if (binder != null) {
            // Every stored document is read and filtered in memory; for binder 5, only documents
            // with binder id 5 are added.
            List<BinderDocument> documents = documentDao.findAll();
            long binderId = binder.getId();
            for (BinderDocument document : documents) {
                if (document.getBinderId() == binderId) {
                    documentsListModel.addElement(document);
                }
            }
        }
        updatePanel();
    }

    /**
     * update panel.
     */
    private void updatePanel() {
        // Chooses the card by whether the list model is empty, so it must run after every change
        // to the model.
        if (documentsListModel.isEmpty()) {
            cardLayout.show(this, NONE_PANEL_NAME);
        } else {
            cardLayout.show(this, DOCUMENTS_PANEL_NAME);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeDocuments(final List<BinderDocument> documents) {
        // Only list entries are removed; storage is not touched here, and the none card appears
        // once the last document goes.
        for (BinderDocument document : documents) {
            documentsListModel.removeElement(document);
        }
        updatePanel();
    }
}
