/*
 * Lazily builds and caches a panel with one HTML label that shows the hit's snippet.
 */
package com.fendenor.irisd.gui.search.view.outlook;

import com.fendenor.irisd.gui.search.view.BaseView;
import com.fendenor.searcher.search.SearchHit;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class AppointmentView extends BaseView {

	private JPanel	contentPanel			= null;

	public AppointmentView(SearchHit searchHit) {
		super(searchHit);
	}

	@Override
	protected JPanel getContentPanel() {
		if (this.contentPanel == null) {
			this.contentPanel = new JPanel(new BorderLayout());

			final String snippet = getSearchHit().getSnippet();
			// Unlike the document and email views, this label gets no size cap, so its preferred
			// size follows the HTML text.
			final JLabel snippetLabel = new JLabel("<html>" + snippet + "</html>");
			this.contentPanel.add(snippetLabel, BorderLayout.CENTER);
		}

		return this.contentPanel;
	}
}
