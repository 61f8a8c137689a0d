/*
 * Shows the stored binders in a single-selection list and acts as the selection handler that
 * binder actions use to read, add, remove and select binders. Each settled selection change
 * toggles the remove and generate buttons and forwards the chosen binder, or null when none is
 * chosen, to the BinderHandler, which reloads the binder view. populate fills the list from the
 * DAO, addBinder inserts a newly stored binder at the position the DAO lists it, and removeBinders
 * only drops entries from the list.
 */
package com.fendenor.irisd.gui.search.binder;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.actions.binders.CreateBinderAction;
import com.fendenor.irisd.gui.search.binder.actions.binders.GenerateSummaryAction;
import com.fendenor.irisd.gui.search.binder.actions.binders.RemoveBindersAction;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * <p>
 * This panel represents hierarchy of binders.
 */
public final class BinderHierarchy extends JPanel implements BinderSelectionHandler, ListSelectionListener {
    /** logger. */
    private static final Logger LOG = Logger.getLogger(BinderHierarchy.class);
    /** default. */
    private static final long serialVersionUID = 1L;
    /** list model. */
    private final DefaultListModel listModel;

    /** list of binders. */
    private final JList list;

    /** comment region. */
    private final JTextArea binderTextArea;
    /** binder DAO. */
    private final GenericDao<Binder, Long> binderDao;

    /** create action. */
    private final Action createAction;
    /** remove button. */
    private final JButton removeButton;
    /** the button to generating summary. */
    private final JButton generateButton;
    /** handler. */
    private final BinderHandler handler;

    /**
     * Constructor.
     * @param handler - binder handler
     * @param binderDao - binder DAO
     * @param window - parent window
     */
    public BinderHierarchy(final BinderHandler handler, final GenericDao<Binder, Long> binderDao,
            final Window window) {
        // The actions below receive this panel as their selection handler; the generate action
        // also receives the BinderHandler that builds summaries.
        super(new BorderLayout());
        this.binderDao = binderDao;
        this.handler = handler;
        listModel = new DefaultListModel();
        list = new JList(listModel);
        binderTextArea = new JTextArea();
        createAction = new CreateBinderAction(this, window);
        Action removeAction = new RemoveBindersAction(this, window);
        removeButton = new JButton(removeAction);
        Action generateAction = new GenerateSummaryAction(this, handler, window);
        generateButton = new JButton(generateAction);
        list.addListSelectionListener(this);
        // With single selection, getSelectedBinders returns at most one binder.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Only the titled list panel is added here; the owning frame places the toolbars through
        // getToolBar and getCreateToolBar.
        add(createBinderPanel());
    }

    /**
     * populate list model with binders obtained from DAO.
     * @throws DaoException - exception
     */
    public void populate() throws DaoException {
        // Appends to the model without clearing it; BinderAdmin calls this once while building the
        // window.
        List<Binder> binders = binderDao.findAll();
        for (Binder binder : binders) {
            listModel.addElement(binder);
        }
    }

    /**
     * @return binder panel
     */
    private JPanel createBinderPanel() {
        JPanel binderPanel = new JPanel(new BorderLayout());
        binderPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("BinderHierarchy.3")));
        binderPanel.add(new JScrollPane(list));
        return binderPanel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Binder> getSelectedBinders() {
        // Entries that are not Binder objects are skipped.
        List<Binder> selectedBinders = new LinkedList<Binder>();
        Object[] selectedObjects = list.getSelectedValues();
        for (Object o : selectedObjects) {
            if (o instanceof Binder) {
                selectedBinders.add((Binder) o);
            }
        }
        return selectedBinders;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(final ListSelectionEvent event) {
        // Events fired while a selection is still changing are ignored, so the handler is notified
        // once per settled selection.
        if (event.getValueIsAdjusting()) {
            return;
        }
        Object selectedObject = list.getSelectedValue();
        boolean isSelected = selectedObject != null;
        // The remove and generate buttons are enabled only while a binder is selected.
        removeButton.setEnabled(isSelected);
        generateButton.setEnabled(isSelected);

        Binder binder = null;
        // The comment text is set only when a binder is selected.
        if (selectedObject instanceof Binder) {
            binder = (Binder) selectedObject;
            binderTextArea.setText(binder.getComment());
        }
        // notify handler
        try {
            // Null is passed when nothing is selected so the view can empty itself; handler errors
            // are logged instead of escaping the Swing listener.
            handler.setCurrentBinder(binder);
        } catch (Exception e) {
            LOG.error(e);
        }
    }

    /**
     * return a component.
     * @param frame - parent frame
     * @return a component
     */
    public Component getCreateToolBar(final JFrame frame) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel.setOpaque(false);
        panel.add(new JLabel(Messages.getString("BinderHierarchy.2")));
        JButton createButton = new JButton(createAction);
        createButton.setDefaultCapable(true);
        // Making the create button the root pane's default button lets Enter in the frame trigger
        // the create action.
        frame.getRootPane().setDefaultButton(createButton);
        panel.add(createButton);
        return panel;
    }

    /**
     * @return tool bar
     */
    public Component getToolBar() {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("BinderHierarchy.1")));
        // disable by default
        generateButton.setEnabled(false);
        panel.add(generateButton);

        removeButton.setEnabled(false);
        panel.add(removeButton);

        return panel;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GenericDao<Binder, Long> getBinderDao() {
        return binderDao;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Binder addBinder(final String binderName)  throws DaoException {
        // The binder is stored first, then its index in findAll's result decides where it goes in
        // the model, keeping the list in the DAO's order that populate also used.
        Binder binder = new Binder(binderName);
        Binder addedBinder = binderDao.add(binder);
        int index = binderDao.findAll().indexOf(addedBinder);
        listModel.insertElementAt(addedBinder, index);
        return addedBinder;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeBinders(final List<Binder> binders) {
        LOG.debug("Remove binders: " + binders);
        // Only list entries are removed; nothing here touches the DAO.
        for (Binder binder : binders) {
            listModel.removeElement(binder);
        }
    }

    /**
     * Notifies the handler about the currently selected binder again.
     * @throws Exception - exception
     */
    public void refresh() throws Exception {
        LOG.debug("Refresh binders");
        // With no binder selected the handler is not called and the view keeps its current
        // content.
        Object o = list.getSelectedValue();
        if (o instanceof Binder) {
            handler.setCurrentBinder((Binder) o);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setSelectedBinder(final Binder binder) {
        LOG.debug("Set selected binder: " + binder);
        // Selecting fires valueChanged, which notifies the handler; true scrolls the list so the
        // binder is visible.
        list.setSelectedValue(binder, true);
    }
}
