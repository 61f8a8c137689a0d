/*
 * Table model for file types that holds each row as a list of cell values. In selectable mode each
 * row starts with a Boolean tick, followed by the name and description. Otherwise rows hold only
 * name and description, and column names and classes are read one place further along the static
 * arrays. Rows stay in insertion order, and callers rely on row indexes matching their own list
 * order, since getSelectedIndexes returns model indexes, not view indexes.
 */
package com.fendenor.irisd.gui.filter;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * 
 * PackageName: com.fendenor.irisd.gui.filter
 * ClassName: FilterTableModel
 * 
 */
public final class FilterTableModel extends AbstractTableModel
		implements TableModelListener {
	
	private static final long serialVersionUID = -4753163934673878328L;
	private static final Logger LOG = Logger.getLogger(FilterTableModel.class);
	
	private static final String[] COLUMN_NAMES = {
		"FilterTableModel.0",
		"FilterTableModel.1",
		"FilterTableModel.2"
	};
	private static final Class<?>[] COLUMN_CLASSES = {		
		Boolean.class, String.class, String.class
	};	
	/**
	 * One list per row; column positions follow the layout chosen by isSelectable.
	 */
	private List<List<Object>> data = null;
	/**
	 * Fixed at construction; decides whether column 0 is the Boolean tick and whether it is
	 * editable.
	 */
	private boolean isSelectable = false;

	/**
	 * 
	 * Constructor creates FilterTableModel
	 * @param isSelectable
	 */
	public FilterTableModel(boolean isSelectable) {
		data = new ArrayList<List<Object>>();
		
		this.isSelectable = isSelectable;
		
		// The model listens to itself, but tableChanged does nothing.
		addTableModelListener(this);		
	}	
	
	@Override
	public void tableChanged(TableModelEvent event) {
	}

	/**
	 * 
	 * getSelectedIndexes gets selected indexes
	 * @return
	 */
	public synchronized List<Integer> getSelectedIndexes() {
		// Collects the model indexes of ticked rows; assumes selectable mode, where column 0 holds
		// a Boolean.
		List<Integer> selectedIndexes = new ArrayList<Integer>();
		for (int i = 0; i < data.size(); i++) {
			Boolean isSelected = (Boolean) data.get(i).get(0);
			if (isSelected) {
				selectedIndexes.add(i);
			}
		}
		return selectedIndexes;
	}	

	/**
	 * 
	 * getColumnCount gets column count
	 */
	public int getColumnCount() {		
		// Without the tick column the model shows two of the three declared columns.
		if (isSelectable) {
			return COLUMN_NAMES.length;
		}
		else {
			return COLUMN_NAMES.length - 1;
		}
	}

	/**
	 * 
	 * getColumnName gets column name
	 */
	public String getColumnName(int column) {
		if (isSelectable) {
			return Messages.getString(COLUMN_NAMES[column]);
		}
		else {
			// Shifts by one so view column 0 maps to the name entry in COLUMN_NAMES.
			return Messages.getString(COLUMN_NAMES[column + 1]);
		}
	}
	
	/**
	 * 
	 * getRowCount gets row count
	 */
	public synchronized int getRowCount() {
		return data.size();
	}
	
    /**
     * 
     * setValueAt sets value at row and column
     * @param value
     * @param rowIndex
     * @param columnIndex
     */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		List<Object> dataRow = data.get(rowIndex);
		// columnIndex addresses the row list directly; since only column 0 is editable in
		// selectable mode, table edits store tick states here.
		dataRow.set(columnIndex, value);
		fireTableCellUpdated(rowIndex, columnIndex);
	}
	
	/**
	 * 
	 * isCellEditable returns true if cell is editable
	 * @param rowIndex
	 * @param columnIndex
	 * @return
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (isSelectable) {
			return columnIndex == 0;
		}
		else {
			return false;
		}
	}

	/**
	 * 
	 * getColumnClass gets column Class
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		if (isSelectable) {
			return COLUMN_CLASSES[columnIndex];
		}
		else {
			return COLUMN_CLASSES[columnIndex + 1];
		}
	}

	/**
	 * 
	 * getValueAt gets value at row and column
	 * @param row
	 * @param column
	 * @return
	 */
	@Override
	public synchronized Object getValueAt(int row, int column) {
		return data.get(row).get(column);
	}
	
	/**
	 * 
	 * addFileType adds file type
	 * @param fileType
	 * @param isUpdate
	 */
	public synchronized int addFileType(FileType fileType,
			boolean isUpdate) {
		// isUpdate doubles as the initial tick value and as the flag to fire an insert event; bulk
		// loads pass false and fire one data-changed event at the end.
		List<Object> rowData = new ArrayList<Object>();
		
		if (isSelectable) {
			rowData.add(isUpdate);
		}
		rowData.add(fileType.getName());
		rowData.add(fileType.getDescription());
		// The row is appended, so its index is the old size.
		int rowIndex = data.size();
		data.add(rowData);
		if (isUpdate) {
			fireTableRowsInserted(rowIndex, rowIndex);
		}
		return rowIndex;
	}
	
	/**
	 * 
	 * updateFileType updates file type
	 * @param fileType
	 */
	public synchronized int updateFileType(
			FileType fileType) {
		// Builds a replacement row that is always ticked.
		List<Object> rowData = new ArrayList<Object>();
		if (isSelectable) {
			rowData.add(true);
		}
		rowData.add(fileType.getName());
		rowData.add(fileType.getDescription());		
		
		int rowIndex = -1;
		for (int i = 0; i < data.size(); i++) {			
			List<Object> d = data.get(i);			
			// The name sits at column 1 with the tick column and at 0 without; matching ignores
			// case, and the first match wins.
			String name = (String) d.get(isSelectable ? 1 : 0);			
			if (name.equalsIgnoreCase(fileType.getName())) {				
				rowIndex = i;
				break;
			}
		}		
		
		// Returns -1 without changing anything when no row has that name.
		if (rowIndex > -1) {			
			data.set(rowIndex, rowData);
			fireTableRowsUpdated(rowIndex, rowIndex);		
		}
		return rowIndex;
	}
	
	/**
	 * 
	 * unselectAll unselects all
	 */
	public synchronized void unselectAll() {
		if (!isSelectable) {
			return;
		}
		
		for (List<Object> rowData : data) {
			rowData.set(0, false);
		}
		fireTableDataChanged();
	}
	
	/**
	 * 
	 * setSelected sets selected indexes
	 * @param selectedRows
	 */
	public synchronized void setSelected(List<Integer> selectedRows) {
		// Clears all ticks first, so the result holds exactly the listed rows; indexes past the
		// end are skipped and logged.
		unselectAll();
		int size = data.size();
		for (Integer i : selectedRows) {
			if (size > i) {
				data.get(i).set(0, true);
			}
			else {
				LOG.debug("Trying to set when not enough");
			}
		}
		fireTableDataChanged();
	}
	
	/**
	 * 
	 * setFileTypes sets file types
	 * @param fileTypes
	 */
	public synchronized void setFileTypes(List<FileType> fileTypes) {
		// Replaces all rows with the given types in list order, each unticked.
		data.clear();
		for (FileType fileType : fileTypes) {
			addFileType(fileType, false);
		}
		fireTableDataChanged();
	}
	
	/**
	 * 
	 * setFilter sets filter
	 * @param filter
	 */
	public synchronized void setFilter(FileTypeFilter filter) {
		// Fills the table from the filter's own types, unticked; a null filter leaves it empty.
		data.clear();
		if (filter != null) {
			for (FileType fileType : filter.getFileTypes()) {				
				addFileType(fileType, false);
			}
		}
		fireTableDataChanged();
	}	
}
