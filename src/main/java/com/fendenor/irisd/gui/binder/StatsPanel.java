/*
 * Builds the statistics view for a summary. The construction order is fields first, then addStats,
 * which lays out a definitions grid, an explanation pane and a word cloud of the summary's most
 * frequent words. Each "what" link in the grid calls updateText to swap the explanation shown.
 * When source text is given, the cloud sits in a tabbed pane with one lazily filled tab per
 * part-of-speech tag. Each such tab runs entity extraction when first selected, and falls back to
 * the shared download panel if extraction throws.
 */
package com.fendenor.irisd.gui.binder;

import com.fendenor.ibc.entityextraction.service.common.EntityExtractionDataService;
import com.fendenor.ibc.entityextraction.service.common.exceptions.EntityExtractionException;
import com.fendenor.ibc.entityextraction.service.common.model.PosTagEntity;
import com.fendenor.ibc.entityextraction.service.common.pos.POSFinder;
import com.fendenor.ibc.entityextraction.service.common.pos.POSTag;
import com.fendenor.ibc.entityextraction.service.server.EntityExtractionDataServiceImpl;
import com.fendenor.ibc.entityextraction.service.server.pos.POSFinderFactory;
import com.fendenor.ibc.summarization.service.common.model.FrequentedWord;
import com.fendenor.ibc.summarization.service.common.model.Statistics;
import com.fendenor.ibc.summarization.service.common.model.Summary;
import com.fendenor.ibc.summarization.service.common.textutils.Stemmer;
import com.fendenor.irisd.binder.WordCloud;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.layout.SpringUtilities;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SpringLayout;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

public final class StatsPanel extends JPanel {

	/**
	 * Definition types.
	 */
	private enum DefinitionType {
		/**
		 * Default selects the general explanation in updateText; each other constant ties one
		 * statistic row to its own explanation text.
		 */
		Density, Grade_Level, Readability, Default
	}


	private static final Logger LOG = Logger.getLogger(StatsPanel.class);
	private static final long serialVersionUID = 1L;
	/**
	 * Two fixed decimals, so 3.14159 is shown as "3.14".
	 */
	private static final String FORMAT = "0.00";

	private final DecimalFormat df;
	private final JEditorPane defsPane;
	/**
	 * A single shared instance shown in any tab whose extraction failed; Swing gives a component
	 * one parent, so adding it to another tab removes it from the previous one.
	 */
	private final JPanel downloadPanel;
	
	/**
	 * With null summary and text, the definitions area is an empty panel, the cloud pane stays
	 * blank and no tabs are built.
	 */
	private StatsPanel() {
		this(null, null);
	}

	public StatsPanel(final Summary summary, final String text) {
		super();
		
		this.setLayout(new BorderLayout());
		this.defsPane = getNewPane();
		this.df = new DecimalFormat(FORMAT);
		this.downloadPanel = createDownloadPanel();
		
		// Must run after the fields are set, because createDefinitionPanel formats with df and
		// updateText writes into defsPane.
		addStats(summary, text);
	}
	
	private JPanel createDownloadPanel() {
		final Box verticalBox = Box.createVerticalBox();
		verticalBox.add(Box.createVerticalGlue());
		
		final JLabel label = new JLabel("<html><h4><u><font color='blue'>" + Messages.getString("StatsPanel.91"), JLabel.CENTER);
		label.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(final MouseEvent event) {
				// A missing property yields a null URL, which is passed on to openLink unchanged.
				final String url = ApplicationProperties.getString("website.download.advanced", null);
				Utility.openLink(url, false, null);
			}
			
			@Override
			public void mouseEntered(final MouseEvent event) {
				label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
			
			@Override
			public void mouseExited(final MouseEvent event) {
				label.setCursor(Cursor.getDefaultCursor());
			}
			
		});
		verticalBox.add(label);
		verticalBox.add(Box.createVerticalGlue());
		
		final JPanel outerPanel = new JPanel(new BorderLayout());
		outerPanel.setBackground(Color.WHITE);
		outerPanel.add(verticalBox);
		return outerPanel;
	}
	
	/**
	 * Adds statistics panel.
	 * 
	 * @param summary the summary.
	 */
	private void addStats(final Summary summary, final String text) {
		// Definitions go west and the explanation pane fills the centre; the whole block is placed
		// at the top of this panel.
		final JPanel statsPanel = new JPanel(new BorderLayout());
		// Create definition panel and add it to the west.
		final JPanel definitionPanel = createDefinitionPanel(summary);  
		statsPanel.add(definitionPanel, BorderLayout.WEST);

		// Add definitions text box
		updateText(DefinitionType.Default);
		defsPane.setBorder(BorderFactory.createTitledBorder(Messages.getString("StatsPanel.9")));
		defsPane.setOpaque(false);
		statsPanel.add(defsPane, BorderLayout.CENTER);
		
		final JEditorPane wordCloudPane = getNewPane();
		generateWordCloud(summary, wordCloudPane);
		
		final JPanel mostPanel = new JPanel(new BorderLayout());
		mostPanel.add(new JScrollPane(wordCloudPane));
		
		// Tab 0 holds the summary cloud; every POSTag except DATE gets an empty tab, labelled from
		// the key "StatsPanel.<tag name>", that is filled on first selection.
		if (text != null) {
			final JTabbedPane tabPane = new JTabbedPane();
			tabPane.addTab(Messages.getString("StatsPanel.8"), mostPanel);
			
			final POSTag[] posTags = POSTag.values();
			for (final POSTag tag : posTags) {
				if (tag == POSTag.DATE) {
					continue;
				}
				final String name = Messages.getString(StatsPanel.class.getSimpleName() + "." + tag.name());
				tabPane.addTab(name, new JPanel(new BorderLayout()));
			}
			
			tabPane.addChangeListener(new ChangeListener() {

				@Override
				public void stateChanged(final ChangeEvent event) {
					final Component c = tabPane.getSelectedComponent();
					if (c instanceof JPanel) {
						final JPanel p = (JPanel)c;
						// A cloud is built only for a tab that is still empty or currently shows
						// the download panel, so a successful cloud is built once and kept, while
						// a failed tab retries each time it is selected.
						if ((p.getComponentCount() == 0) || (p.getComponent(0).equals(downloadPanel))) {
							p.removeAll();
							p.invalidate();

							StatsPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							try {
								final JEditorPane pane = getNewPane();
								// Because tab 0 is the summary cloud, the selected index minus one
								// is used as the index into posTags.
								generateWordCloud(text, posTags[tabPane.getSelectedIndex() - 1], pane);
								final JScrollPane scroll = new JScrollPane(pane);
								p.add(scroll);
							} catch (EntityExtractionException e) {
								// Extraction errors are logged, and the tab shows the download
								// link instead of a cloud.
								LOG.error(e);
								p.add(downloadPanel);
							}
							StatsPanel.this.setCursor(Cursor.getDefaultCursor());
						}
					}
				}

			});
			
			this.add(tabPane, BorderLayout.CENTER);
		} else {
			mostPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("StatsPanel.8")));
			this.add(mostPanel, BorderLayout.CENTER);
		}
		
		this.add(statsPanel, BorderLayout.NORTH);
	}

	/**
	 * Adds a definition on the panel.
	 * 
	 * @param text text to display.
	 * @param type corresponding type.
	 * @param panel the panel to which to add the definition.
	 */
	private void addDefinition(final String text, final Object value, final DefinitionType type, final JPanel panel) {
		// Each call adds exactly two components, a bold label and a value panel, which keeps the
		// two-column grid in createDefinitionPanel aligned; value must be non-null because
		// toString is called on it.
		final JLabel textLabel = new JLabel(text);
		final Font oldFont = textLabel.getFont();
		textLabel.setFont(new Font(oldFont.getName(), Font.BOLD, oldFont.getSize()));
		final JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		valuePanel.setOpaque(false);
		
		final JLabel valueLabel = new JLabel(value.toString());
		valuePanel.add(valueLabel);

		// A non-null type adds a "( what )" link whose click shows that type's explanation in
		// defsPane.
		if (type != null) {
			final JLabel whatLabel = new JLabel("<html><font color='blue'><u>" + Messages.getString("StatsPanel.47"));
			valuePanel.add(new JLabel(" ("));
			valuePanel.add(whatLabel);
			valuePanel.add(new JLabel(")"));
			
			whatLabel.addMouseListener(new MouseAdapter() {
				
				public void mouseClicked(final MouseEvent e) {
					StatsPanel.this.updateText(type);
				}
				
				public void mouseEntered(final MouseEvent e) {
					whatLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				
				public void mouseExited(final MouseEvent e) {
					whatLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
			});
		}
		
		panel.add(textLabel);
		panel.add(valuePanel);
	}

	
	/**
	 * Creates the definitions panel.
	 * 
	 * @param summary the summary.
	 * @return a definitions panel.
	 */
	private JPanel createDefinitionPanel(final Summary summary) {
		// With no summary, a plain empty panel is returned and no statistics are read.
		if (summary == null) {
			return new JPanel();
		}
		final Statistics stats = summary.getStatistics();
		final JPanel outerPanel = new JPanel();
		final JPanel panel = new JPanel(new SpringLayout());
		panel.setBackground(Color.WHITE);
		outerPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("StatsPanel.6")));

		addDefinition(Messages.getString("StatsPanel.21"), stats.getNumWords(), null, panel);
		addDefinition(Messages.getString("StatsPanel.20"), stats.getNumSentences(), null, panel);
		addDefinition(Messages.getString("StatsPanel.24"), stats.getNumParagraphs(), null, panel);
		addDefinition(Messages.getString("StatsPanel.28"), df.format(stats.getAvgNumWordsPerSentence()), null, panel);
		addDefinition(Messages.getString("StatsPanel.32"), df.format(stats.getAvgNumWordPerParagraph()), null, panel);
		addDefinition(Messages.getString("StatsPanel.36"), df.format(stats.getAvgSentencesPerParagraph()), null, panel);
		addDefinition(Messages.getString("StatsPanel.40"), df.format(stats.getLexicalDensity()), DefinitionType.Density, panel);
		addDefinition(Messages.getString("StatsPanel.43"), df.format(stats.getReadability()), DefinitionType.Readability, panel);
		addDefinition(Messages.getString("StatsPanel.46"), df.format(stats.getGradeLevel()), DefinitionType.Grade_Level, panel);

		// Nine rows by two columns matches the nine addDefinition calls above, so adding or
		// removing a row requires changing the row count here.
		SpringUtilities.makeCompactGrid(panel, 9, 2, 0, 0, 4, 0);
		outerPanel.add(panel);
		return outerPanel;
	}

	private List<FrequentedWord> getEntityCounts(final POSTag posTag,
			final List<PosTagEntity> entities, final POSFinderFactory finderFactory,
			final EntityExtractionDataService entityService) throws EntityExtractionException {
		// Words are keyed by the strict stem of their lowercased form, and each entry keeps the
		// first spelling seen: "Apple" then "apple" becomes one entry shown as "Apple" with count
		// 2.
		final Map<String, FrequentedWord> entityCounts = new HashMap<String, FrequentedWord>();

		final POSFinder finder = finderFactory.getFinder(posTag);
		final List<String> words = finder.findPosWords(entities);

		final Stemmer stemmer = Stemmer.getInstance();
		for (final String word : words) {
			final String stemWord = stemmer.strictStem(word.toLowerCase());
			final FrequentedWord fw = entityCounts.get(stemWord);
			if (fw != null) {
				fw.setNumTimesAppeared(fw.getNumTimesAppeared() + 1);
			} else {
				entityCounts.put(stemWord, new FrequentedWord(word, 1));
			}
		}

		final List<FrequentedWord> frequentWords = new ArrayList<FrequentedWord>(entityCounts.values());
		// Sorts by count, highest first; the sort is stable, so ties keep the map's iteration
		// order, and that order decides which tied words make the top ten.
		Collections.sort(frequentWords, new Comparator<FrequentedWord>() {

			@Override
			public int compare(final FrequentedWord o1, final FrequentedWord o2) {
				return Integer.valueOf(o2.getNumTimesAppeared()).compareTo(Integer.valueOf(o1.getNumTimesAppeared()));
			}

		});

		// Keeps at most the ten most frequent words and then re-sorts them alphabetically,
		// ignoring case; the result is a view over the first ten entries of frequentWords.
		final List<FrequentedWord> smallWords = frequentWords.subList(0, Math.min(frequentWords.size(), 10));
		Collections.sort(smallWords, new Comparator<FrequentedWord>() {

			@Override
			public int compare(final FrequentedWord o1, final FrequentedWord o2) {
				final String word1 = o1.getWord();
				final String word2 = o2.getWord();
				return word1.compareToIgnoreCase(word2);
			}

		});

		return smallWords;
	}

	private void generateWordCloud(final List<FrequentedWord> frequentedWords, final JEditorPane pane) {
		final WordCloud wc = new WordCloud();
		wc.setWordAppearances(frequentedWords);

		final int topTierBottom = wc.getTopTierBottom();
		final int bottomTierTop = wc.getBottomTierTop();
		// Sizes scale as 1.9 × count / max, so the most frequent word gets 1.9em; a word seen 5
		// times out of a max of 20 computes 0.475em.
		final double max = wc.getMaxAppearances() * 1.0;

		final StringBuilder html = new StringBuilder("<body style='background-color: white;'><table style='font-family:verdana;' cellpadding='1'><tr><td>");
		for (final FrequentedWord fw : frequentedWords) {
			final int numTimes = fw.getNumTimesAppeared();
			final String word = fw.getWord();
			
			double divisor = max / 1.9;
			double fontSize = numTimes / divisor;
			String fontStyle = "lighter";
			// Each tier has a size floor, top 1.6em bold, bottom 0.9em normal and middle 1.3em
			// lighter, so the 0.475em example becomes 0.9em in the bottom tier or 1.6em in the top
			// tier.
			if (numTimes >= topTierBottom) {
				if (fontSize < 1.6) {
					fontSize = 1.6;
				}
				fontStyle = "bolder";
			} else if (numTimes <= bottomTierTop) {
				if (fontSize < 0.9) {
					fontSize = 0.9;
				}
				fontStyle = "normal";
			} else {
				if (fontSize < 1.3) {
					fontSize = 1.3;
				}
			}

			html.append("<span style='font-size:").append(fontSize).append("em;")
			.append(" font-weight:").append(fontStyle).append("'>").append(word)
			.append("</span> &nbsp;&nbsp;");
		}
		
		// An empty list leaves only the opening body and table tags.
		pane.setText(html.toString());
	}

	private void generateWordCloud(final String text, final POSTag posTag, final JEditorPane pane) throws EntityExtractionException {
		// A new service and finder factory are created on every call, so each tab that loads
		// repeats the setup.
		final EntityExtractionDataService entityService = new EntityExtractionDataServiceImpl();
		final POSFinderFactory finderFactory = new POSFinderFactory();

		final List<PosTagEntity> entities = entityService.getPosTagsList(text, true, 10);
		final List<FrequentedWord> words = getEntityCounts(posTag, entities, finderFactory, entityService);
		
		generateWordCloud(words, pane);
	}
	
	private void generateWordCloud(final Summary summary, final JEditorPane pane) {
		// Leaves the pane blank when there is no summary or no statistics.
		if ((summary == null) || (summary.getStatistics() == null)) {
			return;
		}
		final List<FrequentedWord> frequentedWords = summary.getStatistics().getMostFrequentWords();
		generateWordCloud(frequentedWords, pane);
	}

	private void updateText(final DefinitionType type) {
		final StringBuilder builder = new StringBuilder("<body style='background-color: white;'>");

		switch (type) {
		case Readability:
			builder.append(Messages.getString("StatsPanel.69"));
			break;
		case Grade_Level:
			// The grade-level explanation is three message entries joined with no separator.
			builder.append(Messages.getString("StatsPanel.65") +
					Messages.getString("StatsPanel.66") +
					Messages.getString("StatsPanel.67"));
			break;
		case Density:
			builder.append(Messages.getString("StatsPanel.72"));
			break;
		default:
			builder.append(Messages.getString("StatsPanel.62"));
		}

		defsPane.setText(builder.toString());
	}

	/**
	 * Every pane built here is read-only, transparent and renders HTML; that covers the
	 * explanation and all cloud panes.
	 */
	private JEditorPane getNewPane() {
		final JEditorPane pane = new JEditorPane();
		pane.setEditable(false);
		pane.setContentType("text/html");
		pane.setOpaque(false);
		return pane;
	}

}
