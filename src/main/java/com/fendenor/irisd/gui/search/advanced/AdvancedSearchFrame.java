/*
 * Shows a modal dialog that collects advanced search criteria and turns them into one query string
 * for the SearchPanel. The criteria are search terms, an exact phrase, exclusions, file type, size
 * and a modified-date range, plus email sender, recipient and attachments. The constructor stacks
 * three panels, and their setup methods create the fields that createAdvancedQuery later reads.
 * When the search button is pressed, the dialog is disposed and createAdvancedQuery builds the
 * query. It appends each non-empty clause, adding " AND" before a clause whenever text already
 * precedes it. Exclusion terms are the exception and are appended with no AND. Helper methods
 * build the file type, email, size and date clauses.
 */
package com.fendenor.irisd.gui.search.advanced;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.SearchPanel;
import com.fendenor.irisd.layout.SpringUtilities;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.search.dataservice.DataService;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filetype.FileTypeImpl;
import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

public class AdvancedSearchFrame extends JDialog {

	private static final long serialVersionUID = 1L;

	private static final Logger LOG = Logger.getLogger(AdvancedSearchFrame.class);

	private static final int FRAME_HEIGHT = 430;

	private static final int FRAME_WIDTH = 350;

	private static final int TEXT_FIELD_SIZE = 25;

	private JTextField searchTermsTextField;

	private JTextField exactPhraseTextField;

	private JTextField exclusionTermsTextField;

	private JComboBox<FileType> fileTypeComboBox;

	private JDateChooser jdcFrom;

	private JDateChooser jdcTo;

	private JComboBox<String> fileSizeComboBox;

	private JTextField emailFromTextField;

	private JTextField emailToTextField;

	private JCheckBox emailAttachmentsCheckBox;

	/**
	 * Receives the finished query through submitAdvancedSearch; it is set once in the constructor
	 * and never replaced.
	 */
	private final SearchPanel searchPanel;

	public AdvancedSearchFrame(final SearchPanel iSearchPanel, final Window iWindow) {
		// APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is disposed.
		super(iWindow, Dialog.ModalityType.APPLICATION_MODAL);
		searchPanel = iSearchPanel;

		setTitle(Messages.getString("AdvancedSearchFrame.0")); //$NON-NLS-1$
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
		setResizable(false);
		// iWindow is dereferenced here, so the owner window must not be null.
		setIconImages(iWindow.getIconImages());
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLayout(new BorderLayout());
		setLocationRelativeTo(iWindow);
		final JPanel panel = new JPanel(new BorderLayout());
		panel.add(setupSearchPanel(), BorderLayout.NORTH);
		panel.add(setupEmailPanel(), BorderLayout.CENTER);
		panel.add(setupButtonPanel(), BorderLayout.SOUTH);
		add(panel);
		pack();
	}

	private JPanel setupSearchPanel() {
		final JPanel panel = new JPanel(new SpringLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AdvancedSearchFrame.21"))); //$NON-NLS-1$

		searchTermsTextField = new JTextField(TEXT_FIELD_SIZE);
		Utility.addSpringPanel(panel, Messages.getString("AdvancedSearchFrame.2"), searchTermsTextField, Character.valueOf('S')); //$NON-NLS-1$
		searchTermsTextField.requestFocusInWindow();

		exactPhraseTextField = new JTextField(TEXT_FIELD_SIZE);
		Utility.addSpringPanel(panel, Messages.getString("AdvancedSearchFrame.3"), exactPhraseTextField, Character.valueOf('E')); //$NON-NLS-1$

		exclusionTermsTextField = new JTextField(TEXT_FIELD_SIZE);
		Utility.addSpringPanel(panel, Messages.getString("AdvancedSearchFrame.4"), exclusionTermsTextField, Character.valueOf('X')); //$NON-NLS-1$

		// If the file type service fails, the error is only logged and the file type row is never
		// added, so fileTypeComboBox stays null; makeCompactGrid and createAdvancedQuery both
		// check for that.
		try {

			final DataService<FileType, Long> fileTypesService = FileTypeDataServiceFactory.getFactory().getDataService();
			final List<FileType> fileTypes = fileTypesService.getAll();
			final List<FileType> types = new ArrayList<>();
			// Sorts the list returned by getAll in place. Names are compared ignoring case; names
			// differing only in case fall back to a case-sensitive compare, so "PDF" sorts before
			// "pdf"; identical names are ordered by id, giving a total order.
			Collections.sort(fileTypes, new Comparator<FileType>() {
				@Override
				public int compare(final FileType o1, final FileType o2) {
					final String name1 = o1.getName();
					final String name2 = o2.getName();
					if (name1.equals(name2)) {
						return o1.getId().compareTo(o2.getId());
					}
					if (name1.equalsIgnoreCase(name2)) {
						return name1.compareTo(name2);
					}
					return name1.compareToIgnoreCase(name2);
				}
			});

			// A blank entry is placed first and is therefore selected by default; its name trims
			// to empty, so createFileTypeQuery adds no clause for it, and its empty description
			// keeps the renderer from adding parentheses.
			types.add(new FileTypeImpl(" ", false, null, "")); //$NON-NLS-1$ //$NON-NLS-2$
			types.addAll(fileTypes);

			fileTypeComboBox = new JComboBox<>(types.toArray(new FileType[0]));
			fileTypeComboBox.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = -2262555549091381923L;

				@Override
				public Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected,
						final boolean cellHasFocus) {
					final StringBuilder builder = new StringBuilder();
					if (value instanceof FileType) {
						final FileType fileType = (FileType) value;
						builder.append(fileType.getName());
						final String description = fileType.getDescription();
						// getDescription is called without a null check, so every stored file type
						// needs a non-null description.
						if (!description.isEmpty()) {
							builder.append(" ("); //$NON-NLS-1$
							// Descriptions over 25 characters are cut to 23 plus "...", so a
							// 30-character description is shown as 26 characters inside the
							// parentheses.
							if (description.length() > 25) {
								builder.append(description.substring(0, 23)).append("..."); //$NON-NLS-1$
							} else {
								builder.append(description);
							}
							builder.append(")"); //$NON-NLS-1$
						}
					}
					// The built text replaces the value, so anything that is not a FileType, such
					// as null when nothing is selected, renders as an empty cell.
					return super.getListCellRendererComponent(list, builder.toString(), index, isSelected, cellHasFocus);
				}

			});
			Utility.addSpringPanel(panel, Messages.getString("AdvancedSearchFrame.5"), fileTypeComboBox, Character.valueOf('F')); //$NON-NLS-1$
		} catch (final DataServiceException e) {
			LOG.error(e);
		}

		// The empty first entry means no size filter; createFileSizeQuery matches the other three
		// labels by the same message keys, so they must stay in step.
		final String[] fileSizes = { "", Messages.getString("AdvancedSearchFrame.13"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("AdvancedSearchFrame.12"), Messages.getString("AdvancedSearchFrame.31") }; //$NON-NLS-1$ //$NON-NLS-2$
		fileSizeComboBox = new JComboBox<>(fileSizes);
		Utility.addSpringPanel(panel, Messages.getString("AdvancedSearchFrame.7"), fileSizeComboBox, Character.valueOf('z')); //$NON-NLS-1$

		jdcFrom = new JDateChooser();
		jdcFrom.setDateFormatString("yyyy/MM/dd"); //$NON-NLS-1$
		final JLabel datesLabel = new JLabel(Messages.getString("AdvancedSearchFrame.6")); //$NON-NLS-1$
		datesLabel.setLabelFor(jdcFrom);
		datesLabel.setDisplayedMnemonic('D');

		jdcTo = new JDateChooser();
		jdcTo.setDateFormatString("yyyy/MM/dd"); //$NON-NLS-1$

		final JPanel dateLabelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		dateLabelPanel.add(datesLabel);

		final JPanel dateRangePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		dateRangePanel.add(jdcFrom);
		final JLabel toLabel = new JLabel(" " + Messages.getString("AdvancedSearchFrame.61") + " "); //$NON-NLS-1$ //$NON-NLS-2$
		toLabel.setLabelFor(jdcTo);
		toLabel.setDisplayedMnemonic('t');
		dateRangePanel.add(toLabel);
		dateRangePanel.add(jdcTo);

		panel.add(dateLabelPanel);
		panel.add(dateRangePanel);

		// Six rows of label and field, or five when the file type row was not added, two columns.
		// The date label panel and the range panel fill the two cells of the last row.
		SpringUtilities.makeCompactGrid(panel, fileTypeComboBox != null ? 6 : 5, 2, 0, 0, 0, 0);
		return panel;
	}

	private JPanel setupEmailPanel() {
		final JPanel emailPanel = new JPanel(new SpringLayout());
		emailPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("AdvancedSearchFrame.8"))); //$NON-NLS-1$

		emailFromTextField = new JTextField(TEXT_FIELD_SIZE);
		Utility.addSpringPanel(emailPanel, Messages.getString("AdvancedSearchFrame.9"), emailFromTextField, Character.valueOf('m')); //$NON-NLS-1$

		emailToTextField = new JTextField(TEXT_FIELD_SIZE);
		Utility.addSpringPanel(emailPanel, Messages.getString("AdvancedSearchFrame.10"), emailToTextField, Character.valueOf('o')); //$NON-NLS-1$

		emailAttachmentsCheckBox = new JCheckBox();
		emailAttachmentsCheckBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		Utility.addSpringPanel(emailPanel, Messages.getString("AdvancedSearchFrame.11"), emailAttachmentsCheckBox, Character.valueOf('h')); //$NON-NLS-1$

		// Three rows of label and field in two columns, one row per addSpringPanel call above.
		SpringUtilities.makeCompactGrid(emailPanel, 3, 2, 0, 0, 0, 0);
		return emailPanel;
	}

	private JPanel setupButtonPanel() {
		final JPanel buttonPanel = new JPanel();

		final JButton searchButton = new JButton(Messages.getString("AdvancedSearchFrame.35")); //$NON-NLS-1$
		searchButton.setDefaultCapable(true);
		searchButton.setMnemonic('a');
		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent iActionEvent) {
				// The dialog is disposed before the query is built; the fields keep their text
				// afterwards, so createAdvancedQuery can still read them.
				dispose();
				searchPanel.submitAdvancedSearch(createAdvancedQuery());
			}
		});
		buttonPanel.add(searchButton);
		// As the default button, it runs the search when Enter is pressed in the dialog.
		getRootPane().setDefaultButton(searchButton);

		final JButton cancelButton = new JButton(Messages.getString("AdvancedSearchFrame.97")); //$NON-NLS-1$
		buttonPanel.add(cancelButton);
		cancelButton.setMnemonic('C');
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent iActionEvent) {
				dispose();
			}
		});
		return buttonPanel;
	}

	/**
	 * Example: terms "a  b", phrase "x y" and exclusions "c d" give (a b) AND "x y" -c -d. When
	 * the search terms are empty, the result starts with a space, because every other clause
	 * begins with one.
	 */
	private String createAdvancedQuery() {
		final StringBuilder searchString = new StringBuilder();

		/*
		 * Search Terms
		 */
		if (!searchTermsTextField.getText().trim().equals("")) //$NON-NLS-1$
		{
			// Runs of whitespace inside the terms are collapsed to single spaces before the terms
			// are wrapped in parentheses.
			searchString.append("(" + searchTermsTextField.getText().replaceAll("\\s+", " ").trim() + ")"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		/*
		 * Exact Phrase
		 */
		if (!exactPhraseTextField.getText().trim().equals("")) //$NON-NLS-1$
		{
			// Only the search terms can precede the phrase, so only that field decides whether "
			// AND" is needed.
			if (!searchTermsTextField.getText().trim().equals("")) //$NON-NLS-1$
			{
				searchString.append(" AND"); //$NON-NLS-1$
			}
			searchString.append(" \"" + exactPhraseTextField.getText().replaceAll("\\s+", " ").trim() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
		}

		/*
		 * Exclusion Terms
		 */
		if (!exclusionTermsTextField.getText().trim().equals("")) //$NON-NLS-1$
		{
			final String text = exclusionTermsTextField.getText().replaceAll("\\s+", " ").trim(); //$NON-NLS-1$ //$NON-NLS-2$
			final String[] terms = text.split("\\s+"); //$NON-NLS-1$
			for (final String currTerm : terms) {
				// Each exclusion becomes " -term" with no AND. Later clauses test the whole
				// builder, so they do get " AND" after exclusions.
				searchString.append(" -" + currTerm); //$NON-NLS-1$
			}
		}

		/*
		 * File Types
		 */
		if (fileTypeComboBox != null && fileTypeComboBox.getSelectedItem() != null) {
			final String fileTypeQuery = createFileTypeQuery();

			// For the blank entry createFileTypeQuery returns "", and this check keeps a dangling
			// " AND" out of the query.
			if (fileTypeQuery != null && !fileTypeQuery.isEmpty()) {
				if (!searchString.toString().trim().equals("")) //$NON-NLS-1$
				{
					searchString.append(" AND"); //$NON-NLS-1$
				}
				searchString.append(fileTypeQuery);
			}
		}

		/*
		 * Email criteria
		 */
		final String emailQuery = createEmailQuery();

		if (emailQuery != null && !emailQuery.isEmpty()) {
			if (!searchString.toString().trim().equals("")) //$NON-NLS-1$
			{
				searchString.append(" AND"); //$NON-NLS-1$
			}
			searchString.append(emailQuery);
		}

		/*
		 * file size
		 */
		if (null != fileSizeComboBox.getSelectedItem()) {
			final String fileSizeQuery = createFileSizeQuery();

			// createFileSizeQuery returns null for the empty entry or an unmatched label, so no
			// clause or AND is added.
			if (fileSizeQuery != null) {
				if (!searchString.toString().trim().equals("")) //$NON-NLS-1$
				{
					searchString.append(" AND"); //$NON-NLS-1$
				}
				searchString.append(fileSizeQuery);
			}

		}
		// Either bound alone is enough; createDateQuery fills in the missing side.
		if (null != jdcFrom.getDate() || null != jdcTo.getDate()) {
			if (!searchString.toString().trim().equals("")) //$NON-NLS-1$
			{
				searchString.append(" AND"); //$NON-NLS-1$
			}
			searchString.append(createDateQuery());
		}

		return searchString.toString();
	}

	/**
	 * Returns " EXT:" plus the trimmed name, "" for a blank name or a non-FileType item, and null
	 * only when nothing is selected.
	 */
	private String createFileTypeQuery() {
		final Object selectedItem = fileTypeComboBox.getSelectedItem();
		if (selectedItem == null) {
			return null;
		}
		final StringBuilder searchString = new StringBuilder();
		if (selectedItem instanceof FileType) {
			final FileType fileType = (FileType) selectedItem;
			final String name = fileType.getName().trim();
			if (!name.isEmpty()) {
				searchString.append(" EXT:" + name); //$NON-NLS-1$
			}
		}
		return searchString.toString();
	}

	/**
	 * Example: from "x", to "y" and the attachment box ticked give " FROM:x AND TO:y AND
	 * ATTACHMENT_COUNT:[1 TO 9*]". The attachment clause is added even when both address fields
	 * are empty.
	 */
	private String createEmailQuery() {
		final StringBuilder searchString = new StringBuilder();

		if (!emailFromTextField.getText().trim().equals("") || !emailToTextField.getText().trim().equals("")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			if (!emailFromTextField.getText().trim().equals("")) //$NON-NLS-1$
			{
				searchString.append(" FROM:"); //$NON-NLS-1$
				searchString.append(emailFromTextField.getText().trim());
			}

			if (!emailToTextField.getText().trim().equals("")) //$NON-NLS-1$
			{
				if (!searchString.toString().trim().equals("")) //$NON-NLS-1$
				{
					// " AND" is needed only when a FROM clause was already written.
					searchString.append(" AND"); //$NON-NLS-1$
				}
				searchString.append(" TO:"); //$NON-NLS-1$
				searchString.append(emailToTextField.getText().trim());
			}
		}

		if (emailAttachmentsCheckBox.isSelected()) {
			if (!searchString.toString().trim().equals("")) //$NON-NLS-1$
			{
				searchString.append(" AND"); //$NON-NLS-1$
			}
			searchString.append(" ATTACHMENT_COUNT:[1 TO 9*]"); //$NON-NLS-1$
		}

		return searchString.toString();
	}

	/**
	 * Maps the three size labels to fixed bounds: 0 to 1024, 1025 to 5120, and 5121 to
	 * Long.MAX_VALUE. The label is matched by string equality against the same messages used to
	 * fill the combo box.
	 */
	private String createFileSizeQuery() {
		String min = ""; //$NON-NLS-1$
		String max = ""; //$NON-NLS-1$

		if (!fileSizeComboBox.getSelectedItem().toString().trim().equals("")) //$NON-NLS-1$
		{
			final String val = fileSizeComboBox.getSelectedItem().toString().trim();
			if (val.equals(Messages.getString("AdvancedSearchFrame.13"))) { //$NON-NLS-1$
				min = "0"; //$NON-NLS-1$
				max = "1024"; //$NON-NLS-1$
			} else if (val.equals(Messages.getString("AdvancedSearchFrame.12"))) { //$NON-NLS-1$
				min = "1025"; //$NON-NLS-1$
				max = "5120"; //$NON-NLS-1$
			} else if (val.equals(Messages.getString("AdvancedSearchFrame.31"))) { //$NON-NLS-1$
				min = "5121"; //$NON-NLS-1$
				max = Long.toString(Long.MAX_VALUE);
			}
		}

		// min stays "" for the empty entry or an unrecognised label, and that case returns null
		// rather than an empty string.
		if (!min.equals("")) //$NON-NLS-1$
		{
			return " RESOURCE_SIZE:[" + min + " TO " + max + "]"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		return null;
	}

	/**
	 * A missing From bound becomes "0" and a missing To bound becomes Long.MAX_VALUE. If min is
	 * equal to or after max, the bounds are swapped, so the earlier time is always written first.
	 */
	private String createDateQuery() {
		String max = null;
		String min = null;
		String range = " LAST_MODIFIED_DATE:["; //$NON-NLS-1$

		if (null != jdcFrom.getDate()) {
			// The chosen date becomes epoch milliseconds, including whatever time of day the
			// chooser's calendar holds.
			min = this.chosenDateToString(jdcFrom.getCalendar());
		} else {
			min = "0"; //$NON-NLS-1$
		}

		if (null != jdcTo.getDate()) {
			max = this.chosenDateToString(jdcTo.getCalendar());
		} else {
			max = Long.toString(Long.MAX_VALUE);
		}

		// Both bounds are parsed back to longs, so the comparison is numeric. Example: From set to
		// 5000 ms and To empty gives " LAST_MODIFIED_DATE:[5000 TO 9223372036854775807]". Equal
		// bounds take the else branch and write the same value twice.
		final int order = Long.valueOf(min).compareTo(Long.valueOf(max));

		if (order < 0) {
			range = range + min + " TO " + max; //$NON-NLS-1$
		} else {
			range = range + max + " TO " + min; //$NON-NLS-1$
		}

		range = range + "]"; //$NON-NLS-1$
		return range;
	}

	private String chosenDateToString(final Calendar date) {
		// Calendar.getTime().getTime() yields milliseconds since the epoch, written as a decimal
		// string.
		return Long.toString(date.getTime().getTime());
	}
}
