/*
 * Modal dialog for creating a file-type filter or editing an existing one: the user names it,
 * picks an icon, ticks file types in a table, and can add or update file types on the spot. The
 * constructor stores the filter first. Then setup builds the properties panel, the file-type table
 * and the buttons, and reset fills them from the filter. Every file type is loaded into fileTypes
 * and copied into a FilterTableModel in the same order, so a model row index is also a fileTypes
 * index; adding or updating a type keeps both lists aligned. Saving turns the ticked rows back
 * into file types and adds or updates the filter through its data service.
 */
package com.fendenor.irisd.gui.filter;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.layout.SpringUtilities;
import com.fendenor.irisd.model.JLimitedTextField;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.search.dataservice.DataService;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceInvalidException;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

/**
 * 
 * PackageName: com.fendenor.irisd.gui.filter
 * ClassName: FilterDialog
 * 
 */
public final class FilterDialog extends JDialog {
	
	private static final long serialVersionUID = 913304373076637979L;
	private static final String SAME_NAME_ERROR_MESSAGE = "FilterDialog.0";
	private static final int DIALOG_WIDTH = 450;
	private static final int DIALOG_HEIGHT = 550;
	private static final int MAX_EXTENSION_LENGTH = 15;
	private static final Logger LOG = Logger.getLogger(FilterDialog.class);
	private static final int MAX_DESCRIPTION_LENGTH = 35;
	private static final int MAX_NAME_LENGTH = 30;
	
	/**
	 * Filter being edited, or null when the dialog creates a new one; it decides the
	 * add-versus-update path on save and what reset restores.
	 */
	private final FileTypeFilter filter;
	private JTextField nameTextField = null;
	private JComboBox iconComboBox = null;
	private JTable table = null;
	private FilterTableModel model = null;
	/**
	 * Every known file type, in the same order as the model's rows; save maps ticked row indexes
	 * back through this list.
	 */
	private List<FileType> fileTypes = null;
	/**
	 * Positions in fileTypes of the types the edited filter already has; only computed when filter
	 * is non-null, and reset reapplies them.
	 */
	private List<Integer> indexes = null;
	/**
	 * Icon-to-path map shared by every dialog instance; the stored path is what a filter keeps as
	 * its icon URI.
	 */
	private static Map<Icon, String> iconPaths = null;
	
	private FilterDialog() {
		this(null);
	}
	
	/**
	 * 
	 * Constructor creates FilterDialog
	 * @param window
	 */
	public FilterDialog(Window window) {		
		this(window, null);
	}
	
	/**
	 * 
	 * Constructor creates FilterDialog
	 * @param window
	 * @param filter
	 */
	public FilterDialog(Window window, FileTypeFilter filter) {
		super(window, Messages.getString("FilterDialog.1"));
		
		// Must be assigned before setup runs, because createFileTypesPanel and reset both read it.
		this.filter = filter;		
		
		setup();
	}
	
	/**
	 * 
	 * setup setups filter dialog GUI
	 *
	 */
	private void setup() {		
		JPanel panel = new JPanel(new BorderLayout());
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(createPropertiesPanel(), BorderLayout.NORTH);
		topPanel.add(createFileTypesPanel(), BorderLayout.CENTER);
		
		panel.add(topPanel, BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);			

		add(panel);
		pack();
		// pack computes preferred sizes first, then the fixed size overrides them; the minimum
		// size stops the user shrinking the dialog below 450 by 550.
		setSize(DIALOG_WIDTH, DIALOG_HEIGHT);
		setMinimumSize(new Dimension(DIALOG_WIDTH, DIALOG_HEIGHT));
		// APPLICATION_MODAL blocks the application's other windows until the dialog is disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setLocationRelativeTo(getParent());
		// Runs last because it needs nameTextField, iconComboBox and the model that the panel
		// builders above created.
		reset();
	}

	private void showErrorMessage(String message) {
		JOptionPane.showMessageDialog(this,
				message, Messages.getString("FilterDialog.2"),
				JOptionPane.ERROR_MESSAGE);
	}
	
	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		
		// Reset button: restores the fields to the filter's values, or blanks them for a new
		// filter.
		JButton button = new JButton(Messages.getString("FilterDialog.3"));
		// The mnemonic is the first character of a localized string, so that string must not be
		// empty.
		button.setMnemonic(Messages.getString("FilterDialog.40").charAt(0));
		panel.add(button);
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				reset();
			}
		});
		// Save button: requires a non-blank name and at least one ticked row, then adds or updates
		// the filter; the dialog closes only when the data service call succeeds.
		button = new JButton(Messages.getString("FilterDialog.4"));
		button.setMnemonic(Messages.getString("FilterDialog.41").charAt(0));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				DataService<FileTypeFilter, Long> dataService =
						FileTypeFilterDataServiceFactory.getFactory().getDataService();
				String name = nameTextField.getText().trim();
				final String mustProvideMessage = Messages.getString("FilterDialog.5");
				if (name.isEmpty()) {					
					String message = mustProvideMessage + Messages.getString("FilterDialog.6");				
					showErrorMessage(message);
					nameTextField.requestFocusInWindow();
					return;
				}					
				// These are model row indexes, not view indexes, so sorting the table does not
				// change which fileTypes entries they pick.
				List<Integer> selectedIndexes =
						model.getSelectedIndexes();
				if (selectedIndexes.isEmpty()) {					
					String message = Messages.getString("FilterDialog.7") + Messages.getString("FilterDialog.8");				
					showErrorMessage(message);
					table.requestFocusInWindow();
					return;					
				}
				// description stays null; the update constructor passes it on, the create
				// constructor takes none.
				String description = null;
				String iconUri = getSelectedIconUri();
				
				List<FileType> filterFileTypes = new ArrayList<FileType>();
				for (Integer i : selectedIndexes) {
					filterFileTypes.add(fileTypes.get(i));
				}			
				
				if (filter != null) {
					LOG.debug(Messages.getString("FilterDialog.9"));
					
					// filter exists - so update
					String oldName = getFilterName(filter);
					// A default filter shows its translated name; if the user left it unchanged,
					// the stored message key is kept instead of saving the translation. For
					// example, a stored key K shown as its translation T: leaving T in the field
					// makes name equal oldName, so K is saved.
					if (name.equals(oldName)) {
						name = filter.getName();
					}
					// Keeps the filter's id, default flag and activation, replacing only the name,
					// file types and icon.
					FileTypeFilter newFilter = new FileTypeFilterImpl(filter.getId(), name,
							filterFileTypes, filter.isDefault(), iconUri,
							filter.isActivated(), description);
					try {
						dataService.update(newFilter);
						dispose();
						return;
					}
					catch (DataServiceException e) {
						LOG.error(e);
					}
					catch (DataServiceInvalidException e) {
						LOG.error(e);
					}
					// Both data service failures end here and show the same-name message whatever
					// the cause; the dialog stays open for another try.
					String message = Messages.getString(SAME_NAME_ERROR_MESSAGE);
					showErrorMessage(message);
					nameTextField.requestFocusInWindow();
				}
				else {
					LOG.debug(Messages.getString("FilterDialog.10"));

					// new filter - so create
					FileTypeFilter newFilter = new FileTypeFilterImpl(-1L,
							name, filterFileTypes, false, iconUri, false);
					try {
						dataService.add(newFilter);
						dispose();
						return;
					}
					catch (DataServiceException e) {
						LOG.error(e);
					}
					catch (DataServiceInvalidException e) {
						LOG.error(e);
					}
					String message = Messages.getString(SAME_NAME_ERROR_MESSAGE);
					showErrorMessage(message);
					nameTextField.requestFocusInWindow();
				}
			}
		});
		panel.add(button);
		// As the root pane's default button, Save fires when Enter is pressed in the dialog.
		button.setDefaultCapable(true);
		getRootPane().setDefaultButton(button);

		// Cancel button: closes without saving the filter; file types added through the add panel
		// have already been written by then.
		button = new JButton(Messages.getString("FilterDialog.11"));
		button.setMnemonic(Messages.getString("FilterDialog.24").charAt(0));
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				dispose();
			}
		});
		panel.add(button);
		
		return panel;
	}
	
	/**
	 * 
	 * getIconDirectory gets icon directory
	 * @return
	 */
	public static String getIconDirectory() {
		// Relative directory scanned for png filter icons when the map is first loaded.
		return "images/filter";
	}
	
	/**
	 *
	 * createPropertiesPanel creates properties panel
	 * @return
	 */
	private JPanel createPropertiesPanel() {
		JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder(
				Messages.getString("FilterDialog.15")));
		
		nameTextField = new JLimitedTextField(
				MAX_NAME_LENGTH, MAX_NAME_LENGTH, true);
		Utility.addSpringPanel(panel, Messages.getString("FilterDialog.16"),
				nameTextField, 'N');
		
		// Loaded by the first dialog only; later dialogs reuse the same map and Icon objects,
		// which is what lets paths be looked up by Icon.
		if (iconPaths == null) {
			iconPaths = IconUtility.getIconsFromDirectory(null,
					getIconDirectory(), "png");
		}		
	    List<Icon> icons = new ArrayList<Icon>(iconPaths.keySet());

	    // Sorts icons by file path so the combo box order is stable; an icon whose path is null
	    // sorts first.
	    Collections.sort(icons, new Comparator<Icon>() {
	    	public int compare(final Icon icon, final Icon other) {
	    		String path = iconPaths.get(icon);
	    		String otherPath = iconPaths.get(other);

	    		if (path == null) {
	    			if (otherPath == null) {
	    				return 0;
	    			}
	    			return -1;
	    		}
	    		return path.compareTo(otherPath);
	    	}
	    });
	    
	    Vector<Icon> iconsVector = new Vector<Icon>(icons);
	    
	    if (icons.isEmpty()) {
	    	icons.add(null);
	    }
	    iconComboBox = new JComboBox(iconsVector);		
		Utility.addSpringPanel(panel, Messages.getString("FilterDialog.19"),
				iconComboBox, 'I');

		// Renders each entry as the icon alone, with no text; the selection state is not drawn.
		iconComboBox.setRenderer(new ListCellRenderer() {
			public Component getListCellRendererComponent(
	                JList list,
	                Object value,
	                int index,
	                boolean isSelected,
	                boolean hasFocus) {
				Icon icon = (Icon) value;
	            return new JLabel(icon);
	        }	
	    });
		
		// Lays out the two label/field rows as a 2 by 2 grid with no padding or gaps.
		SpringUtilities.makeCompactGrid(panel,
				2, 2,
				0, 0,
				0, 0);
		
		return panel;
	}
	
	/**
	 * 
	 * createFileTypesPanel creates file types panels
	 * @return
	 */
	private JPanel createFileTypesPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		
		panel.setBorder(BorderFactory.createTitledBorder(
				Messages.getString("FilterDialog.20")));
				
		// get file types		
		DataService<FileType, Long> fileTypesService = FileTypeDataServiceFactory.getFactory().getDataService();
		try {
			// If loading fails, the error is logged and the dialog continues with an empty list,
			// so the table is empty and saving reports that no type is ticked.
			fileTypes = fileTypesService.getAll();
		}
		catch (DataServiceException e) {
			LOG.error(e);
			fileTypes = new ArrayList<FileType>();
		}
		
		// Records the position of each type the filter already contains; reset later ticks these
		// rows. E.g. with types [doc, pdf, txt] and a filter holding pdf and txt, indexes becomes
		// [1, 2].
		if (filter != null) {
			indexes = new ArrayList<Integer>();
			for (int i = 0; i < fileTypes.size(); i++) {
				if (filter.hasFileType(fileTypes.get(i))) {
					indexes.add(i);
				}
			}			
		}
		
		table = new JTable();
		JScrollPane scrollPane = new JScrollPane(table);
		// Must run after fileTypes is loaded, because it copies that list into the model.
		setupTable();		
		panel.add(scrollPane);
		panel.add(createAddFileTypePanel(), BorderLayout.SOUTH);
		
		return panel;
	}
	
	/**
	 * 
	 * createAddFileTypePanel creates add file type panel
	 * @return
	 */
	private JPanel createAddFileTypePanel() {
		JPanel fileTypePanel = new JPanel(new BorderLayout());		
		JPanel panel = new JPanel(new SpringLayout());
		fileTypePanel.setBorder(BorderFactory.createTitledBorder(
				Messages.getString("FilterDialog.21")));		
		// Add/update button, disabled until the extension field has text.
		final JButton button = new JButton(Messages.getString("FilterDialog.22"));
		button.setMnemonic(Messages.getString("FilterDialog.25").charAt(0));
		button.setEnabled(false);
		final JTextField extensionTextField = new JLimitedTextField(
					MAX_EXTENSION_LENGTH, MAX_EXTENSION_LENGTH, true);
		Utility.addSpringPanel(panel, Messages.getString("FilterDialog.23"),
				extensionTextField, 'E');
		
		final JTextField descriptionTextField = new JLimitedTextField(
				MAX_NAME_LENGTH, MAX_DESCRIPTION_LENGTH, true);
		
		// Each edit strips a leading dot and looks the name up case-insensitively; a match fills
		// in the known description, no match clears it. For example, typing ".PDF" finds an
		// existing "pdf" type and shows its description.
		extensionTextField.getDocument().addDocumentListener(new DocumentListener() {
			// Attribute changes do not alter the text, so there is nothing to refresh.
			public void changedUpdate(DocumentEvent event) {
			}
			public void insertUpdate(DocumentEvent event) {
				String text = extensionTextField.getText();				
				String name = text;
				// When the text starts with a dot, every dot is removed, not only the first:
				// ".tar.gz" becomes "targz".
				if (name.startsWith(".")) {
					name = name.replace(".", "");
				}								
				// The enable state follows the raw text, so a lone "." still enables the button.
				if (text.length() > 0) {
					button.setEnabled(true);
				}
				else {
					button.setEnabled(false);
				}
				boolean isFound = false;
				for (FileType fileType : fileTypes) {
					if (fileType.getName().equalsIgnoreCase(name)) {
						descriptionTextField.setText(fileType.getDescription());
						isFound = true;
						break;
					}
				}
				if (!isFound) {
					descriptionTextField.setText("");
				}
			}
			// Same steps as insertUpdate, so deleting characters also refreshes the button and
			// description.
			public void removeUpdate(DocumentEvent event) {
				String text = extensionTextField.getText();
				String name = text;
				if (name.startsWith(".")) {
					name = name.replace(".", "");
				}				
				if (text.length() > 0) {
					button.setEnabled(true);
				}
				else {
					button.setEnabled(false);
				}
				boolean isFound = false;
				for (FileType fileType : fileTypes) {
					if (fileType.getName().equalsIgnoreCase(name)) {
						descriptionTextField.setText(fileType.getDescription());
						isFound = true;
						break;
					}
				}	
				if (!isFound) {
					descriptionTextField.setText("");
				}				
			}			
		});

		Utility.addSpringPanel(panel, Messages.getString("FilterDialog.32"),
				descriptionTextField, 'D');
		
		// Captured so the listener can parent its error dialog on this dialog.
		final JDialog dialog = this;
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				DataService<FileType, Long> dataService;
				FileTypeDataServiceFactory factory = FileTypeDataServiceFactory.getFactory();
				dataService = factory.getDataService();				
				
				String name = extensionTextField.getText();				
				if (name.startsWith(".")) {
					name = name.replace(".", "");
				}
				try {
					FileType oldFileType = null;
					// An existing type with the same name, ignoring case, is updated instead of
					// duplicated.
					for (FileType fileType : fileTypes) {
						if (fileType.getName().equalsIgnoreCase(name)) {
							oldFileType = fileType;
							break;
						}
					}
					
					int rowIndex = 0;
					FileType newFileType = null;
					if (oldFileType != null) {
						// Keeps the existing id and icon, taking the typed name and the edited
						// description.
						FileType fileType = new FileTypeImpl(
								oldFileType.getId(), name, false,
								oldFileType.getIconUri(),
								descriptionTextField.getText());
						newFileType = dataService.update(fileType);
						// updateFileType also ticks the row, so an updated type becomes part of
						// the filter.
						rowIndex = model.updateFileType(newFileType);
					}
					else {
						newFileType =
								dataService.add(new FileTypeImpl(name,
										false, null,
										descriptionTextField.getText()));
						// Passing true both ticks the new row and fires the insert event; the row
						// is appended at the end.
						rowIndex = model.addFileType(newFileType, true);
					}
					if (newFileType != null) {
						if (oldFileType != null) {
							// Mirrors the model change in fileTypes so model row i still maps to
							// fileTypes index i at save time.
							fileTypes.set(fileTypes.indexOf(oldFileType), newFileType);
						}
						else {
							fileTypes.add(newFileType);
						}
						// The model index is converted to a view index because the sorter may have
						// moved the row; the table then scrolls to show it.
						int viewIndex =
								table.getRowSorter().convertRowIndexToView(
										rowIndex);
						table.scrollRectToVisible(table.getCellRect(viewIndex,										
												0, false));
						extensionTextField.setText("");
						descriptionTextField.setText("");						
					}
				}
				catch (Exception e) {
					LOG.error(e);
					JOptionPane.showMessageDialog(dialog,
							Messages.getString("FilterDialog.38"),
							Messages.getString("FilterDialog.39"),
					    JOptionPane.ERROR_MESSAGE);					
				}
			}
		});
		SpringUtilities.makeCompactGrid(panel,
				2, 2,
				0, 0,
				0, 0);
		
		fileTypePanel.add(panel);
		panel = new JPanel();
		panel.add(button);
		fileTypePanel.add(panel, BorderLayout.SOUTH);
		return fileTypePanel;
	}

	/**
	 * 
	 * setupTable sets up table
	 *
	 */
	private void setupTable() {
		// The auto-created sorter is what getRowSorter returns later for toggleSortOrder and
		// convertRowIndexToView.
		table.setAutoCreateRowSorter(true);
		table.setFillsViewportHeight(true);
		// Rows cannot be selected; the checkbox column is the only interaction.
		table.setRowSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnSelectionAllowed(false);
		
		JTableHeader header = table.getTableHeader();
		header.setFont(new Font("SansSerif", Font.PLAIN, 12));
		DefaultTableCellRenderer headerRenderer =		
				(DefaultTableCellRenderer) header.getDefaultRenderer();
		headerRenderer.setHorizontalAlignment(SwingConstants.CENTER);		
		
		// Selectable mode puts the Boolean checkbox in column 0, before name and description.
		model = new FilterTableModel(true);
		table.setModel(model);
		
		model.setFileTypes(fileTypes);
		// Sorts by the name column, ascending on this first toggle.
		table.getRowSorter().toggleSortOrder(1);
		// Column 0 is the checkbox, capped at 70 pixels; column 1, the name, is fixed at 100.
		TableColumn col = table.getColumnModel().getColumn(0);
		col.setMaxWidth(70);
		col = table.getColumnModel().getColumn(1);
		col.setMinWidth(100);
		col.setMaxWidth(100);	
	}
	
	/**
	 * 
	 * getIconIndex gets index of the passed in icon uri
	 * @param iconUri
	 * @return
	 */
	private int getIconIndex(String iconUri) {		
		// Returns the first combo position whose icon path equals iconUri, falling back to 0 when
		// none does.
		for (int i = 0; i < iconComboBox.getItemCount(); i++) {
			Icon icon = (Icon) iconComboBox.getItemAt(i);
			String path = iconPaths.get(icon);
			if (path != null) {
				if (iconUri.equals(path)) {
					return i;
				}
			}
		}
		return 0;
	}

	private String getSelectedIconUri() {
		// Maps the selected Icon back to its path through the shared iconPaths map; that path is
		// what the filter stores.
		Icon icon = (Icon) iconComboBox.getSelectedItem();

		return iconPaths.get(icon);
	}
	
	/**
	 * 
	 * reset resets filter dialog
	 *
	 */
	private void reset() {
		String name = null;
		int index = 0;
		// An edited filter gets its displayed name, its icon's position and its original ticked
		// types; a new filter gets an empty name, the first icon and no ticks.
		if (filter != null) {
			name = getFilterName(filter);
			index = getIconIndex(filter.getIconUri());
			model.setSelected(indexes);
		}
		else {
			name = "";
			index = 0;
			model.unselectAll();
		}
		nameTextField.setText(name);
		// setSelectedIndex(0) would throw on an empty combo box, so the icon is only set when
		// there are entries.
		if (iconComboBox.getModel().getSize() > 0) {
			iconComboBox.setSelectedIndex(index);
		}
		nameTextField.requestFocusInWindow();
		
	}
	
	/**
	 * 
	 * getFilterName gets filter name
	 * @param filter
	 * @return
	 */
	private String getFilterName(FileTypeFilter filter) {
		// Default filters store a message key as their name; it is shown translated when the
		// bundle has that key, otherwise as is.
		String name =  filter.getName();
		if (filter.isDefault()) {
			if (Messages.containsKey(name)) {				
				return Messages.getString(name);
			}			
		}
		return name;
	}
}
