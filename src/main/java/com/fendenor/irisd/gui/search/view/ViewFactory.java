/*
 * Picks a view class for a search hit, checking in this order: file-system hits get DocumentView
 * before the mail or contact checks run, then mail gets OutlookEmailView, then contact gets
 * ContactView, and any other hit also falls back to DocumentView.
 */
package com.fendenor.irisd.gui.search.view;

import com.fendenor.irisd.gui.search.view.filesystem.DocumentView;
import com.fendenor.irisd.gui.search.view.outlook.ContactView;
import com.fendenor.irisd.gui.search.view.outlook.OutlookEmailView;
import com.fendenor.searcher.search.SearchHit;

public final class ViewFactory {

    private ViewFactory() { }

    public static View getView(final SearchHit searchHit) {
        if (searchHit.isFileSystem()) {
            return new DocumentView(searchHit);
        }
        else if (searchHit.isMail()) {
            return new OutlookEmailView(searchHit);
        } else if (searchHit.isContact()) {
            return new ContactView(searchHit);
        }
        return new DocumentView(searchHit);
    }
}
