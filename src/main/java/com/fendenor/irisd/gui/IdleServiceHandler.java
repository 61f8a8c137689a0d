/*
 * Exposes a component for the idle-tracking toggle and a setter that switches tracking.
 */
package com.fendenor.irisd.gui;

import javax.swing.JComponent;

public interface IdleServiceHandler {
	JComponent getComponent();

	void setIdleService(boolean on);
}
