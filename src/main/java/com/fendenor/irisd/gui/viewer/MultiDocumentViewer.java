/*
 * Keeps a sorted list of search hits in a combo box inside its own frame and shows one hit at a
 * time in a display that subclasses build. addSearchHits merges hits, rebuilds the combo model and
 * opens the frame on the first load. Each selection change goes through updateSearchHit, which
 * blocks input, builds the display on a SwingWorker thread and hands it to setGeneratedDisplay on
 * the event thread. Subclass constructors must call setup before any hits are added.
 */
package com.fendenor.irisd.gui.viewer;

import com.fendenor.irisd.gui.AWTEventHandler;
import com.fendenor.irisd.gui.viewer.tool.CloseAllTool;
import com.fendenor.irisd.gui.viewer.tool.CloseTool;
import com.fendenor.irisd.gui.viewer.tool.NextTool;
import com.fendenor.irisd.gui.viewer.tool.PreviousTool;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.searcher.search.SearchHit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

import org.apache.log4j.Logger;

/**
 * 
 * The base class for document viewers.
 * 
 * <p>
 * This class contains a combo box with some buttons to change document.
 * </p>
 * 
 *
 */
public abstract class MultiDocumentViewer implements ItemListener {

	private static final Logger LOG = Logger
			.getLogger(MultiDocumentViewer.class);

	/**
	 * Kept in the same order as the combo model, so a combo index is also an index into this list.
	 */
	private final List<SearchHit> searchHits = new LinkedList<SearchHit>();
	private final JFrame frame = new JFrame();

	private final AWTEventListener eventConsumer = new AWTEventHandler();
	private NextTool nextTool = null;
	private PreviousTool previousTool = null;

	private final JComboBox comboBox;

	private final DefaultComboBoxModel model;

	/**
	 * Set before the worker starts, so selecting the hit that is already being built or shown is
	 * skipped.
	 */
	private SearchHit displayedSearchHit = null;

	/**
	 * Creates the viewer.
	 */
	public MultiDocumentViewer() {
		model = new DefaultComboBoxModel();
		comboBox = new JComboBox(model);
		comboBox.addItemListener(this);
	}

	protected abstract Dimension getWindowSize();

	protected abstract boolean isResizable();

	protected abstract JComponent getDisplayComponent();

	/**
	 * Runs on a SwingWorker thread. It is also called with null after close empties the list, and
	 * a null return keeps the current display.
	 */
	protected abstract Component generateDisplay(SearchHit searchHit);

	protected abstract void setCurrentDisplay(Component component);

	protected abstract String getTitleDisplay(SearchHit searchHit);

	protected abstract boolean isAdd(SearchHit searchHit);

	public synchronized void addSearchHits(final List<SearchHit> addSearchHits,
			Window window) {

		if (addSearchHits == null) {
			LOG.debug("Null search hits");
			return;
		}

		// Taken before the merge, so the frame opens only when the list goes from empty to
		// non-empty.
		final boolean isLoad = searchHits.isEmpty();

		for (final SearchHit searchHit : addSearchHits) {
			if (!searchHits.contains(searchHit) && isAdd(searchHit)) {
				searchHits.add(searchHit);
			}
		}
		// sort the search hits and update the combo box.
		Collections.sort(searchHits, new Comparator<SearchHit>() {

			@Override
			public int compare(final SearchHit searchHit, final SearchHit other) {
				final String displayName = searchHit.getDisplayName();
				final String otherDisplayName = other.getDisplayName();
				// Both tests hold only for exactly equal names, and those are then ordered by path
				// ignoring case. Otherwise names are compared ignoring case, so "A.txt" sorts
				// before "b.txt".
				if (displayName.equalsIgnoreCase(otherDisplayName)
						&& displayName.equals(otherDisplayName)) {
					return searchHit.getPath().compareToIgnoreCase(
							other.getPath());
				} else {
					return displayName.compareToIgnoreCase(otherDisplayName);
				}
			}

		});
		final SearchHit currentSearchHit = (SearchHit) comboBox
				.getSelectedItem();
		// Detached while the model is rebuilt so that each remove and add does not start a display
		// update.
		comboBox.removeItemListener(this);
		model.removeAllElements();
		for (final SearchHit s : searchHits) {
			model.addElement(s);
		}
		comboBox.addItemListener(this);

		if (isLoad && !searchHits.isEmpty()) {
			/* Show the popup window. */
			frame.setLocationRelativeTo(window);
			frame.setVisible(true);
		}
		// The model may have silently selected its first added element while the listener was off,
		// so setSelectedIndex(0) can fire no event. This call makes sure a display is built, and
		// it returns early if that display already exists.
		if (currentSearchHit == null) {
			if (comboBox.getItemCount() > 0) {
				comboBox.setSelectedIndex(0);
			}
			updateSearchHit();
		} else {
			comboBox.setSelectedItem(currentSearchHit);
		}

		checkTools();

		frame.toFront();
		frame.requestFocus();
	}

	/**
	 * With three items and index 2, only Previous is enabled; with no items, both are off. The
	 * tools must already have been created by setup.
	 */
	private void checkTools() {
		final boolean isNextEnabled = comboBox.getSelectedIndex() < comboBox
				.getItemCount() - 1;
		final boolean isPreviousEnabled = comboBox.getSelectedIndex() > 0;
		nextTool.setEnabled(isNextEnabled);
		previousTool.setEnabled(isPreviousEnabled);
	}

	/**
	 * Input stays blocked until setGeneratedDisplay, or an error path in done, re-enables it.
	 */
	private synchronized void updateSearchHit() {

		setEnabled(false);
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		final SearchHit activeSearchHit = (SearchHit) comboBox
				.getSelectedItem();

		if (displayedSearchHit != null
				&& displayedSearchHit.equals(activeSearchHit)) {
			LOG.debug("Already displaying: " + activeSearchHit);
			setEnabled(true);
			return;
		}

		// don't redo setting the display the same document
		displayedSearchHit = activeSearchHit;

		// generate the display in a background thread
		final SwingWorker<Component, Void> worker = new SwingWorker<Component, Void>() {

			// Runs on the event thread. A failure in generateDisplay surfaces here as an
			// ExecutionException and only re-enables input, so the old display stays.
			@Override
			protected void done() {
				try {
					setGeneratedDisplay(get(), activeSearchHit);

				} catch (InterruptedException e) {
					LOG.error(e);
					setEnabled(true);
				} catch (ExecutionException e) {
					LOG.error(e, e);
					setEnabled(true);
				}
			}

			@Override
			protected Component doInBackground() throws Exception {
				try {
					return generateDisplay(activeSearchHit);
				} catch (Exception e) {
					throw e;
				}
			}
		};
		worker.execute();

		checkTools();
	}

	/**
	 * Re-enables input first so that a null component cannot leave the frame blocked.
	 */
	private synchronized void setGeneratedDisplay(
			final Component component, final SearchHit activeSearchHit) {
		setEnabled(true);
		if (component == null) {
			LOG.debug("The generated component is null");
			return;
		}
		setCurrentDisplay(component);

		frame.setTitle(getTitleDisplay(activeSearchHit));
		frame.setCursor(Cursor.getDefaultCursor());
	}

	public synchronized void closeCurrent() {
		if (searchHits.isEmpty()) {
			LOG.debug("Search hits already empty, can't close current");
			return;
		}
		final int index = comboBox.getSelectedIndex();
		final SearchHit searchHit = searchHits.remove(index);
		model.removeElement(searchHit);
		// Removing the selected element may already have moved the selection and fired an update,
		// in which case this repeated call returns early.
		if (!searchHits.isEmpty()) {
			updateSearchHit();
		} else {
			this.closeAll();
		}

		checkTools();
	}

	/**
	 * Disposing the frame fires windowClosed, which runs close again on the now empty list.
	 */
	public synchronized void closeAll() {
		close();
		frame.dispose();
	}

	/**
	 * Sets up the viewer after initial constructor executes.
	 * 
	 * <p>
	 * Derived classes should call this from within their constructors.
	 * </p>
	 */
	protected void setup() {
		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.setIconImage(IconUtility.getApplicationImage());

		// Closing the window itself clears the hits, so the next addSearchHits counts as a fresh
		// load and reopens the frame.
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent e) {
				close();
			}
		});

		final JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JPanel topPanel = new JPanel(new BorderLayout());

		final JLabel selectedLabel = new JLabel("Selected Document:");
		final Font oldFont = selectedLabel.getFont();
		final Font font = new Font(oldFont.getName(), Font.BOLD,
				oldFont.getSize());
		selectedLabel.setFont(font);
		selectedLabel.setLabelFor(comboBox);
		selectedLabel.setDisplayedMnemonic('S');

		// The prototype fixes the combo box width, whatever the display names are.
		comboBox.setPrototypeDisplayValue("abcdefghijklmnopqrstuvwxyzabcdefghijklmnopqrstuvwxyz");
		
		final JPanel comboPanel = new JPanel();
		comboPanel.add(selectedLabel);
		comboPanel.add(comboBox);

		topPanel.add(comboPanel, BorderLayout.WEST);
		contentPanel.add(topPanel, BorderLayout.NORTH);

		contentPanel.add(getDisplayComponent(), BorderLayout.CENTER);

		// create the control buttons
		final JPanel bottomPanel = new JPanel(new GridBagLayout());
		final JPanel buttonPanel = new JPanel();

		final JButton closeAllButton = new JButton(new CloseAllTool(this));
		GridBagConstraints c = new GridBagConstraints();
		c.weightx = 1;
		c.anchor = GridBagConstraints.LINE_END;
		// The left inset equals the width of the Close All button, which is placed in the next
		// column.
		c.insets = new Insets(0, (int) closeAllButton.getPreferredSize()
				.getWidth(), 0, 0);

		previousTool = new PreviousTool(this);
		final JButton prevButton = new JButton(previousTool);
		buttonPanel.add(prevButton);

		final CloseTool closeTool = new CloseTool(this);
		final JButton closeButton = new JButton(closeTool);
		buttonPanel.add(closeButton);

		nextTool = new NextTool(this);
		final JButton nextButton = new JButton(nextTool);
		buttonPanel.add(nextButton);

		bottomPanel.add(buttonPanel, c);

		// place the close all button on the right
		c.gridx = 1;
		c.insets = new Insets(0, 0, 0, 10);
		c.anchor = GridBagConstraints.LINE_END;
		final JPanel closeAllPanel = new JPanel();
		closeAllPanel.add(closeAllButton);
		bottomPanel.add(closeAllPanel, c);

		contentPanel.add(bottomPanel, BorderLayout.SOUTH);

		frame.setContentPane(contentPanel);
		frame.setVisible(false);

		frame.setSize(getWindowSize());
		frame.setMinimumSize(getWindowSize());
		frame.setResizable(isResizable());
	}

	/**
	 * Enables or disables the popup window.
	 * 
	 * @param isEnabled
	 *            <code>true</code> to re-enabled the popup window;
	 *            <code>false</code> to disable it.
	 */
	public synchronized void setEnabled(boolean isEnabled) {

		// Disabling detaches the handler first so it is never registered twice. It then sends key,
		// mouse and wheel events from the whole toolkit to the handler and shows the glass pane
		// with a wait cursor.
		if (isEnabled) {
			frame.getGlassPane().setVisible(false);
			frame.getToolkit().removeAWTEventListener(eventConsumer);

			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

		} else {
			frame.getToolkit().removeAWTEventListener(eventConsumer);

			frame
					.getToolkit()
					.addAWTEventListener(
							eventConsumer,
							AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK
									| AWTEvent.MOUSE_WHEEL_EVENT_MASK);
			frame.getGlassPane().setVisible(true);
			frame.getGlassPane().setCursor(
					Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	/**
	 * Updates the displayed document when a new item is selected.
	 * 
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	@Override
	public void itemStateChanged(final ItemEvent e) {

		// Each change also delivers DESELECTED for the old item, so reacting only to SELECTED
		// gives one update per change.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			updateSearchHit();
		}

	}

	/**
	 * Leaves the item listener detached until addSearchHits re-attaches it. The final update finds
	 * no selection and builds the display for a null hit.
	 */
	public void close() {
		searchHits.clear();
		comboBox.removeItemListener(this);
		comboBox.removeAllItems();
		updateSearchHit();
	}

	/**
	 * The new index is clamped to the list: with five items, index 4 plus 1 stays at 4, and index
	 * 0 minus 1 stays at 0.
	 */
	public void updateComboBox(final int change) {
		final int index = comboBox.getSelectedIndex();
		final int newIndex = index + change;
		comboBox.setSelectedIndex(Math.max(Math.min(newIndex, comboBox
				.getItemCount() - 1), 0));
	}

}
