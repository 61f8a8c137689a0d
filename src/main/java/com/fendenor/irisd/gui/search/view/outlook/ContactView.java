/*
 * Lazily builds and caches a panel showing the contact's primary phone on top and display email at
 * the bottom, each after a text prefix taken from Messages.
 */
package com.fendenor.irisd.gui.search.view.outlook;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.view.BaseView;
import com.fendenor.searcher.index.resource.outlook.OutlookIndexResource;
import com.fendenor.searcher.search.SearchHit;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ContactView extends BaseView {

	private JPanel	contentPanel			= null;

	public ContactView(SearchHit searchHit) {
		super(searchHit);
	}

	@Override
	protected JPanel getContentPanel() {
		if (this.contentPanel == null) {
			this.contentPanel = new JPanel(new BorderLayout());

			// A missing field gives an empty string, so the label then shows only the prefix.
			final String phoneNumber = getSearchHit().getSearchResource().getString(OutlookIndexResource.OutlookField.PRIMARY_PHONE, "");
			final JLabel phoneLabel = new JLabel(Messages.getString("ContactView.1") + phoneNumber);

			final String emailAddress = getSearchHit().getSearchResource().getString(OutlookIndexResource.OutlookField.DISPLAY_EMAIL, "");
			final JLabel emailLabel = new JLabel(Messages.getString("ContactView.3") + emailAddress);

			// NORTH and SOUTH keep the two labels at opposite edges, and the empty CENTER absorbs
			// any extra height.
			this.contentPanel.add(phoneLabel, BorderLayout.NORTH);
			this.contentPanel.add(emailLabel, BorderLayout.SOUTH);
		}

		return this.contentPanel;
	}
}
