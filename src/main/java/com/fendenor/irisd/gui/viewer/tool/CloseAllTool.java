package com.fendenor.irisd.gui.viewer.tool;

import com.fendenor.irisd.gui.viewer.MultiDocumentViewer;

import java.awt.event.ActionEvent;

/**
 * Action that closes every document in the viewer given at construction, by delegating to
 * MultiDocumentViewer.closeAll.
 */
public final class CloseAllTool extends ViewerTool {
    /**
     * The version identifier for this Serializable class.
     * Increment only if the <i>serialized</i> form of
     * the class changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Constructs this tool for closing all open documents
     * in the MultiDocumentViewer.
     *
     * @param viewer
     *            The multi-document viewer to operate upon.
     */
    public CloseAllTool(final MultiDocumentViewer viewer) {
        // A null icon gives this action a text-only label.
        super("Close All", null, viewer);
        // MNEMONIC_KEY takes a key code; the char 'A' equals KeyEvent.VK_A.
        this.putValue(MNEMONIC_KEY, Integer.valueOf('A'));
    }

    /**
     * @see
     * javax.swing.AbstractAction#actionPerformed(java.awt.event.ActionEvent)
     *      actionPerformed
     */
    public void actionPerformed(final ActionEvent e) {
        final MultiDocumentViewer viewer = getMultiDocumentViewer();
        viewer.closeAll();
    }


}
