package com.fendenor.irisd.gui;

import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;

/**
 * Event consumer registered with the toolkit while a window is disabled: it consumes every input
 * event (mouse, wheel, key) it is given, so the components do not act on them.
 */
public class AWTEventHandler implements AWTEventListener {

	@Override
	public void eventDispatched(final AWTEvent event) {
		if (event instanceof InputEvent) {
			((InputEvent) event).consume();
		}
	}
}
