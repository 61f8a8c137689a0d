/*
 * Narrows the current search. A modal dialog asks for a further term. That term is combined with
 * the raw query of the search result the first selected hit belongs to, and the combined query is
 * run through the SearchHandler. When there is no earlier query, or it is a browse query, the new
 * term is searched on its own. Cancelling or closing the dialog runs no search.
 */
package com.fendenor.irisd.gui.search.result.action;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.model.JLimitedTextField;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SearchWithinAction extends ResultAction {

    private static final long serialVersionUID = 1L;

    /**
     * Marked transient, so it is left out when the action is serialized.
     */
    private final transient SearchHandler searchHandler;

    public SearchWithinAction(                              SearchResultsHandler searchResultsHandler,
                              Window window,
                              SearchHandler searchHandler) {
        super(Messages.getString("SearchWithinAction.2"), searchResultsHandler, window);
        this.searchHandler = searchHandler;
    }

    @Override
    protected EditionManager.Function getFunction() {
        return EditionManager.Function.OTHER;
    }

    /**
     * Reads only the first hit, on the basis that all selected hits share one search result; the
     * caller must pass a non-empty list.
     */
    private String getOldSearchTerm(List<SearchHit> searchHits) {
        SearchHit firstSearchHit = searchHits.get(0);
        SearchResult searchResult = firstSearchHit.getSearchResult();
        SearcherQuery query = searchResult.getSearcherQuery();
        if(query == null) {
        	return null;
        }
        String oldSearchTerm = query.getRawQuery();
        // A browse query is treated as having no term, so the new term is not AND-ed with it.
        if (SearchHandler.isBrowseQuery(oldSearchTerm)) {
            oldSearchTerm = null;
        }
        return oldSearchTerm;
    }

    @Override
    protected void handleSearchHit(final List<SearchHit> searchHits) {
        // Guards the get(0) call in getOldSearchTerm, because the base class passes empty
        // selections through.
        if (searchHits.isEmpty()) {
            return;
        }
        final String oldSearchTerm = getOldSearchTerm(searchHits);
        String labelText = Messages.getString("SearchWithinAction.1");
        JLabel label = new JLabel(labelText);
        // Mnemonics use the first character of their message strings, so those strings must not be
        // empty.
        label.setDisplayedMnemonic(Messages.getString("SearchWithinAction.5").charAt(0));
        final JTextField textField = new JLimitedTextField(20, 40, true);
        label.setLabelFor(textField);
        JPanel inputPanel = new JPanel();
        inputPanel.add(label);
        inputPanel.add(textField);
        final JButton searchButton = new JButton(Messages.getString("SearchWithinAction.3"));
        searchButton.setMnemonic(Messages.getString("SearchWithinAction.6").charAt(0));
        searchButton.setDefaultCapable(true);
        JButton cancelButton = new JButton(Messages.getString("SearchWithinAction.4"));
        cancelButton.setMnemonic(Messages.getString("SearchWithinAction.7").charAt(0));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(searchButton);
        buttonPanel.add(cancelButton);
        JPanel p = new JPanel(new BorderLayout());
        p.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        p.add(inputPanel, BorderLayout.CENTER);
        p.add(buttonPanel, BorderLayout.SOUTH);

        // The dialog is application-modal, so setVisible at the end blocks until the dialog is
        // disposed.
        final JDialog dialog = new JDialog(getWindow(), Messages.getString("SearchWithinAction.2"), Dialog.ModalityType.APPLICATION_MODAL);
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });

        searchButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                // The dialog is disposed before the search, so it is gone while the search runs.
                dialog.dispose();
                String newSearchTerm = textField.getText().trim();
                String searchTerm;
                // A null old term means either no query or a browse query, and the typed term is
                // used as is.
                if (oldSearchTerm == null) {
                    searchTerm = newSearchTerm;
                } else {
                    // Both sides are bracketed so that operators in the old query keep their
                    // grouping: "a OR b" narrowed by "c" becomes "(a OR b) AND (c)".
                    searchTerm = "(" + oldSearchTerm + ") AND (" + newSearchTerm
                            + ")";
                }
                searchHandler.search(searchTerm);
            }
        });

        // Closing the window disposes it just as Cancel does, so no search is started.
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.add(p);
        // Pressing Enter in the text field triggers the search button.
        dialog.getRootPane().setDefaultButton(searchButton);
        dialog.pack();
        dialog.setResizable(false);
        // Reuses the parent window's icons, so getWindow must not be null here.
        dialog.setIconImages(getWindow().getIconImages());
        dialog.setLocationRelativeTo(getWindow());
        textField.requestFocusInWindow();
        // The call blocks here until Search or Cancel disposes the dialog.
        dialog.setVisible(true);
    }

}
