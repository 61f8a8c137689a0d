/*
 * Picks the DynamicView that should render a search hit and asks it to build either a full view or
 * a preview. Each configured view is tried in list order, and the first one whose isMatch accepts
 * the hit wins. Otherwise the fallbacks for unparsable files and for hits with no snippet are
 * checked, ending at baseView. The preview and full-view paths use different fallback rules, so
 * the same hit can get a different view in each.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.irisd.gui.search.view.View;
import com.fendenor.parser.service.ParserFactory;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.search.SearchHit;

import java.io.File;
import java.util.List;

/**
 * 
 * Creates views based on the extension type.
 * 
 */
public final class DynamicViewGenerator {

	/**
	 * Order matters: the first match wins. Both lookups iterate this list without a null check, so
	 * it must be non-null.
	 */
	private final List<DynamicView> dynamicViews;
	/**
	 * The last resort for both lookups. It is used without a null check, so it must be set.
	 */
	private final DynamicView baseView;
	private final DynamicView noTextView;
	private final DynamicView noParseView;

	private DynamicViewGenerator() {
		this(null, null, null, null);
	}

	public DynamicViewGenerator(final DynamicView baseView, final DynamicView noTextView, final DynamicView noParseView, final List<DynamicView> dynamicViews) {
		this.baseView = baseView;
		this.noTextView = noTextView;
		this.noParseView = noParseView;
		this.dynamicViews = dynamicViews;
	}

	private DynamicView getDynamicView(final SearchHit searchHit) {
		// Check dynamic views first
		for (final DynamicView dynamicView : this.dynamicViews) {
			if (dynamicView.isMatch(searchHit)) {
				return dynamicView;
			}
		}

		// The File is built only so ParserFactory can judge support. A missing display name gives
		// an empty file name.
		final String fileName = searchHit.getSearchResource().getString(ResourceFieldContainer.BaseField.DISPLAY_NAME, "");
		/* Create file object for the ParserFactory */
		final File file = new File(fileName);
		// If the file is unsupported and on the file system but noParseView is null, the snippet
		// check in the else branch is skipped and baseView is returned.
		if (!ParserFactory.getInstance().isSupported(file) && searchHit.isFileSystem()) {
			if (this.noParseView != null) {
				return this.noParseView;
			}
		} else if (searchHit.getSnippet().isEmpty()) {
			if (this.noTextView != null) {
				return this.noTextView;
			}
		}

		return this.baseView;
	}

	public View getPreviewView(final SearchHit searchHit) {
		DynamicView dynamicView = getDynamicView(searchHit);
		View view = dynamicView.createPreviewView(searchHit);

		// A chosen view may return null for its preview. In that case baseView's preview is used.
		if (view == null) {
			view = this.baseView.createPreviewView(searchHit);
		}

		return view;
	}

	/**
	 * This path differs from getDynamicView. An unsupported attachment that is not on the file
	 * system gets noTextView. An unsupported file-system hit gets noTextView when its snippet is
	 * empty and noParseView otherwise; for example, an unsupported file with snippet "abc" gets
	 * noParseView. Supported file-system hits and other non-file-system hits get baseView.
	 */
	public View getView(final SearchHit searchHit) {
		for (final DynamicView dynamicView : this.dynamicViews) {
			if (dynamicView.isMatch(searchHit)) {
				return dynamicView.createView(searchHit);
			}
		}

		final String fileName = searchHit.getDisplayName();

		/* Create file object for the ParserFactory */
		final File file = new File(fileName);

		if (!searchHit.isFileSystem()) {
			if (searchHit.isAttachment()) {
				if (!ParserFactory.getInstance().isSupported(file) && this.noTextView != null) {
					return this.noTextView.createView(searchHit);
				}
			}
		} else if (!ParserFactory.getInstance().isSupported(file)) {
			if (searchHit.getSnippet().isEmpty()) {
				if (this.noTextView != null) {
					return this.noTextView.createView(searchHit);
				}
			}
			if (this.noParseView != null) {
				return this.noParseView.createView(searchHit);
			}
		}
		return this.baseView.createView(searchHit);
	}
}
