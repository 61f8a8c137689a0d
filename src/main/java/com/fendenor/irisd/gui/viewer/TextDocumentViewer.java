/*
 * Shows each hit's text in a read-only, wrapped text area with a find bar. generateDisplay builds
 * a fresh area and search panel for each hit. Typing, Next and Previous all call
 * handleSearchTermChange, which highlights one match, scrolls to it and records its bounds in
 * lastStart and lastEnd. The search wraps around at either end and turns the field red when
 * nothing matches.
 */
package com.fendenor.irisd.gui.viewer;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.parser.service.ParserFactory;
import com.fendenor.searcher.search.SearchHit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

public final class TextDocumentViewer extends MultiDocumentViewer {

	/**
	 * One painter is shared by all highlights.
	 */
	private static final Highlighter.HighlightPainter PAINTER = new DefaultHighlighter.DefaultHighlightPainter(
			new Color(157, 185, 235));

	/**
	 * Start of the current match, or -1 for none; indexOf treats -1 as 0, so the first forward
	 * search starts at the top.
	 */
	private int lastStart = -1;
	private boolean matchCase = false;

	/**
	 * End of the current match; Next moves lastStart here so the search resumes after it.
	 */
	private int lastEnd = 0;

	private JTextArea editor = new JTextArea();

	private JPanel textPanel;

	public TextDocumentViewer() {
		this.setup();
	}

	@Override
	protected Component generateDisplay(final SearchHit searchHit) {
		// A new area is made for each hit, and the search panel built below is bound to this new
		// area.
		editor = new JTextArea();
		if (searchHit != null) {
			// Only the &lt; and &gt; entities are decoded.
			editor.setText(searchHit.getText().replaceAll("&lt;", "<")
					.replaceAll("&gt;", ">"));

		}

		final Font f = editor.getFont();
		editor.setFont(f.deriveFont(12.0f));
		editor.setEditable(false);
		editor.setCaretPosition(0);
		editor.setLineWrap(true);
		editor.setWrapStyleWord(true);

		final JScrollPane edScroll = new JScrollPane(editor);
		edScroll.setBorder(BorderFactory.createTitledBorder(""));

		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10), BorderFactory
				.createTitledBorder("")));

		panel.add(edScroll, BorderLayout.CENTER);
		panel.add(getSearchPanel(editor), BorderLayout.NORTH);
		return panel;
	}

	@Override
	protected JComponent getDisplayComponent() {
		// Created lazily on the first call, which comes from setup.
		if (textPanel == null) {
			textPanel = new JPanel(new BorderLayout());
		}
		return textPanel;
	}

	/**
	 * The caret moves to the match to scroll it into view, then focus goes back to the search
	 * field so typing continues.
	 */
	private void handleMatchFound(final Highlighter h, final int i,
			final int searchLen, final JTextArea editor,
			final JTextField tfSearch) {
		lastStart = i;
		lastEnd = i + searchLen;
		try {
			h.addHighlight(i, lastEnd, PAINTER);
			editor.requestFocusInWindow();
			editor.setCaretPosition(lastStart); // ensure line visible
			tfSearch.requestFocusInWindow();
		} catch (final BadLocationException ble) {
			ble.printStackTrace();
		}
	}

	private void handleSearchTermChange(final JTextField tfSearch,
			final JTextArea editor, final boolean searchForward) {
		tfSearch.setBackground(Color.WHITE); // default color
		final Highlighter h = editor.getHighlighter();
		h.removeAllHighlights();

		String search = tfSearch.getText();
		// An empty search clears the match, so the next search starts at the top.
		if (search.length() < 1) {
			lastStart = -1;
			lastEnd = 0;
			return;
		}

		String text = editor.getText();
		if (text.length() < 1) {
			return;
		}

		// Lowercasing both sides gives a case-insensitive search. matchCase is read here, so the
		// check box only takes effect on the next search.
		if (!matchCase) {
			text = text.toLowerCase();
			search = search.toLowerCase();
		}

		// A forward search starts at the current match, so typing more characters extends that
		// match in place, and on no match it wraps to the top. In "abcabc" with "abc", pressing
		// Next gives 0, then 3, then wraps to 0.
		if (searchForward) {
			int i = text.indexOf(search, lastStart);
			if (i >= 0) {
				handleMatchFound(h, i, search.length(), editor, tfSearch);
			} else {
				i = text.indexOf(search);
				if (i >= 0) {
					handleMatchFound(h, i, search.length(), editor, tfSearch);
				} else {
					// set color
					tfSearch.setBackground(Color.RED);
				}
			}
		} else {
			// A backward search starts one before the current match, or at the end when there is
			// no match. In "abcabc" with a match at 3, lastIndexOf from 2 finds 0; from 0 it
			// restarts at the end and finds 3.
			lastStart--;
			boolean startedAtEnd = false;

			if (lastStart < 0) {
				lastStart = text.length();
				startedAtEnd = true;
			}

			int i = text.lastIndexOf(search, lastStart);
			if (i >= 0) {
				handleMatchFound(h, i, search.length(), editor, tfSearch);

			} else if (!startedAtEnd) {
				i = text.lastIndexOf(search);
				if (i >= 0) {
					handleMatchFound(h, i, search.length(), editor, tfSearch);
				} else {
					// set color
					tfSearch.setBackground(Color.RED);
					if (startedAtEnd) {
						lastStart = -1;
						lastEnd = 0;
					}
				}
			} else {
				// set color
				tfSearch.setBackground(Color.RED);
				// A search that began at the end and found nothing clears the current match.
				lastStart = -1;
				lastEnd = 0;
			}
		}
	}

	private JPanel getSearchPanel(final JTextArea editor) {

		final JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,
				5, 5));

		final JLabel lblSearch = new JLabel("Find: ");
		lblSearch.setDisplayedMnemonic(KeyEvent.VK_F);
		searchPanel.add(lblSearch);

		final JTextField tfSearch = new JTextField(20);
		tfSearch.requestFocusInWindow();
		lblSearch.setLabelFor(tfSearch);

		// Every edit of the search text re-runs a forward search from the current match.
		tfSearch.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(final DocumentEvent e) {
				handleSearchTermChange(tfSearch, editor, true);
			}

			public void insertUpdate(final DocumentEvent e) {
				handleSearchTermChange(tfSearch, editor, true);
			}

			public void removeUpdate(final DocumentEvent e) {
				handleSearchTermChange(tfSearch, editor, true);
			}
		});
		searchPanel.add(tfSearch);

		final JButton btnNext = new JButton(Messages.getString("TextPopup.3"));
		btnNext.setMnemonic(KeyEvent.VK_N);
		btnNext.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				lastStart = lastEnd;
				handleSearchTermChange(tfSearch, editor, true);
			}
		});

		searchPanel.add(btnNext);

		final JButton btnPrev = new JButton(Messages.getString("TextPopup.4"));
		btnPrev.setMnemonic(KeyEvent.VK_P);
		btnPrev.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				handleSearchTermChange(tfSearch, editor, false);
			}
		});

		searchPanel.add(btnPrev);

		final JCheckBox cbCase = new JCheckBox(Messages.getString("TextPopup.5"));
		cbCase.setMnemonic(KeyEvent.VK_M);
		cbCase.addActionListener(new ActionListener() {

			public void actionPerformed(final ActionEvent e) {
				matchCase = cbCase.isSelected();
			}
		});

		searchPanel.add(cbCase);

		return searchPanel;
	}

	@Override
	protected String getTitleDisplay(final SearchHit searchHit) {
		final StringBuilder builder = new StringBuilder(Messages
				.getString("TextPopup.0"));
		if (searchHit == null) {
			return builder.toString();
		}
		return builder.append(searchHit.getDisplayName()).toString();
	}

	@Override
	protected Dimension getWindowSize() {
		// Setup also uses this size as the window's minimum size.
		return new Dimension(600, 580);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void setCurrentDisplay(Component component) {
		textPanel.removeAll();
		textPanel.add(component);
	}

	/**
	 * This is the same test as the summary viewer's isSummarizable, except that the text is not
	 * trimmed, so whitespace-only text still qualifies here.
	 */
	@Override
	protected boolean isAdd(SearchHit searchHit) {
		final ParserFactory parserFactory = ParserFactory.getInstance();
		final String text = searchHit.getText();
		final File file = new File(searchHit.getDisplayName());
		// don't display anything if there's no text and
		// the parser factory does not support the file
		return !text.isEmpty() || parserFactory.isSupported(file)
				|| (!searchHit.isFileSystem() && !searchHit.isAttachment());
	}

}
