/*
 * Shows a generated summary of each listed hit's text, with a statistics tab, inside the
 * multi-document frame. generateDisplay asks the binder service for a summary, highlighting the
 * raw query unless it is a browse query, and generateDisplayFromSummary turns the result into two
 * tabs. Hits that fail isSummarizable are never listed.
 */
package com.fendenor.irisd.gui.viewer;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.BinderService;
import com.fendenor.iris.binder.service.common.BinderServiceFactory;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.binder.StatsPanel;
import com.fendenor.irisd.gui.binder.SummaryPanel;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.parser.service.ParserFactory;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

public final class SummaryDocumentViewer extends MultiDocumentViewer {
	private static final Logger LOG = Logger.getLogger(SummaryDocumentViewer.class);

	/**
	 * Created by the field initializer, which runs before the constructor calls setup, so
	 * getDisplayComponent can return it there.
	 */
	private final JPanel panel = new JPanel(new BorderLayout());
	
	public SummaryDocumentViewer() {
		setup();
	}

	@Override
	protected JComponent getDisplayComponent() {
		return panel;
	}

	@Override
	protected String getTitleDisplay(SearchHit searchHit) {
		final String baseTitle = Messages.getString("SummaryPopup.0");
		if (searchHit == null) {
			return baseTitle;
		} else {
			final String documentName = searchHit.getDisplayName();
			return baseTitle + documentName;
		}
	}

	/**
	 * Returns null for blank text or when the service throws, and generateDisplayFromSummary then
	 * shows an empty panel.
	 */
	private Summary generateSummary(final SearchHit searchHit) {
		final SearchResult searchResult = searchHit.getSearchResult();

		final SearcherQuery sq = searchResult.getSearcherQuery();
		final List<String> keywords = new LinkedList<String>();
		boolean isHighlight = false;


		// make sure it highlights the search terms if any were given
		String query = null;
		if (sq != null) {
			query = sq.getRawQuery();

			if (query != null) {
				// A browse query adds no keyword and leaves highlighting off.
				if (!SearchHandler.isBrowseQuery(query)) {
					isHighlight = true;
					keywords.add(query);
				}
			}
		}

		final String text = searchHit.getText().trim();
		final boolean isSkip = text.isEmpty();

		if (!isSkip) {
			final BinderService bs = BinderServiceFactory.getInstance()
					.getService();
			final Summary s;
			try {
				LOG.debug("Get the simple summary: " + text.length());
				// The raw query is passed as one keyword entry and is not split into words.
				s = bs.getSimpleSummary(text, keywords, true,isHighlight,
						10);
			} catch (final Exception e) {
				LOG.error(e);
				return null;
			}
			return s;
		} else {
			LOG.debug("Skipped generating summary");
			return null;
		}
	}

	@Override
	protected Component generateDisplay(final SearchHit searchHit) {
		// A null hit arrives from close once the list is empty.
		if (searchHit == null) {
			return new JPanel();
		}

		final Summary summary = generateSummary(searchHit);

		final SearchResult searchResult = searchHit.getSearchResult();
		final SearcherQuery sq = searchResult.getSearcherQuery();
		final String query = sq != null ? sq.getRawQuery() : null;

		return generateDisplayFromSummary(summary, searchHit.getText(), query);
	}

	public static Component generateDisplayFromSummary(final Summary summary,
			final String text, final String keywords) {
		if (summary == null) {
			return new JPanel();
		}

		final SummaryPanel summaryPanel = new SummaryPanel(text, keywords);
		summaryPanel.init(summary.getSummaryText());
		final StatsPanel statsPanel = new StatsPanel(summary, text);

		// Layout the stuff
		final JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Messages.getString("SummaryPopup.1"), summaryPanel);
		// Each tab mnemonic is the first code point of its message string.
		tabs.setMnemonicAt(0, Messages.getString("SummaryPopup.4").codePointAt(
				0));
		tabs.addTab(Messages.getString("SummaryPopup.2"), statsPanel);
		tabs.setMnemonicAt(1, Messages.getString("SummaryPopup.5").codePointAt(
				0));

		return tabs;
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Dimension getWindowSize() {
		// Setup also uses this size as the window's minimum size.
		return new Dimension(620, 650);
	}

	@Override
	protected void setCurrentDisplay(Component component) {
		// Swaps in the new display. Revalidating and repainting are needed because the panel may
		// already be showing.
		panel.removeAll();
		panel.add(component);
		// repaint the panel
		panel.revalidate();
		panel.repaint();
	}

	/**
	 * A hit qualifies if its trimmed text is non-empty, if the parser supports a file named by its
	 * display name, or if it is neither a file-system hit nor an attachment. So a file-system hit
	 * with blank text and an unsupported name is rejected.
	 */
	public static boolean isSummarizable(final SearchHit searchHit) {
		final ParserFactory parserFactory = ParserFactory.getInstance();
		final String text = searchHit.getText().trim();
		final File file = new File(searchHit.getDisplayName());
		// don't display anything if there's no text and
		// the parser factory does not support the file
		return !text.isEmpty() || parserFactory.isSupported(file)
				|| (!searchHit.isFileSystem() && !searchHit.isAttachment());
	}

	@Override
	protected boolean isAdd(final SearchHit searchHit) {
		return isSummarizable(searchHit);
	}

}
