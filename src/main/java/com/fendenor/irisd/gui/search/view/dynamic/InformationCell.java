/*
 * Immutable holder for the four values that describe a cell: a name, a CellType, a display name
 * and the field it reads. All four are set once in the constructor and only read afterwards.
 */
package com.fendenor.irisd.gui.search.view.dynamic;

/**
 * Represents an information cell.
 * 
 */
public final class InformationCell {

	private final String name;
	private final CellType cellType;
	private final String displayName;
	private final String field;

	/**
	 * Builds an instance in which every value is null.
	 */
	@SuppressWarnings("unused")
	private InformationCell() {
		this(null, null, null, null);
	}

	public InformationCell(final String name, final CellType cellType, final String displayName, final String field) {
		this.name = name;
		this.cellType = cellType;
		this.displayName = displayName;
		this.field = field;
	}

	public String getName() {
		return this.name;
	}

	public CellType getCellType() {
		return this.cellType;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getField() {
		return this.field;
	}
}
