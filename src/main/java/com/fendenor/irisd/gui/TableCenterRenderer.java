package com.fendenor.irisd.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Default table renderer. This renderer is responsible for rendering the
 * entirety of the table centering the values and highlighting the colors based on value.
 */
public final class TableCenterRenderer extends DefaultTableCellRenderer {

	// ************************************************************************************
	// Field attributes
	// ************************************************************************************
	private static final long serialVersionUID = -1769292458426101813L;

	private boolean isColored = false;     			// Determine if cell renderer colors or not
	private final String idleValue;				// Idle value
	private final String runningValue;		    // Running value

	// ************************************************************************************
	// Constructor
	// ************************************************************************************
	public TableCenterRenderer() {
		// Centers values only; with coloring off, idleValue and runningValue are never read.
		this(false, null, null);
	}

	/**
	 * Constructor responsible for instantiating the renderer.
	 * @param isColored determines if the renderer should use color in the tables or not
	 * @param idleValue The idle service value
	 * @param runningValue The running service value
	 */
	public TableCenterRenderer(final boolean isColored, final String idleValue, final String runningValue) {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
		this.isColored = isColored;
		this.idleValue = idleValue;
		this.runningValue = runningValue;
	} // end constructor

	// ************************************************************************************
	// Public method
	// ************************************************************************************
	@Override
    public Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		// Clears the stored unselected foreground so a previous highlight does not carry over.
		if (isColored) {
			setForeground(null);
		} // end if
		// Sets the text, the table font and the selection colors first, so the bold font and
		// colors below override them.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (isColored) {
			final Font font = getFont();
			// Derived from the font super just applied, so cells follow the table's face and size.
			final Font boldFont = new Font(font.getName(), Font.BOLD, font.getSize());
			setFont(boldFont);
			// value must be non-null when coloring is on, since equals is called on it. Idle is
			// shown dark green, running orange, and "CORRUPTED" dark red.
			if (value.equals(idleValue)) {
				setForeground(new Color(0, 128, 0));
			} else if (value.equals(runningValue)) {
				setForeground(new Color(221, 124, 59));
			} else if(value.equals("CORRUPTED")){
				setForeground(new Color(128, 0, 0));
			} // end if
		} // end if
		return this;
	} // end getTableCellRendererComponent

} // end TableCenterRenderer
