/*
 * Serves as the top node of the configuration tree: it always renders as "/", has no icon, and
 * uses the platform file separator for building paths. setName and setIcon are no-ops, so the name
 * and icon set at construction cannot be changed later. getChildren returns null, so this node
 * loads no children lazily itself.
 */
package com.fendenor.irisd.gui.index.configuration;

import java.io.File;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTree;

public final class RootTreeNode extends LazyMutableTreeNode {

    private static final long serialVersionUID = 3697894001731527690L;

    public RootTreeNode( final JTree t ) {

	// "Everything" is passed only here; setName below discards later values.
	super( null, true, "Everything", null, null, null, t );

    }

    public void setName( final String userObject ) {

	/* You can't change this name, period. */

    }

    public void setIcon( final Icon icon ) {

	// NOP

    }

    @Override
    public String toString( ) {

	// Swing's default tree renderer shows toString(), so the tree displays "/" rather than the
	// name passed to the constructor.
	return "/";

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fendenor.irisd.gui.index.configuration.LazyMutableTreeNode#getIcon()
     */
    @Override
    protected Icon getIcon( ) {

	return null;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fendenor.irisd.gui.index.configuration.BasicTreeNode#getToolTip()
     */
    @Override
    public String getToolTip( ) {

	return getName( );

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fendenor.irisd.gui.index.configuration.BasicTreeNode#getSeparator()
     */
    @Override
    protected String getSeparator( ) {

	// This is "\" on Windows and "/" elsewhere.
	return File.separator;

    }

    /*
     * (non-Javadoc)
     * 
     * @see com.fendenor.irisd.gui.index.configuration.LazyMutableTreeNode#getChildren()
     */
    @Override
    protected List< LazyMutableTreeNode > getChildren( ) {

	return null;

    }

}
