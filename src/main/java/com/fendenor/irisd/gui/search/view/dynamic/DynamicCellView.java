/*
 * Result view whose middle section is a BorderLayout panel of labels, one per configured cell,
 * each showing a bold label followed by the hit's formatted field value.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import com.fendenor.irisd.gui.search.view.BaseView;
import com.fendenor.searcher.search.SearchHit;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public final class DynamicCellView extends BaseView {

    private static final String SEPARATOR = ": ";
    
    private final List<DynamicCell> dynamicCells;
    /**
     * Built on the first getContentPanel call and reused afterwards.
     */
    private JPanel contentPanel = null;
    
    private DynamicCellView() {
        this( null, null );
    }
   
    public DynamicCellView(final SearchHit searchHit, final List<DynamicCell> dynamicCells) {
        super( searchHit );
        this.dynamicCells = dynamicCells;
    }
    
    @Override
    protected JPanel getContentPanel() {
        if ( contentPanel == null ) {
            contentPanel = new JPanel( new BorderLayout() );
            // A null cell list gives an empty panel.
            if ( dynamicCells != null ) {
                for ( final DynamicCell cell : dynamicCells ) {
                    final String fieldName = cell.getFieldName();
                    final String fieldValue = 
                            CellFieldFormatter.format( getSearchHit(), fieldName, cell.getCellType() );
                    final String displayName = cell.getDisplayName();
                    final String preName;
                    // A null or empty display name drops both the label and the separator;
                    // otherwise "Size" with a SIZE value of 2048 renders as a bold "Size: "
                    // followed by "2 KB".
                    if ( displayName != null && ! displayName.isEmpty() ) {
                        preName = displayName + SEPARATOR;
                    }
                    else {
                        preName = "";
                    }
                    // Only the field value is escaped; the display name is inserted as markup.
                    final JLabel label = new JLabel( "<html><b>" + preName + "</b>"
                            + CellFieldFormatter.escapeHtml( fieldValue ) );
                    label.setVerticalTextPosition( SwingConstants.TOP );
                    label.setVerticalAlignment( SwingConstants.TOP );
                    // BorderLayout keeps one component per position, so a later cell with the same
                    // position replaces an earlier one in the layout.
                    contentPanel.add( label, cell.getBorderLayoutPosition() );
                }
            }
        }
        return contentPanel;
    }

}
