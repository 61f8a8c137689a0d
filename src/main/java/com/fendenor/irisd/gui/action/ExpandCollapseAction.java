/*
 * Expands or collapses the rows of a JTree.
 */
package com.fendenor.irisd.gui.action;

import javax.swing.JTree;

public final class ExpandCollapseAction {
	
    public void collapseAll(JTree tree) {
        // Walks from the last row up to row 1, so the root row is never collapsed.
        for (int r = tree.getRowCount() - 1; r >= 1; r--) {
            tree.collapseRow(r);
        }
    }

    public void expandAll(JTree tree, int level) {
        // The row count is re-read on every pass, so rows revealed by an expansion are expanded
        // later in the same loop.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
    }
}
