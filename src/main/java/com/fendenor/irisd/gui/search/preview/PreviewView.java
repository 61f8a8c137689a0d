/*
 * Builds, for one search hit, a vertical panel with one label per configured preview cell, each
 * showing an optional bold display name followed by the formatted field value. The panel is
 * created on the first getComponent call and cached, so later calls return the same instance.
 */
package com.fendenor.irisd.gui.search.preview;

import com.fendenor.irisd.gui.search.view.View;
import com.fendenor.irisd.gui.search.view.dynamic.CellFieldFormatter;
import com.fendenor.irisd.gui.search.view.dynamic.DynamicCell;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Component;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class PreviewView implements View {
    /**
     * Appended only to non-empty display names.
     */
    private static final String SEPARATOR = ": ";

    private final SearchHit searchHit;
    private final List<DynamicCell> previewCells;

    /**
     * Null until getComponent first runs; afterwards it is reused.
     */
    private JPanel contentPanel = null;

    /**
     * With no hit and no cells, getComponent returns an empty panel.
     */
    public PreviewView() {
        this(null, null);
    }

    public PreviewView(SearchHit searchHit, List<DynamicCell> previewCells) {
        this.searchHit = searchHit;
        this.previewCells = previewCells;
    }

    @Override
    public Component getComponent() {
        if (contentPanel == null) {
            contentPanel = new JPanel();
            contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));

            // A null cell list yields an empty panel.
            if (previewCells != null) {
                // Place the fields into contentPanel
                for (DynamicCell cell : previewCells) {
                    String fieldName = cell.getFieldName();
                    String fieldValue = CellFieldFormatter.format(searchHit, fieldName, cell.getCellType());
                    String displayName = cell.getDisplayName();
                    // Example: the name "Author" becomes "<b>Author: </b>value"; a null or empty
                    // name leaves an empty bold tag, so only the value shows.
                    if (displayName == null || displayName.isEmpty()) {
                        displayName = "";
                    } else {
                        displayName += SEPARATOR;
                    }
                    // Only the field value is HTML-escaped; the display name is inserted as HTML.
                    JLabel label = new JLabel("<html><b>" + displayName + "</b>" + CellFieldFormatter.escapeHtml(fieldValue));
                    label.setVerticalTextPosition(JLabel.TOP);
                    label.setVerticalAlignment(JLabel.TOP);
                    contentPanel.add(label, cell.getBorderLayoutPosition());
                }
            }
        }

        return contentPanel;
    }
}
