/*
 * Asks for a name in a modal dialog and, on create, has the handler add a binder under the trimmed
 * name. The outcome of each run is kept in the isCanceled and binder fields, which a caller reads
 * through isCanceled and getBinder once actionPerformed has returned. Cancel, the window close
 * button and a DaoException from addBinder all leave the run canceled, and the exception is only
 * logged.
 */
package com.fendenor.irisd.gui.search.binder.actions.binders;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.BinderSelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.model.JLimitedTextField;
import com.fendenor.irisd.persistence.dao.DaoException;
import com.fendenor.irisd.util.IconUtility;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public final class CreateBinderAction extends AbstractAction
{
    private static final Logger LOG = Logger.getLogger(CreateBinderAction.class);
    private static final long serialVersionUID = 1L;
    
    private final Window window;
    private final BinderSelectionHandler handler;
    /**
     * Each run starts as canceled, so closing the dialog with the window button counts as a
     * cancel.
     */
    private boolean isCanceled = false;
    /**
     * This is reset per run. If addBinder throws, getBinder returns null and the run counts as
     * canceled.
     */
    private Binder binder = null;
    
    public CreateBinderAction(BinderSelectionHandler handler, Window window)
    {
        super(Messages.getString("CreateBinderAction.9"), IconUtility.getIcon("binder.create", "folder_add.png")); //$NON-NLS-1$
        this.handler = handler;
        this.window = window;
    }
    
    @Override
    public void actionPerformed(ActionEvent event)
    {
        isCanceled = true;
        binder = null;
        // Label.
        String labelText = Messages.getString("CreateBinderAction.1"); //$NON-NLS-1$
        JLabel label = new JLabel(labelText);
        label.setDisplayedMnemonic(Messages.getString("CreateBinderAction.12").charAt(0)); //$NON-NLS-1$
        
        // Text Field.
        final int textFieldSize = 20;
        final int maxCharactersInTextField = 40;
        final boolean isBeep = true;
        final JTextField textField =         
            new JLimitedTextField(textFieldSize, maxCharactersInTextField, isBeep);
        label.setLabelFor(textField);
        
        // Input Panel.
        JPanel inputPanel = new JPanel();
        inputPanel.add(label);
        inputPanel.add(textField);
        
        // Buttons.
        final JButton createButton = new JButton(Messages.getString("CreateBinderAction.2")); //$NON-NLS-1$
        createButton.setMnemonic(Messages.getString("CreateBinderAction.21").charAt(0)); //$NON-NLS-1$
        createButton.setDefaultCapable(true);
        JButton cancelButton = new JButton(Messages.getString("CreateBinderAction.3")); //$NON-NLS-1$
        cancelButton.setMnemonic(Messages.getString("CreateBinderAction.31").charAt(0)); //$NON-NLS-1$
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(createButton);
        buttonPanel.add(cancelButton);
        
        // Outside Panel.
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        p.add(inputPanel, BorderLayout.CENTER);
        p.add(buttonPanel, BorderLayout.SOUTH);
        
        // Dialog.
        final JDialog dialog =
            new JDialog(window, Messages.getString("CreateBinderAction.9"), Dialog.ModalityType.APPLICATION_MODAL); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                isCanceled = true;
                dialog.dispose();
            }
        });
        createButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                isCanceled = false;
                // The dialog is disposed before addBinder runs, but this listener still runs
                // inside the modal loop, so binder and isCanceled are set before setVisible in the
                // outer method returns.
                dialog.dispose();
                try
                {
                    // The text is trimmed but not checked, so a blank entry reaches addBinder as
                    // an empty string.
                    binder = handler.addBinder(textField.getText().trim());
                }
                catch (DaoException e)
                {
                    // A failed add counts as a cancel, and binder keeps the null it was reset to.
                    isCanceled = true;
                    LOG.error(e);
                }
            }
        });
        // Closing with the window button disposes the dialog without touching isCanceled, so that
        // run stays canceled.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.add(p);
        // Enter in the text field triggers the create button.
        dialog.getRootPane().setDefaultButton(createButton);
        dialog.pack();
        dialog.setResizable(false);
        // window must not be null, since it owns the dialog and its icons and position are read
        // here.
        dialog.setIconImages(window.getIconImages());
        dialog.setLocationRelativeTo(window);
        textField.requestFocusInWindow();
        // The dialog is application-modal, so this call blocks until the dialog is disposed; a
        // caller reading isCanceled and getBinder after actionPerformed sees this run's outcome.
        dialog.setVisible(true);
    }

    /**
     * Returns false only after a run in which addBinder returned without throwing.
     */
    public boolean isCanceled()
    {
        return isCanceled;
    }

    public Binder getBinder()
    {
        return binder;
    }
}
