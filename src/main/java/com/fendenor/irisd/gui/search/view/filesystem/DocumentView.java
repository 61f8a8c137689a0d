/*
 * Lazily builds and caches a panel that shows the hit's snippet as HTML in a single label pinned
 * to the top of the panel.
 */
package com.fendenor.irisd.gui.search.view.filesystem;

import com.fendenor.irisd.gui.search.view.BaseView;
import com.fendenor.searcher.search.SearchHit;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class DocumentView extends BaseView {

	private JPanel	contentPanel			= null;

	public DocumentView(SearchHit searchHit) {
		super(searchHit);
	}

	@Override
	protected JPanel getContentPanel() {
		// The panel is built on the first call only, and every later call returns the same
		// instance.
		if (this.contentPanel == null) {
			this.contentPanel = new JPanel(new BorderLayout());

			final String snippet = getSearchHit().getSnippet(true);

			// Wrapping the snippet in html tags makes Swing render it as HTML, so any markup in
			// the snippet is interpreted.
			final JLabel snippetLabel = new JLabel("<html><body>" + snippet + "</body></html>");
			// A preferred width of 1 keeps long text from widening the panel, while BorderLayout's
			// CENTER still stretches the label. The height stays at 30.
			snippetLabel.setPreferredSize(new Dimension(1, 30));
			snippetLabel.setMaximumSize(new Dimension(1, 30));
			snippetLabel.setVerticalTextPosition(SwingConstants.TOP);
			snippetLabel.setVerticalAlignment(SwingConstants.TOP);
			this.contentPanel.add(snippetLabel, BorderLayout.CENTER);
		}

		return this.contentPanel;
	}
}
