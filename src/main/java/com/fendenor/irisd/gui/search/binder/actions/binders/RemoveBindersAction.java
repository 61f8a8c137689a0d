/*
 * Deletes the selected binders one at a time, asking for confirmation before each. A confirmed
 * binder is removed from storage through the handler's DAO and, if that succeeds, collected. The
 * collected binders are then handed to the handler in one call.
 */
package com.fendenor.irisd.gui.search.binder.actions.binders;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.BinderSelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.util.IconUtility;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public final class RemoveBindersAction extends AbstractAction
{
    private static final Logger LOG = Logger.getLogger(RemoveBindersAction.class);
    private static final long serialVersionUID = 1L;
    
    private final BinderSelectionHandler handler;
    private final Window window;

    public RemoveBindersAction(BinderSelectionHandler handler, Window window)
    {
        super(Messages.getString("RemoveBindersAction.1"), IconUtility.getIcon("binder.delete", "folder_delete.png")); //$NON-NLS-1$
        this.handler = handler;
        this.window = window;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        List<Binder> binders = handler.getSelectedBinders();
        GenericDao<Binder, Long> dao = handler.getBinderDao();
        List<Binder> removed = new ArrayList<Binder>();

        // Declining any prompt stops the loop; binders already deleted earlier in this loop are
        // still passed to removeBinders below.
        for (Binder binder : binders)
        {
            // Accept or cancel.
            String[] options = { Messages.getString("RemoveBindersAction.4"), Messages.getString("RemoveBindersAction.5") }; //$NON-NLS-1$
            // Passing the options array makes the dialog show these two strings as its buttons, so
            // getValue later returns one of these strings.
            JOptionPane optionPane = new JOptionPane(Messages.getString("RemoveBindersAction.2") + ": " + binder.getName(), //$NON-NLS-1$
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
            // createDialog returns a modal dialog, so setVisible below blocks until the user
            // chooses or closes it.
            JDialog dialog = optionPane.createDialog(window, Messages.getString("RemoveBindersAction.3")); //$NON-NLS-1$
            dialog.setVisible(true);
            dialog.dispose();

            // Closing the prompt without a choice leaves a value that is not options[0], which
            // ends the loop the same way as declining.
            Object value = optionPane.getValue();
            if (value != null && value.equals(options[0]))
            {
                try
                {
                    // Deletion goes through the handler's DAO, matching by example on this binder.
                    dao.removeByExample(binder);
                    removed.add(binder);
                }
                catch (DaoException e)
                {
                    // The failure is only logged, and this binder is not passed to removeBinders
                    // below.
                    LOG.error(e);
                }
            }
            else
                break;
        }
        // This hands over only the binders that were deleted from storage.
        handler.removeBinders(removed);
    }

}
