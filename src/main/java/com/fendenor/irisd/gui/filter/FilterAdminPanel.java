/*
 * Administers file-type filters, showing the filter list on the left and the selected filter's
 * table in the centre, with Add, Edit, Delete and Close buttons. setup creates the table model
 * first, then loads and sorts every filter from the data service into both the filters field and
 * listModel. After that it builds the Edit and Delete buttons and selects the first entry. The
 * selection listener then pushes that filter into the table model and enables Edit and Delete, so
 * the buttons must already exist by then. The panel also listens to the data service: added,
 * removed and updated keep filters and listModel holding the same filters in the same sorted
 * order.
 */
package com.fendenor.irisd.gui.filter;

import com.fendenor.irisd.gui.BasePanel;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.searcher.search.dataservice.DataService;
import com.fendenor.searcher.search.dataservice.DataServiceListener;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;

public final class FilterAdminPanel extends BasePanel implements
		DataServiceListener<FileTypeFilter> {
	private static final long serialVersionUID = -8497083872061840573L;
	private static final Logger LOG = Logger.getLogger(FilterAdminPanel.class);
	/**
	 * Right inset of the Close button's grid cell; it is also published through
	 * getCloseButtonRightSpacing.
	 */
	private static final int CLOSE_BUTTON_RIGHT_SPACING = 10;

	private JList filtersList = null;

	/**
	 * Transient, so the data service is not serialized with the panel.
	 */
	private transient DataService<FileTypeFilter, Long> filterService = null;
	private JTable table = null;
	private DefaultListModel listModel = null;
	/**
	 * Kept in the same order as listModel. added and updated use indexOf in this list as the
	 * insertion index in listModel, so the two must stay in step.
	 */
	private List<FileTypeFilter> filters = null;
	private FilterTableModel model = null;
	private JButton deleteButton = null;
	private JButton editButton = null;

	/**
	 * Never calls setup, so no components or service listener are created.
	 */
	private FilterAdminPanel() {
		super(null);
	}

	public FilterAdminPanel(final Window window) {
		super(window);
		setup();
	}

	private void setup() {

		JPanel addPanel = new JPanel();
		addPanel.setOpaque(false);
		getTopPanel().add(addPanel, BorderLayout.WEST);

		JLabel addLabel = new JLabel(Messages.getString("FilterAdminPanel.0")); //$NON-NLS-1$
		addPanel.add(addLabel);

		JButton addButton = new JButton(Messages.getString("FilterAdminPanel.1")); //$NON-NLS-1$
		addButton.setMnemonic(Messages.getString("FilterAdminPanel.17").charAt(0)); //$NON-NLS-1$
		addButton.setOpaque(false);
		Icon addIcon = IconUtility.getIcon("admin.add", "cog_add.png"); //$NON-NLS-1$ //$NON-NLS-2$
		if (addIcon != null) {
			addButton.setIcon(addIcon);
		}
		addPanel.add(addButton);
		addButton.setDefaultCapable(true);
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// A FilterDialog with no filter argument creates a new one. Any filter the service
				// reports back arrives through added.
				FilterDialog filterDialog = new FilterDialog(getWindow());
				filterDialog.setVisible(true);
			}
		});

		JPanel bottomPanel = getBottomPanel();

		JPanel filterPanel = new JPanel(new BorderLayout());
		// The file-type table goes in CENTER and takes the extra width. The filter list sits in
		// WEST at a width fixed by its prototype cell.
		bottomPanel.add(createFileTypesPanel(), BorderLayout.CENTER);
		filterPanel.add(createFiltersPanel(), BorderLayout.CENTER);
		bottomPanel.add(filterPanel, BorderLayout.WEST);
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.weightx = 1;
		constraints.anchor = GridBagConstraints.LINE_END;

		JButton closeButton = new JButton(Messages.getString("FilterAdminPanel.4")); //$NON-NLS-1$
		// Both cells keep weightx 1 and anchor LINE_END. The first cell's left inset reserves
		// space equal to the Close button's preferred width.
		constraints.insets = new Insets(0, (int) closeButton.getPreferredSize().getWidth(), 0, 0);

		JPanel selectedPanel = createSelectedButtonPanel();
		buttonPanel.add(selectedPanel, constraints);

		constraints.gridx = 1;
		constraints.insets = new Insets(0, 0, 0, CLOSE_BUTTON_RIGHT_SPACING);
		constraints.anchor = GridBagConstraints.LINE_END;

		closeButton.setMnemonic(Messages.getString("FilterAdminPanel.18").charAt(0)); //$NON-NLS-1$
		JPanel closePanel = new JPanel(new BorderLayout());
		// Close gets the same top and bottom padding as the titled border around Edit and Delete,
		// so the buttons line up vertically.
		Insets borderInsets = selectedPanel.getBorder().getBorderInsets(selectedPanel);
		closePanel.setBorder(BorderFactory.createEmptyBorder(borderInsets.top, 0, borderInsets.bottom,
				0));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				getWindow().dispose();
			}
		});
		closePanel.add(closeButton);
		buttonPanel.add(closePanel, constraints);

		bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
		// Selecting index 0 fires the selection listener, which fills the table and enables Edit
		// and Delete. With no filters, both stay disabled.
		if (filtersList.getModel().getSize() > 0) {
			filtersList.setSelectedIndex(0);
		}
	}

	private JPanel createSelectedButtonPanel() {

		JPanel panel = new JPanel();
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("FilterAdminPanel.5"))); //$NON-NLS-1$

		deleteButton = new JButton(Messages.getString("FilterAdminPanel.6")); //$NON-NLS-1$
		deleteButton.setMnemonic(Messages.getString("FilterAdminPanel.10").charAt(0)); //$NON-NLS-1$
		Icon deleteIcon = IconUtility.getIcon("admin.delete", "cog_delete.png"); //$NON-NLS-1$ //$NON-NLS-2$
		if (deleteIcon != null) {
			deleteButton.setIcon(deleteIcon);
		}
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				FileTypeFilter filter = (FileTypeFilter) filtersList.getSelectedValue();
				String[] options = new String[2];
				options[0] = Messages.getString("FilterAdminPanel.2"); //$NON-NLS-1$
				options[1] = Messages.getString("FilterAdminPanel.3"); //$NON-NLS-1$
				JOptionPane optionPane = new JOptionPane(Messages.getString("FilterAdminPanel.9") + //$NON-NLS-1$
						" " + getFilterName(filter), JOptionPane.QUESTION_MESSAGE, //$NON-NLS-1$
						JOptionPane.YES_NO_OPTION, null, options);
				JDialog dialog = optionPane.createDialog(getWindow(),
						Messages.getString("FilterAdminPanel.6")); //$NON-NLS-1$
				dialog.setVisible(true);
				Object value = optionPane.getValue();
				// getValue is null when the dialog is closed without a choice. Anything other than
				// the first option cancels.
				if (value == null || !value.equals(options[0])) {
					return;
				}
				try {
					filterService.remove(filter);
				} catch (DataServiceException e) {
					LOG.error(e);
					String message = Messages.getString("FilterAdminPanel.10"); //$NON-NLS-1$
					JOptionPane.showMessageDialog(getWindow(), message, Messages.getString("FilterAdminPanel.11"), //$NON-NLS-1$
							JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Read before removal, so the selection lands on the same index, which is the next
				// item or the new last item. For example, with 3 items, deleting index 2 leaves
				// size 2, and min(2, 1) selects index 1.
				int index = filtersList.getSelectedIndex();
				listModel.removeElement(filter);
				filters.remove(filter);
				if (listModel.size() > 0) {
					filtersList.setSelectedIndex(Math.min(index, listModel.size() - 1));
					model.setFilter((FileTypeFilter) filtersList.getSelectedValue());
				} else {
					model.setFilter(null);
				}
			}
		});
		panel.add(deleteButton);

		editButton = new JButton(Messages.getString("FilterAdminPanel.12")); //$NON-NLS-1$
		editButton.setMnemonic(Messages.getString("FilterAdminPanel.121").charAt(0)); //$NON-NLS-1$
		Icon editIcon = IconUtility.getIcon("admin.edit", "cog_edit.png"); //$NON-NLS-1$ //$NON-NLS-2$
		if (editIcon != null) {
			editButton.setIcon(editIcon);
		}
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				final FileTypeFilter filter = (FileTypeFilter) filtersList.getSelectedValue();
				FilterDialog filterDialog = new FilterDialog(getWindow(), filter);
				filterDialog.setVisible(true);
			}
		});
		editButton.setEnabled(false);
		panel.add(editButton);

		// Fixes the maximum size at the preferred size, so the panel does not stretch past what
		// its two buttons need.
		panel.setMaximumSize(panel.getPreferredSize());
		return panel;
	}

	private JPanel createFileTypesPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("FilterAdminPanel.15"))); //$NON-NLS-1$
		table = new JTable();
		JScrollPane scrollPane = new JScrollPane(table);
		table.setAutoCreateRowSorter(true);
		table.setFillsViewportHeight(true);
		table.setRowSelectionAllowed(false);
		table.getTableHeader().setReorderingAllowed(false);
		table.setColumnSelectionAllowed(false);

		JTableHeader header = table.getTableHeader();
		header.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 12));
		((DefaultTableCellRenderer) header.getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

		model = new FilterTableModel(false);
		table.setModel(model);
		// Sorts ascending on column 0. This has to follow setModel, because the auto-created
		// sorter is replaced when the model changes.
		table.getRowSorter().toggleSortOrder(0);

		// The first column is fixed at 105 pixels, and header resizing is turned off so users
		// cannot change it.
		TableColumn col = table.getColumnModel().getColumn(0);
		int width = 105;
		col.setMaxWidth(width);
		col.setMinWidth(width);
		table.getTableHeader().setResizingAllowed(false);
		panel.add(scrollPane);
		return panel;
	}

	private void sortFilters() {
		if (filters != null) {
			// FilterComparator alone decides each filter's position in both the list and
			// listModel.
			Collections.sort(filters, new FilterComparator());
		}
	}

	private JPanel createFiltersPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("FilterAdminPanel.16"))); //$NON-NLS-1$

		filterService = FileTypeFilterDataServiceFactory.getFactory().getDataService();
		// Registers this panel for the service's added, removed, updated, error, fatal and warn
		// callbacks.
		filterService.addDataServiceListener(this);
		Vector<FileTypeFilter> fileTypeFilters = new Vector<FileTypeFilter>();
		try {
			// If loading fails, filters is set to an empty list and the list starts empty.
			// sortFilters() still checks for null.
			filters = filterService.getAll();
			sortFilters();
			for (FileTypeFilter filter : filters) {
				fileTypeFilters.add(filter);
			}

		} catch (DataServiceException e) {
			LOG.error(e);
			filters = new Vector<FileTypeFilter>();
		}

		listModel = new DefaultListModel();
		for (FileTypeFilter filter : fileTypeFilters) {
			listModel.addElement(filter);
		}

		filtersList = new JList(listModel);
		// A 26-letter prototype name fixes every cell's size, so the list's width does not depend
		// on the real filter names.
		filtersList.setPrototypeCellValue(new FileTypeFilterImpl("abcdefghijklmnopqrstuvwxyz", null)); //$NON-NLS-1$
		final DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();

		filtersList.setCellRenderer(new ListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(final JList list, final Object value,
					final int index, final boolean isSelected, final boolean hasFocus) {
				// The default renderer supplies selection colours and resets the icon for values
				// that are not Icons. A filter without an icon therefore never shows the previous
				// row's icon.
				JLabel label = (JLabel) defaultRenderer.getListCellRendererComponent(list, value, index,
						isSelected, hasFocus);
				FileTypeFilter filter = (FileTypeFilter) value;
				label.setText(getFilterName(filter));
				String iconUri = filter.getIconUri();
				if (iconUri != null) {
					Icon icon = IconUtility.getIconFromDirectory(
							FilterDialog.getIconDirectory(), iconUri);
					if (icon != null) {
						label.setIcon(icon);
					}
				}
				return label;
			}
		});
		filtersList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent event) {
				// Skips intermediate events while the selection is still being dragged.
				if (event.getValueIsAdjusting()) {
					return;
				}
				if (filtersList.isSelectionEmpty()) {
					editButton.setEnabled(false);
					deleteButton.setEnabled(false);
					return;
				}
				FileTypeFilter filter = (FileTypeFilter) filtersList.getSelectedValue();
				model.setFilter(filter);
				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
			}
		});
		filtersList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// A double-click repeats the selection listener's work, then opens the edit dialog
				// for the selected filter.
				if (e.getClickCount() >= 2) {
					FileTypeFilter filter = (FileTypeFilter) filtersList.getSelectedValue();
					model.setFilter(filter);
					editButton.setEnabled(true);
					deleteButton.setEnabled(true);
					FilterDialog filterDialog = new FilterDialog(getWindow(), filter);
					filterDialog.setVisible(true);
				}
			}
		});
		filtersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JScrollPane scrollPane = new JScrollPane(filtersList);
		panel.add(scrollPane);
		return panel;
	}

	private String getFilterName(final FileTypeFilter filter) {
		String name = filter.getName();
		// A default filter's name is treated as a message key and translated when a translation
		// exists. Any other name is shown as stored.
		if (filter.isDefault() && Messages.containsKey(name)) {
			return Messages.getString(name);

		}
		return name;
	}

	@Override
	public void added(final FileTypeFilter filter) {
		// The filter is appended, re-sorted, and then inserted in listModel at its sorted index.
		// For example, with 3 entries, a filter that sorts last gets index 3, which is not below
		// size 3, so it is appended.
		filters.add(filter);
		sortFilters();
		int index = filters.indexOf(filter);
		if (index < listModel.size()) {
			listModel.insertElementAt(filter, index);

		} else {
			listModel.addElement(filter);
		}
		filtersList.setSelectedValue(filter, true);
		model.setFilter(filter);
	}

	@Override
	public void error(final Exception exception) {
		// error, fatal and warn only log at debug level. No message is shown to the user.
		LOG.debug(exception);
	}

	@Override
	public void fatal(final Exception exception) {
		LOG.debug(exception);
	}

	@Override
	public void removed(final FileTypeFilter filter) {
		// Before removing, the selection moves to the next item, or to the previous one if the
		// filter is last. For example, with 4 items, removing index 3 selects index 2. A sole item
		// leaves the selection empty, which disables Edit and Delete.
		int index = listModel.indexOf(filter);
		if (index != -1) {
			int size = listModel.getSize();
			if (index < size - 1) {
				filtersList.setSelectedIndex(index + 1);
			} else if (index > 0) {
				filtersList.setSelectedIndex(index - 1);
			}
		}
		listModel.removeElement(filter);
		filters.remove(filter);
	}

	@Override
	public void updated(final FileTypeFilter updatedFilter) {
		// Entries are matched by id, because the updated instance may be a different object from
		// the listed one.
		for (int i = 0; i < listModel.getSize(); ++i) {
			FileTypeFilter filter = (FileTypeFilter) listModel.get(i);
			if (filter.getId() == updatedFilter.getId()) {
				filters.remove(filter);
				filters.add(updatedFilter);
				sortFilters();
				listModel.remove(i);
				// After the removal at i, listModel is one shorter than filters. The sorted index
				// is therefore at most listModel's size, which insertElementAt accepts.
				listModel.insertElementAt(updatedFilter, filters.indexOf(updatedFilter));
				FileTypeFilter selectedFilter = (FileTypeFilter) filtersList.getSelectedValue();
				// If the removed entry was selected, the selection is now empty and the updated
				// filter is reselected. A selection on another filter is left as it is.
				if (selectedFilter == null || selectedFilter.getId() == updatedFilter.getId()) {
					model.setFilter(updatedFilter);
					filtersList.setSelectedValue(updatedFilter, true);
				}
				return;
			}
		}
	}

	public static int getCloseButtonRightSpacing() {
		return CLOSE_BUTTON_RIGHT_SPACING;
	}

	@Override
	public void warn(final Exception exception) {
		LOG.debug(exception);
	}
}
