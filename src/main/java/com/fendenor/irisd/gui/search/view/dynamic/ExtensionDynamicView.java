/*
 * Matches search hits by the EXT field of their resource against a set of extensions fixed at
 * construction. The cell lists are handed unchanged to DynamicView.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * View created based off of file extension.
 * 
 */
public final class ExtensionDynamicView extends DynamicView {

	/**
	 * Used as a set: only the keys matter, and every value is null.
	 */
	private final Map<String, Void> extensions = new HashMap<String, Void>();

	@SuppressWarnings("unused")
	private ExtensionDynamicView() {
		this(null, null, null);
	}

	/**
	 * A null list leaves the set empty, so isMatch then always returns false. Duplicate extensions
	 * collapse into one key.
	 */
	public ExtensionDynamicView(final List<String> extensions, final List<DynamicCell> dynamicCells, final List<DynamicCell> previewCells) {
		super(dynamicCells, previewCells);
		if (extensions != null) {
			for (final String extension : extensions) {
				this.extensions.put(extension, null);
			}
		}
	}

	@Override
	public boolean isMatch(final SearchHit searchHit) {
		final SearchResource searchResource = searchHit.getSearchResource();
		if (searchResource != null) {
			// This is an exact, case-sensitive key lookup, so "PDF" does not match "pdf". Hits
			// with no resource or no EXT value never match.
			final String value = searchResource.getString(ResourceFieldContainer.BaseField.EXT, null);
			if (value != null) {
				return this.extensions.containsKey(value);
			}
		}
		return false;
	}
}
