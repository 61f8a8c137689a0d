package com.fendenor.irisd.model;

import com.fendenor.irisd.util.Utility;

import java.net.URL;

import javax.help.JHelpContentViewer;
import javax.help.plaf.basic.BasicContentViewerUI;
import javax.swing.JComponent;
import javax.swing.event.HyperlinkEvent;
import javax.swing.plaf.ComponentUI;

/**
 * Content viewer of the help window that sends links to web pages and mail addresses to the
 * system browser or mail program; links inside the help set stay in the viewer.
 */
public class ExternalLinkContentViewerUI extends BasicContentViewerUI {

	private static final long serialVersionUID = 1L;

	public ExternalLinkContentViewerUI(final JHelpContentViewer viewer) {
		super(viewer);
	}

	/**
	 * Called by the look and feel to build the UI of a viewer.
	 */
	public static ComponentUI createUI(final JComponent component) {
		return new ExternalLinkContentViewerUI((JHelpContentViewer) component);
	}

	@Override
	public void hyperlinkUpdate(final HyperlinkEvent event) {
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			URL url = event.getURL();
			String protocol = url == null ? null : url.getProtocol();
			if ("http".equals(protocol) || "https".equals(protocol) || "mailto".equals(protocol)) {
				Utility.openLink(url.toExternalForm(), true, null);
				return;
			}
		}
		super.hyperlinkUpdate(event);
	}
}
