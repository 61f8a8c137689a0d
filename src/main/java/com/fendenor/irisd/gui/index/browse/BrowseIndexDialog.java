/*
 * Builds a modal dialog that shows one check box for each repository the repository service
 * returns, and lets the user browse the checked ones. Each check box listener adds its repository
 * to, or removes it from, a shared selection list. The Browse button closes the dialog and hands
 * the IDs of the selected repositories to the search handler's browse call. Cancel only closes the
 * dialog.
 */
package com.fendenor.irisd.gui.index.browse;

import com.fendenor.irisd.gui.IMessageHandler;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class BrowseIndexDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Logger LOG = Logger.getLogger(BrowseIndexDialog.class);
    /**
     * Written by the check box listeners and read by the Browse listener. It keeps repositories in
     * the order they were checked.
     */
    private final List<Repository> selectedRepositories = new LinkedList<Repository>();
    
    /**Creates the modal browse index dialog.*/
    public BrowseIndexDialog(IMessageHandler handler, final SearchHandler searchHandler) {
        // The title comes from a static method because instance methods cannot run before the
        // super call. Application modality blocks the other windows until the dialog is disposed.
        super(handler.getWindow(), getTitleName(), Dialog.ModalityType.APPLICATION_MODAL);
        setup(handler.getRepositoryService(), searchHandler);
    }

    private void setup(RepositoryService repositoryService, SearchHandler searchHandler) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(createIndexPanel(repositoryService), BorderLayout.CENTER);
        panel.add(createButtonPanel(searchHandler), BorderLayout.SOUTH);
        add(panel);
        // Sizes the dialog to the preferred sizes of the check boxes and buttons, so it must run
        // after both panels are added.
        pack();
    }
    
    private String createName(Repository repository) {
        return repository.getName();
    }
    
    private JCheckBox createCheckBox(final Repository repository) {
        final JCheckBox checkBox = new JCheckBox(createName(repository));
        checkBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The state is read after the click has toggled it, so selected means the box was
                // just checked.
                if (checkBox.isSelected()) {
                    selectedRepositories.add(repository);
                } else {
                    selectedRepositories.remove(repository);
                }
            }
        });
        return checkBox;
    }
    
    private JPanel createIndexPanel(RepositoryService repositoryService) {
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("BrowseIndexDialog.4"))); //$NON-NLS-1$
        try {
            // If this throws, the error is logged and the panel has no boxes, so Browse then sends
            // an empty list.
            List<Repository> repositories = repositoryService.getAllRepositories();
            for (Repository r : repositories) {
                panel.add(createCheckBox(r)); 
            }
        } catch (RepositoryServiceException e) {
            LOG.error(e);
        }
        return panel;
    }
    
    private JPanel createButtonPanel(final SearchHandler searchHandler) {
        JPanel panel = new JPanel();
        JButton browseButton = new JButton(Messages.getString("BrowseIndexDialog.1")); //$NON-NLS-1$
        // The mnemonic is the first character of the localized message, so that message must not
        // be empty.
        browseButton.setMnemonic(Messages.getString("BrowseIndexDialog.11").charAt(0)); //$NON-NLS-1$
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The dialog is closed before browse runs, so it no longer blocks the application
                // during the browse.
                dispose();
                // Checking A (id 3) and then B (id 7) gives [3, 7]; with nothing checked, browse
                // receives an empty list.
                List<Long> includes = new LinkedList<Long>();
                for (Repository r : selectedRepositories) {
                    includes.add(r.getId());
                }
                searchHandler.browse(includes);
            }
        });
        panel.add(browseButton);
        browseButton.setDefaultCapable(true);
        // Pressing Enter in the dialog triggers Browse.
        getRootPane().setDefaultButton(browseButton);
        JButton cancelButton = new JButton(Messages.getString("BrowseIndexDialog.3")); //$NON-NLS-1$
        cancelButton.setMnemonic(Messages.getString("BrowseIndexDialog.31").charAt(0)); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Closes the dialog without calling the search handler, so the selection is
                // discarded.
                dispose();
            }
        });
        panel.add(cancelButton);
        return panel;
    }

    /**Get the browse index dialog name.
    * @return The name in string form.
    */
    public static String getTitleName() {
        return Messages.getString("BrowseIndexDialog.2"); //$NON-NLS-1$
    }
}
