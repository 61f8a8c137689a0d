package com.fendenor.irisd.gui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;

/**
 * Filled table panel used in the application. This class contains a fully
 * fleshed out table panel with fonts, columns, etc.
 */
public class TablePanel extends BasePanel {

	// ************************************************************************************
	// Field attributes
	// ************************************************************************************
	private static final long serialVersionUID = -7116642315528206959L;

	private JPanel tablePanel  = null;    // Top table panel
	private JPanel buttonPanel = null;    // Bottom button panel
	private JTable table       = null;    // Component table

	// ************************************************************************************
	// Constructor
	// ************************************************************************************
	
	/**
	 * Default constructor.
	 */
	private TablePanel() {
		// Passes a null window to BasePanel and builds no table, so every getter returns null.
		super(null);
	}// end constructor
	
	/**
	 * Constructor responsible for instantiating the panel and setting up the buttons.
	 * @param window the current window
	 * @param borderTitle The Titled border value
	 */
	public TablePanel(final Window window, final String borderTitle) { super(window);
		// Builds everything during construction, so the getters return non-null components to
		// subclasses.
		setup(borderTitle);
	} // end constructor

	// ************************************************************************************
	// UI component setup
	// ************************************************************************************
	
	/**
	 * This method setups up the panel.
	 * @param borderTitle The Titled border value
	 */
	private void setup(final String borderTitle) {
		tablePanel = new JPanel(new BorderLayout());
		// Subclasses add their buttons through getButtonPanel().
		buttonPanel = new JPanel(new GridBagLayout());

		getBottomPanel().add(tablePanel, BorderLayout.CENTER);
		getBottomPanel().add(buttonPanel, BorderLayout.SOUTH);

		table = new JTable();
		final JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.setBorder(BorderFactory.createTitledBorder(borderTitle));

		// Clicking a header sorts the rows, so view row indices can differ from model indices.
		// Convert them with convertRowIndexToModel before reading the model.
		table.setAutoCreateRowSorter(true);
		// Keeps the table background over the whole scroll pane even when there are few rows.
		table.setFillsViewportHeight(true);
		// With row and column selection both off, the table is display-only.
		table.setRowSelectionAllowed(false);
		// Columns stay in model order, so column indices need no conversion.
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnSelectionAllowed(false);

		// setup table header
		final JTableHeader header = table.getTableHeader();
		header.setFont(new java.awt.Font("SansSerif", Font.PLAIN, 12));
		((DefaultTableCellRenderer)header.getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

		tablePanel.add(scrollPane);
	} // end setup

	/**
	 * Gets the main table.
	 * @return The main table
	 */
	protected final JTable getTable() { return table; }

	/**
	 * Gets the bottom panels.
	 * @return The bottom panel
	 */
	protected final JPanel getButtonPanel() { return buttonPanel; }

	/**
	 * Gets the main table panel.
	 * @return The main panel.
	 */
	protected final JPanel getTablePanel() { return tablePanel; }

} // end TablePanel
