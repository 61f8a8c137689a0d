/*
 * Generates a summary for the first selected binder after checking that the binder has at least
 * one document. If it has none, or the document lookup fails, an error message is shown and
 * nothing else happens. Otherwise a modal dialog asks for a name, prefilled from the binder, and a
 * second text. Generate passes both trimmed values with the binder to the binder handler, and
 * cancel or closing the window generates nothing. A failure during generation is shown to the
 * user, and the dialog still closes.
 */
package com.fendenor.irisd.gui.search.binder.actions.binders;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.binder.BinderHandler;
import com.fendenor.irisd.gui.search.binder.BinderSelectionHandler;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.binder.model.BinderDocument;
import com.fendenor.irisd.layout.SpringUtilities;
import com.fendenor.irisd.model.JLimitedTextField;
import com.fendenor.irisd.util.IconUtility;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public final class GenerateSummaryAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(GenerateSummaryAction.class);
    
    private final Window window;
    private final BinderSelectionHandler handler;
    private final BinderHandler binderHandler;
    
    public GenerateSummaryAction(
        BinderSelectionHandler handler, BinderHandler binderHandler, Window window)
    {
        super(Messages.getString("GenerateSummaryAction.1"), //$NON-NLS-1$
            IconUtility.getIcon("binder.generate", "table_add.png")); //$NON-NLS-1$
        this.handler = handler;
        this.binderHandler = binderHandler;
        this.window = window;
    }

    public void actionPerformed(ActionEvent event)
    {
        final List<Binder> binders = handler.getSelectedBinders();
        // Only the first selected binder is used; the list must hold at least one binder, or
        // get(0) throws before any dialog is shown.
        final Binder binder = binders.get(0);
        // This stays false if the document lookup throws, so a lookup failure reaches the user the
        // same way as a binder with no documents.
        boolean hasDocuments = false;
        try
        {
            // All binder documents are loaded and scanned until one with this binder's id is
            // found.
            List<BinderDocument> documents = binderHandler.getBinderDocuments();
            for (BinderDocument document : documents)
            {
                if (document.getBinderId() == binder.getId())
                {
                    hasDocuments = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            LOG.error(e);
        }
        if (!hasDocuments)
        {
            JOptionPane.showMessageDialog(window, Messages.getString("GenerateSummaryAction.7"), //$NON-NLS-1$
                Messages.getString("GenerateSummaryAction.71"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            return;
        }
        
        // Labels.
        String labelText = Messages.getString("GenerateSummaryAction.2"); //$NON-NLS-1$
        JLabel label = new JLabel(labelText);
        label.setDisplayedMnemonic(Messages.getString("GenerateSummaryAction.22").charAt(0)); //$NON-NLS-1$
        String nameLabelText = Messages.getString("GenerateSummaryAction.5"); //$NON-NLS-1$
        JLabel nameLabel = new JLabel(nameLabelText);
        // Unlike the other mnemonics, this one is the first character of the label text itself.
        nameLabel.setDisplayedMnemonic(nameLabelText.charAt(0));
        
        // Text Fields.
        final int textFieldSize = 20;
        final int maxCharactersInTextField = 40;
        final boolean isBeep = true;
        final JTextField textField =
            new JLimitedTextField(textFieldSize, maxCharactersInTextField, isBeep);
        label.setLabelFor(textField);
        
        final JTextField nameTextField =
            new JLimitedTextField(textFieldSize, maxCharactersInTextField, isBeep);
        nameLabel.setLabelFor(nameTextField);
        // The name field is prefilled from the binder, so a binder named Taxes starts as "Taxes -
        // " for the user to complete.
        nameTextField.setText(binder.getName() + " - "); //$NON-NLS-1$
        
        // Input Panel.
        final int rowCount = 2;
        final int columnCount = 2;
        final int initialX = 0;
        final int initialY = 0;
        final int xPad = 5;
        final int yPad = 2;
        JPanel inputPanel = new JPanel(new SpringLayout());
        inputPanel.add(nameLabel);
        inputPanel.add(nameTextField);
        inputPanel.add(label);
        inputPanel.add(textField);
        // makeCompactGrid lays the four components out in add order as a 2 by 2 grid, with the
        // name label and field on the first row and the other pair on the second, 5 pixels of
        // horizontal and 2 of vertical padding.
        SpringUtilities.makeCompactGrid(inputPanel, rowCount, columnCount, initialX, initialY, xPad, yPad);
        
        // Buttons.
        final JButton generateButton = new JButton(Messages.getString("GenerateSummaryAction.3")); //$NON-NLS-1$
        generateButton.setMnemonic(Messages.getString("GenerateSummaryAction.31").charAt(0)); //$NON-NLS-1$
        generateButton.setDefaultCapable(true);
        JButton cancelButton = new JButton(Messages.getString("GenerateSummaryAction.4")); //$NON-NLS-1$
        cancelButton.setMnemonic(Messages.getString("GenerateSummaryAction.41").charAt(0)); //$NON-NLS-1$
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(generateButton);
        buttonPanel.add(cancelButton);
        
        // Content Panel.
        final JPanel contentPanel = new JPanel(new BorderLayout());
        contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        contentPanel.add(inputPanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);
        
        // Dialog.
        final JDialog dialog =
            new JDialog(window, Messages.getString("GenerateSummaryAction.1"), Dialog.ModalityType.APPLICATION_MODAL); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                dialog.dispose();
            }
        });
        generateButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                // Generation runs on the event thread inside this listener, so the dialog is
                // blocked until it returns; the wait cursor marks that time.
                dialog.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                // Both texts are trimmed and passed as given, name first; any exception is caught,
                // so the cursor reset and dispose below run whether generation succeeds or fails.
                try
                {
                    // Generate summary!
                    binderHandler.generateBinderSummary(binder, nameTextField.getText().trim(), textField.getText().trim());
                }
                catch (Exception e)
                {
                    // The error message appears over the owner window while the dialog is still
                    // open.
                    JOptionPane.showMessageDialog(
                        window, Messages.getString("GenerateSummaryAction.6")); //$NON-NLS-1$
                }
                dialog.setCursor(Cursor.getDefaultCursor());
                dialog.dispose();
            }
        });
        // Closing with the window button behaves like cancel: nothing is generated.
        dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        dialog.add(contentPanel);
        // Enter in either field triggers generate.
        dialog.getRootPane().setDefaultButton(generateButton);
        dialog.pack();
        dialog.setResizable(false);
        dialog.setIconImages(window.getIconImages());
        dialog.setLocationRelativeTo(window);
        nameTextField.requestFocusInWindow();
        // The modal dialog blocks here until a button or the window close disposes it.
        dialog.setVisible(true);
    }
}
