/*
 * Lazily builds and caches a panel that shows the email hit's snippet as HTML in a label capped at
 * 30 pixels high and pinned to the top.
 */
package com.fendenor.irisd.gui.search.view.outlook;

import com.fendenor.irisd.gui.search.view.BaseView;
import com.fendenor.searcher.search.SearchHit;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class OutlookEmailView extends BaseView {

	private JPanel contentPanel = null;

	/**
	 * Passes a null hit to BaseView.
	 */
	@SuppressWarnings("unused")
	private OutlookEmailView() {
		super(null);
	}

	public OutlookEmailView(SearchHit searchHit) {
		super(searchHit);
	}

	@Override
	protected JPanel getContentPanel() {
		if (this.contentPanel == null) {
			// The panel is built in a local and stored only when complete. If building throws, the
			// field stays null and the next call tries again.
			final JPanel panel = new JPanel(new BorderLayout());

			final String snippet = getSearchHit().getSnippet();
			final JLabel snippetLabel = new JLabel("<html>" + snippet + "</html>");
			// A preferred width of 1 keeps long snippets from widening the panel, while CENTER
			// still stretches the label across it.
			snippetLabel.setPreferredSize(new Dimension(1, 30));
			snippetLabel.setMaximumSize(new Dimension(1, 30));
			snippetLabel.setVerticalTextPosition(SwingConstants.TOP);
			snippetLabel.setVerticalAlignment(SwingConstants.TOP);
			panel.add(snippetLabel, BorderLayout.CENTER);
			this.contentPanel = panel;
		}

		return this.contentPanel;
	}
}
