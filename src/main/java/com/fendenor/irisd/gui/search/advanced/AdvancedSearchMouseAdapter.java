/*
 * Opens a new advanced search dialog each time the mouse is released over the watched component.
 * It also shows a hand cursor while the pointer is over that component.
 */
package com.fendenor.irisd.gui.search.advanced;

import com.fendenor.irisd.gui.search.SearchPanel;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

public class AdvancedSearchMouseAdapter extends MouseAdapter {

	private final SearchPanel searchPanel;
	private final JComponent component;
	private final Window window;

	public AdvancedSearchMouseAdapter(final SearchPanel iSearchPanel, final JComponent iComponent, final Window iWindow) {
		super();
		searchPanel = iSearchPanel;
		component = iComponent;
		window = iWindow;
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		// Without a search panel the release is ignored, though the hover cursor still changes.
		if (null == searchPanel) {
			return;
		}
		final AdvancedSearchFrame asf = new AdvancedSearchFrame(searchPanel, window);
		// The dialog is modal, so this call blocks until the dialog is closed.
		asf.setVisible(true);
	}

	@Override
	public void mouseEntered(final MouseEvent event) {

		final Cursor c = new Cursor(Cursor.HAND_CURSOR);
		component.setCursor(c);

	}

	@Override
	public void mouseExited(final MouseEvent e) {

		final Cursor c = new Cursor(Cursor.DEFAULT_CURSOR);
		component.setCursor(c);

	}

}
