/*
 * Kinds of cell content; CellFieldFormatter.format treats only SIZE, DATE and SNIPPET specially.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

public enum CellType {
    
    IMAGE,
    SIZE,
    SNIPPET,
    DATE,
    TEXT,
    UNKNOWN;
    
}
