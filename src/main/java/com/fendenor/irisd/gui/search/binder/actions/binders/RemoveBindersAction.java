package com.fendenor.irisd.gui.search.binder.actions.binders;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.BinderSelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.persistence.dao.GenericDao;
import com.fendenor.irisd.util.IconUtility;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Deletes the selected binders from storage, asking for confirmation one binder at a time.
 */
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

        // Declining any prompt returns at once, so removeBinders below is not called, even for
        // binders already deleted earlier in this loop.
        for (Binder binder : binders)
        {
            // Accept or cancel.
            String[] options = { Messages.getString("RemoveBindersAction.4"), Messages.getString("RemoveBindersAction.5") }; //$NON-NLS-1$
            JOptionPane optionPane = new JOptionPane(Messages.getString("RemoveBindersAction.2") + ": " + binder.getName(), //$NON-NLS-1$
                JOptionPane.QUESTION_MESSAGE, JOptionPane.YES_NO_OPTION, null, options);
            JDialog dialog = optionPane.createDialog(window, Messages.getString("RemoveBindersAction.3")); //$NON-NLS-1$
            dialog.setVisible(true);

            Object value = optionPane.getValue();
            // getValue is null when the prompt is closed without a choice, and only the first
            // option counts as accept.
            if (value != null && value.equals(options[0]))
            {
                try
                {
                    dao.removeByExample(binder);
                }
                catch (DaoException e)
                {
                    // The failure is only logged, and this binder is still passed to removeBinders
                    // below.
                    LOG.error(e);
                }
            }
            else
                return;
        }
        // This runs only when every prompt was accepted, and it hands over the whole selection.
        handler.removeBinders(binders);
    }

}
