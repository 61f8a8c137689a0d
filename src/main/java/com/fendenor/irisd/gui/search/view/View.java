/*
 * Exposes the Swing component that displays a view's content.
 */
package com.fendenor.irisd.gui.search.view;

import java.awt.Component;

public interface View {

    public abstract Component getComponent();
    
}
