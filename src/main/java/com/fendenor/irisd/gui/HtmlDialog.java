/*
 * Shows an HTML page from the classpath in a dialog owned by the given window, inside a read-only
 * scrolling editor pane with a close button underneath. The constructor builds the content first,
 * then packs, fixes the size and centres the dialog on its owner, so the content must exist before
 * sizing.
 */
package com.fendenor.irisd.gui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public final class HtmlDialog extends JDialog {
	private static final Logger LOG = Logger.getLogger(HtmlDialog.class);

	private static final long serialVersionUID = -9022003313425921922L;

	/**
	 * Because setSize runs after pack, the dialog always opens at 800 by 600, whatever size the
	 * page would prefer.
	 */
	public HtmlDialog(final Window window, final String title, final String path) {
		super(window, title);

		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		setup(path);

		pack();

		setSize(800, 600);

		setLocationRelativeTo(window);
	}

	private void setup(final String path) {
		// Relative paths resolve against this class's package; paths starting with "/" resolve
		// from the classpath root.
		final URL url = HtmlDialog.class.getResource(path);

		// A missing resource leaves the dialog without content.
		if (url == null) return;

		final JPanel panel = new JPanel(new BorderLayout());

		try {
			// This constructor loads the page right away and throws IOException if it cannot be
			// read.
			final JEditorPane editorPane = new JEditorPane(url);
			editorPane.setEditable(false);

			final JScrollPane pane = new JScrollPane(editorPane);

			panel.add(pane);

			final JPanel bottomPanel = new JPanel();
			final JButton closeButton = new JButton(Messages.getString("HtmlDialog.0")); //$NON-NLS-1$
			closeButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					dispose();
				}
			});
			bottomPanel.add(closeButton);

			panel.add(bottomPanel, BorderLayout.SOUTH);
		} catch (final IOException e) {
			// On a load failure the scroll pane and button are never added, so an empty panel is
			// shown.
			LOG.error(e);
		}

		add(panel);
	}
}
