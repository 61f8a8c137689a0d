/*
 * Immutable description of one configured cell: the field to read, its label, its layout position
 * and how to format its value.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

import java.awt.BorderLayout;

public final class DynamicCell {
    
    private final String fieldName;
    private final String displayName;
    /**
     * Raw position text from the configuration; DynamicConfigurator passes null for preview cells.
     */
    private final String position;
    private final CellType cellType;
    
    public DynamicCell(
        final String fieldName, 
        final String displayName, 
        final String position, 
        final CellType cellType) {
        this.fieldName = fieldName;
        this.displayName = displayName;
        this.position = position;
        this.cellType = cellType;
    }

    public String getFieldName() {
        return this.fieldName;
    }
    
    public String getDisplayName() {
        return this.displayName;
    }

    public String getPosition() {
        return this.position;
    }

    public CellType getCellType() {
        return this.cellType;
    }
    
    /**
     * Maps the configured position to a BorderLayout constraint, ignoring case: "west" gives WEST,
     * while null, empty or any unrecognised text such as "top" gives CENTER.
     */
    public String getBorderLayoutPosition() {
        if ( position == null || position.isEmpty() ) {
            return BorderLayout.CENTER;
        }
        else if ( position.equalsIgnoreCase( "North" ) ) {
            return BorderLayout.NORTH;
        }
        else if ( position.equalsIgnoreCase( "South" ) ) {
            return BorderLayout.SOUTH;
        }
        else if ( position.equalsIgnoreCase( "East" ) ) {
            return BorderLayout.EAST;
        }
        else if ( position.equalsIgnoreCase( "West" ) ) {
            return BorderLayout.WEST;
        }
        else {
            return BorderLayout.CENTER;
        }
    }
    
}
