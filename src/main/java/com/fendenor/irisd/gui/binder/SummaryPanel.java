/*
 * Shows a summary of a fixed text with controls to regenerate it. The constructor only stores the
 * text and query and creates the pane and field, while init builds the layout and must be called
 * with non-null text for anything to appear. The more, less and Generate buttons all call
 * updateText. That method asks the binder service for a new summary, using the current count and
 * keywords drawn from the query and the keyword field, and writes the result back into the same
 * pane.
 */
package com.fendenor.irisd.gui.binder;

import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.iris.binder.service.common.BinderService;
import com.fendenor.iris.binder.service.common.BinderServiceFactory;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.util.IconUtility;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.apache.log4j.Logger;

public final class SummaryPanel extends JPanel {

	private static final Logger LOG = Logger.getLogger(SummaryPanel.class);

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.io.Serializable#serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Passed as the last argument to getSimpleSummary; it starts at 10, grows by one per "more"
	 * click with no upper bound, and "less" never takes it below 1.
	 */
	private int numOfSentences = 10;

	private final String text;

	private final String query;

	private final JTextPane summaryPane;

	private final JTextField keywordsTextField;

	private SummaryPanel() {
		this(null, null);
	}

	/**
	 * Constructor that includes a text to be processed.
	 * 
	 * @param text
	 *            the text to pre-populate.
	 * 
	 */
	public SummaryPanel(final String text, final String keywords) {
		super();

		this.text = text;
		query = keywords;

		// Created here rather than in init so that updateText and getUserKeywords have components
		// to use; init only configures and lays them out.
		summaryPane = new JTextPane();
		keywordsTextField = new JTextField();
	}

	/**
	 * Keywords are the query words that SearchHandler.isBrowseQuery does not flag, followed by the
	 * user's keywords; a null query gives no query words. On failure the error is logged at debug
	 * level and the pane keeps its old text.
	 */
	private void updateText() {
		final BinderService bs = BinderServiceFactory.getInstance().getService();
		final List<String> keywords = new LinkedList<String>();
		// Splits on single spaces, so "a  b" yields "a", "" and "b", and the empty string is also
		// passed to isBrowseQuery.
		String[] keyWordList = query != null ? query.split(" ") : new String[0];
		for (int i = 0; i < keyWordList.length; i++) {
			if (!SearchHandler.isBrowseQuery(keyWordList[i])) {
				keywords.add(keyWordList[i]);
			}
		}

		List<String> userKeywords = getUserKeywords();
		for (String keyword : userKeywords) {
			keywords.add(keyword);
		}

		try {
			final Summary summary = bs.getSimpleSummary(text, // text
					keywords, // keywords
					true,
					true,
					numOfSentences);

			final String summaryText = summary.getSummaryText();
			// The service result goes through the same convertText wrapping as the initial text.
			summaryPane.setText(convertText(summaryText));
            summaryPane.setCaretPosition(0);
		} catch (Exception e) {
			LOG.debug(e);
		}
	}

	private JButton createMoreButton() {
		final JButton btnMore = new JButton(Messages.getString("SummaryPanel.2"));
		Icon moreIcon = IconUtility.getIcon("summary.more", "add.png");
		if (moreIcon != null) {
			btnMore.setIcon(moreIcon);
		}
		btnMore.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				numOfSentences += 1;
				updateText();
			}

		});
		btnMore.setDefaultCapable(true);
		btnMore.setMnemonic('=');

		return btnMore;
	}

	private JButton createLessButton() {
		final JButton btnLess = new JButton(Messages.getString("SummaryPanel.16"));
		Icon lessIcon = IconUtility.getIcon("summary.less", "delete.png");
		if (lessIcon != null) {
			btnLess.setIcon(lessIcon);
		}
		btnLess.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent evt) {
				// At the minimum of 1 the click is ignored and no request is made.
				if (numOfSentences == 1) {
					return;
				}
				numOfSentences -= 1;
				updateText();
			}

		});
		btnLess.setDefaultCapable(true);
		btnLess.setMnemonic('-');

		return btnLess;
	}

	/**
	 * Initialize the summary panel.
	 * 
	 * @param initialText
	 *            the initial text.
	 */
	public void init(final String initialText) {
		// A null initial text returns before any layout, leaving the panel empty.
		if (initialText == null) {
			return;
		}

		this.setLayout(new BorderLayout());

		final JPanel p = new JPanel(new BorderLayout());

		final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		final JButton buttonMore = createMoreButton();
		final JButton buttonLess = createLessButton();
		panel.add(buttonMore);
		panel.add(buttonLess);
		p.add(panel, BorderLayout.NORTH);

		summaryPane.setContentType("text/html");
		// The first text shown comes from the caller, not the service; the service is called only
		// once a button is pressed.
		summaryPane.setText(convertText(initialText));
		summaryPane.setEditable(false);
		summaryPane.setCaretPosition(0);

		final JScrollPane summaryScroll = new JScrollPane(summaryPane);
		p.add(summaryScroll, BorderLayout.CENTER);

		final JPanel keywordPanel = new JPanel(new BorderLayout());
		keywordPanel.setBorder(BorderFactory.createEmptyBorder(4, 2, 4, 2));
		final JLabel keywordLabel = new JLabel("Keywords: ");
		final JButton generateButton = new JButton("Generate");
		generateButton.setDefaultCapable(true);
		generateButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(final ActionEvent event) {
				updateText();
			}

		});
		keywordPanel.add(keywordLabel, BorderLayout.WEST);
		keywordPanel.add(keywordsTextField, BorderLayout.CENTER);
		keywordPanel.add(generateButton, BorderLayout.EAST);
		p.add(keywordPanel, BorderLayout.SOUTH);

		// Focus on the summary
		summaryScroll.requestFocusInWindow();

		this.add(p);
	}

	/**
	 * Trims each line and joins the lines with no separator, so "a\nb" becomes "ab". Only the
	 * escaped b, /b and double br tags are restored, e.g. "&lt;b&gt;Key&lt;/b&gt;" becomes
	 * "<b>Key</b>". original must be non-null.
	 */
	public static String convertText(final String original) {
		final StringBuilder text = new StringBuilder("<font face=\"san serif\" size=\"3\">");
		// Clean up formatting.
		final String[] summaryTextLines = original.split("\n");
		for (final String line : summaryTextLines) {
			// replaceAll takes regular expressions, but these patterns contain no special
			// characters, so they match literally.
			text.append(line.trim().replaceAll("&lt;b&gt;", "<b>")
									.replaceAll("&lt;/b&gt;", "</b>")
									.replaceAll("&lt;br&gt;&lt;br&gt;", "<br><br>"));
		}
		text.append("</font>");

		return text.toString();
	}

	private List<String> getUserKeywords() {
		final String rawKeywords = keywordsTextField.getText();
		// Splits on a comma or any single whitespace character, so "a, b" gives "a", "" and "b";
		// the empty piece is dropped below, and an empty field gives no keywords.
		final String[] keywords = rawKeywords.split(",|\\s");
		final List<String> userKeywords = new LinkedList<String>();
		for (final String keyword : keywords) {
			final String word = keyword.trim();
			if (!word.isEmpty()) {
				userKeywords.add(word);
			}
		}
		return userKeywords;
	}

}
