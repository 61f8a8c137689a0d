/*
 * Matches search hits whose OUTLOOK_TYPE field equals one of the configured type names, ignoring
 * case. The cell lists are passed to DynamicView.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchResource;

import java.util.List;

/**
 * 
 * View created based off a type name.
 * 
 */
public final class TypeDynamicView extends DynamicView {

	/**
	 * Stored by reference, not copied. It may be null, in which case nothing matches.
	 */
	private final List<String> typeNames;

	@SuppressWarnings("unused")
	private TypeDynamicView() {
		this(null, null, null);
	}

	public TypeDynamicView(final List<String> typeNames, final List<DynamicCell> dynamicCells, final List<DynamicCell> previewCells) {
		super(dynamicCells, previewCells);
		this.typeNames = typeNames;
	}

	@Override
	public boolean isMatch(final SearchHit searchHit) {
		boolean result = false;
		final SearchResource searchResource = searchHit.getSearchResource();
		if (searchResource != null) {
			// The comparison ignores case, so "Contact" matches "contact". A hit with no resource
			// or no type value never matches.
			final String value = searchResource.getString(OutlookIndexResource.OutlookField.OUTLOOK_TYPE, null);
			if (this.typeNames != null && value != null) {
				for (final String typeName : this.typeNames) {
					if (value.equalsIgnoreCase(typeName)) {
						return true;
					}
				}
			}
		}
		// result is never changed, so reaching this line always means false.
		return result;
	}
}
