package com.fendenor.irisd.gui.search;

import com.fendenor.irisd.gui.BasePanel;
import com.fendenor.irisd.gui.IMessageHandler;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.filter.FilterButtonPanel;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.advanced.AdvancedSearchMouseAdapter;
import com.fendenor.irisd.gui.search.binder.BinderHandler;
import com.fendenor.irisd.gui.search.hierarchy.HierarchyHandler;
import com.fendenor.irisd.gui.search.hierarchy.HierarchyPanel;
import com.fendenor.irisd.gui.search.preview.PreviewPanel;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.gui.search.result.SearchResultsPanel;
import com.fendenor.irisd.gui.search.view.dynamic.DynamicConfigurator;
import com.fendenor.irisd.gui.search.view.dynamic.DynamicViewGenerator;
import com.fendenor.irisd.model.AppData;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.query.SearcherQuery;
import com.swabunga.spell.engine.SpellDictionary;
import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.engine.Word;
import com.swabunga.spell.event.SpellCheckEvent;
import com.swabunga.spell.event.SpellCheckListener;
import com.swabunga.spell.event.SpellChecker;
import com.swabunga.spell.event.StringWordTokenizer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * GUI class that is responsible for allowing the user to type in search query
 * for the application to search against.
 * 
 */
public final class SearchPanel extends BasePanel implements SearchListener,
		SpellCheckListener {

	private static final Logger LOG = Logger.getLogger(SearchPanel.class);
	private static final long serialVersionUID = 5L;
	private static final int MAX_SEARCH_QUERY_HISTORY = 20;
	private static final String DICTIONARY_FILE = "SearchPanel.Dictionary"; //$NON-NLS-1$
	// ====================================================================================================
	// Private data
	// ====================================================================================================
	/**
	 * The splitter separating the hierarchy panel and the search result panel
	 */
	private JSplitPane splitter = null;
	/**
	 * The field where a user can enter a search query
	 */
	private final JComboBox queryField = new JComboBox();
	/**
	 * The panel that displays the search hierarchy
	 */
	private HierarchyPanel hierarchyPanel = null;
	/**
	 * The preview panel that is located under the search hierarchy
	 */
	private PreviewPanel previewPanel = null;
	/**
	 * The spell checking utility class
	 */
	private final SpellChecker spellChecker;
	/**
	 * The panel that will contain the search results
	 */
	private SearchResultsPanel searchResultsPanel = null;
	/**
	 * The panel that contains the filter buttons
	 */
	private FilterButtonPanel filterPanel = null;
	/**
	 * The button that triggers doing a search
	 */
	private JButton searchButton = null;
	/**
	 * The label that shows the spelling suggestion under the query field
	 */
	private JLabel errorLabel = null;
	/**
	 * Advanced search label that displays in the empty area in the top of the panel
	 */
	private JLabel advancedSearchLabel = null;
	/**
	 * The panel that contains the error label
	 */
	private JPanel errorPanel = null;
	/**
	 * This value will equal true if the user is searching on the network
	 * otherwise the user will equal false
	 */
	private boolean isNetworkSearch = false;
	/**
	 * The widget that informs the user about last commands that were done
	 */
	private IMessageHandler messageHandler = null;
	/**
	 * This list contains all of the suggestions to various spelling errors
	 */
	private final List<SpellCheckEvent> suggestions;
	/**
	 * The handler that runs the searches
	 */
	private final transient SearchHandler searchHandler;
	/**
	 * The query to type in for a person who misspells a word
	 */
	private String suggestedQuery = null;

	// ====================================================================================================
	// Constructor
	// ====================================================================================================
	/**
	 * Create a default instance of a search panel
	 */
	private SearchPanel() {
		this(null, null, null, null);
	}

	/**
	 * Create a non-default instance of the search panel
	 * @param window
	 *     The main window of this application
	 * @param searchHandler
	 *     The class that brokers all of the search results
	 * @param messageHandler
	 *     The widget that informs the user about last commands that were done
	 * @param binderHandler
	 *     The handler of the binder
	 */
	public SearchPanel(final Window window,
			final SearchHandler searchHandler,
			final IMessageHandler messageHandler,
			final BinderHandler binderHandler) {
		super(window);
		this.searchHandler = searchHandler;
		this.messageHandler = messageHandler;

		searchHandler.addListener(this);
		
		// read in the dictionary for this program
		spellChecker = new SpellChecker();
		try {
			// The dictionary resource name comes from the message bundle and is resolved relative
			// to SearchResultsPanel's class. A missing resource is skipped, and an IOException is
			// only logged, so construction continues either way.
			final InputStream inputStream = SearchResultsPanel.class.getResourceAsStream(Messages.getString(DICTIONARY_FILE));
			if (inputStream != null) {
				final Reader reader = new InputStreamReader(inputStream);
				final SpellDictionary dictionary = new SpellDictionaryHashMap(reader);
				spellChecker.addDictionary(dictionary);
			}
		} catch (IOException e) {
			LOG.error(e);
		}
		// This panel receives spellingError callbacks while checkSpelling runs, and those
		// callbacks fill the suggestions list.
		spellChecker.addSpellCheckListener(this);
		suggestions = new LinkedList<SpellCheckEvent>();
		
		initGui(window, binderHandler);
	}

	/**
	 * @return
	 *     The divider location where the splitter is located.
	 */
	public int getDividerLocation() {
		return splitter.getDividerLocation();
	}

	/**
	 * @return
	 *     The search result table model for this panel
	 */
	public SearchResultsHandler getSearchResultsHandler() {
		return searchResultsPanel;
	}

	/**
	 * Place all of the GUI components 
	 * @param window
	 * @param binderHandler
	 *     The binder panel tab 
	 */
	private void initGui(final Window window, final BinderHandler binderHandler) {

		queryField.setEditable(true);
		// The prototype fixes the combo box's preferred width, independent of the length of the
		// history entries.
		queryField.setPrototypeDisplayValue("ABCDEFGHIJKLMNBCDEFGHIJKNBCDEFGHIJK");//$NON-NLS-1$

		searchButton = new JButton(Messages.getString("SearchPanel.1")); //$NON-NLS-1$
		// The mnemonic is the first character of the localized string, so that string must not be
		// empty.
		searchButton.setMnemonic(Messages.getString("SearchPanel.20").charAt(0));//$NON-NLS-1$

		final Icon searchIcon = IconUtility.getIcon("search.local", "magnifier.png"); //$NON-NLS-1$ //$NON-NLS-2$
		if (searchIcon != null) {
			searchButton.setIcon(searchIcon);
		}
		
		final JPanel topLeftWrapper = new JPanel(new BorderLayout());
		topLeftWrapper.setOpaque(false);
		
		final JPanel topLeftPanel = new JPanel();
		topLeftPanel.setOpaque(false);
		topLeftPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 10));
		topLeftPanel.add(queryField);
		topLeftPanel.add(searchButton);

		final AppData appData = messageHandler.getAppData();
		final HierarchyHandler hierarchyHandler = new HierarchyHandler();
		hierarchyPanel = new HierarchyPanel(searchHandler, hierarchyHandler);
		
		setNetworkSearch(window);
		
		advancedSearchLabel = new JLabel("<html><u><b>" + Messages.getString("SearchPanel.4") + "</b></u></html>"); //$NON-NLS-1$ //$NON-NLS-2$

		advancedSearchLabel.setForeground(Color.BLUE);
		// add a mouse listener to that label
		advancedSearchLabel.addMouseListener(new AdvancedSearchMouseAdapter(this, advancedSearchLabel, window));

		topLeftPanel.add(advancedSearchLabel);
		topLeftWrapper.add(topLeftPanel);
		
		final JLabel didYouLabel = new JLabel(Messages.getString("SearchPanel.19") + " ");//$NON-NLS-1$ //$NON-NLS-2$
		didYouLabel.setOpaque(false);
		errorLabel = new JLabel(""); //$NON-NLS-1$
		errorLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent event) {
				// Searches the spelling-corrected query directly through the handler, so no
				// network search is started from here.
				searchHandler.search(suggestedQuery);
			}
			@Override
			public void mouseEntered(final MouseEvent e) {
				errorLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				
			}
			@Override
			public void mouseExited(final MouseEvent e) {
				errorLabel.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		
		errorLabel.setOpaque(false);
		errorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		errorPanel.setOpaque(false);
		errorPanel.add(didYouLabel);
		errorPanel.add(errorLabel);
		// Hidden until searchCompleted finds spelling suggestions.
		errorPanel.setVisible(false);
		
		topLeftWrapper.add(errorPanel, BorderLayout.SOUTH);

		getTopPanel().add(topLeftWrapper, BorderLayout.WEST);

		searchButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent evt) {
				// search() reads the query box on the event dispatch thread, after the focus change
				// that commits a typed query; the search handler runs the search in the background.
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						search();
					}
				});
			}
		});
		messageHandler.setDefaultButton(searchButton);

		splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
		// Restores the divider position supplied by the message handler.
		splitter.setDividerLocation(messageHandler.getDividerLocation());

		final JPanel leftSearchPanel = new JPanel(new BorderLayout());
		
		final DynamicViewGenerator viewGenerator = getViewGenerator();
		previewPanel = new PreviewPanel(viewGenerator);
		
		final JToolBar topPanel = new JToolBar();
		topPanel.setFloatable(false);
		
		final JButton exButton = new JButton();
		exButton.setFocusable(false);
		final Icon exIcon = IconUtility.getIcon(null, "expandall.png");//$NON-NLS-1$
		if (exIcon != null) {
			exButton.setIcon(exIcon);
		}
		
		final JButton colButton = new JButton();
		colButton.setFocusable(false);
		final Icon colIcon = IconUtility.getIcon(null, "collapseall.png");//$NON-NLS-1$
		if (colIcon != null) {
			colButton.setIcon(colIcon);
		}
		
		exButton.setToolTipText(Messages.getString("SearchPanel.7"));//$NON-NLS-1$
		exButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				hierarchyPanel.expandAll(window);
			}
		});
		colButton.setToolTipText(Messages.getString("SearchPanel.8"));//$NON-NLS-1$
		colButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				hierarchyPanel.collapseAll(window);
			}
		});
		topPanel.add(exButton);
		topPanel.add(colButton);

		final JScrollPane previewScrollPane = new JScrollPane(previewPanel);

		leftSearchPanel.add(topPanel, BorderLayout.NORTH);
		leftSearchPanel.add(hierarchyPanel, BorderLayout.CENTER);
		leftSearchPanel.add(previewScrollPane, BorderLayout.SOUTH);

		final JPanel rightSearchPanel = new JPanel(new BorderLayout());
		searchResultsPanel = new SearchResultsPanel(hierarchyHandler, searchHandler, 
				appData, messageHandler, viewGenerator, this, binderHandler);
		rightSearchPanel.add(searchResultsPanel, BorderLayout.CENTER);

		getSearchResultsHandler().addSearchHitSelectionListener(previewPanel);

		splitter.add(leftSearchPanel);
		splitter.add(rightSearchPanel);

		filterPanel = new FilterButtonPanel(searchHandler);

		getBottomPanel().add(filterPanel, BorderLayout.NORTH);
		getBottomPanel().add(splitter, BorderLayout.CENTER);
	}

	/**
	 * Returns null if configuration fails; that null is then passed to PreviewPanel and
	 * SearchResultsPanel.
	 */
	private DynamicViewGenerator getViewGenerator() {
		final DynamicConfigurator configurator = new DynamicConfigurator();
		DynamicViewGenerator generator = null;
		try {
			configurator.configure();
			generator = new DynamicViewGenerator(configurator.getBaseView(), configurator.getNoTextView(), configurator.getNoParseView(), configurator.getDynamicViews());
		} catch (final Exception e) {
			LOG.error("Couldn't configure dynamic views, use old");//$NON-NLS-1$
		}
		return generator;
	}

	/**
	 * Item 0 is the most recent query, because addSearchQuery always inserts at the front. For old
	 * "cat" and new "dog" the result is "(cat) AND (dog)".
	 */
	public void submitSearchWithin(final String query) {
		final String oldItem = (String) queryField.getItemAt(0);
		String item;
		
		// check whether the previous query is already bracketed
		if (!oldItem.startsWith("(") || !oldItem.endsWith(")")) {//$NON-NLS-1$
			item = "(" + oldItem + ") AND " + "(" + query + ")";//$NON-NLS-1$
		} else {
			item = oldItem + " AND (" + query + ")"; //$NON-NLS-1$ //$NON-NLS-2$
		}

		queryField.addItem(item);
		queryField.setSelectedItem(item);

		// Unlike the search button, this calls search on the caller's thread at once.
		search();

	}

	public void submitAdvancedSearch(final String query) {
		queryField.addItem(query);
		queryField.setSelectedItem(query);
		search();
	}
	
	/**
	 * @return
	 *     The panel that displays the search hierarchy
	 */
	public HierarchyPanel getHierarchyPanel() {
		return hierarchyPanel;
	}

	/**
	 * Do the newly typed expression against the search engine
	 */
	private synchronized void search() {
		final Object item = queryField.getSelectedItem();
		if (item instanceof String) {
			final String query = ((String) item).trim();
			// The network search runs in addition to the local search below, not instead of it.
			if (isNetworkSearch) {
				final AppData appData = messageHandler.getAppData();
				final String networkQuery = appData.getNetworkPath();
				searchHandler.searchNetwork(query, networkQuery);
			}

			searchHandler.search(query);
		} else {
			// A selection that is not a String, such as null on an empty combo box, is passed on
			// as a null query.
			searchHandler.search(null);
		}
	}

	/**
	 * Set the default location where the user would like the cursor
	 * to be at whenever a search is entered
	 */
	public void setDefaultFocus() {

		// The cast relies on the editable combo box's editor component being a JTextField;
		// selectAll lets the next typed query replace the old one.
		queryField.requestFocusInWindow();
		((JTextField) queryField.getEditor().getEditorComponent()).selectAll();
	}

	/**
	 * This method will determine whether the user is allowed to search on the network
	 * or not
	 * @param window
	 *      The main window of this application
	 */
	public void setNetworkSearch(final Window window) {
		
		// Returning early leaves isNetworkSearch at its previous value and does not update the
		// hierarchy panel's server flag.
		if (!EditionManager.getInstance().isAllowed(EditionManager.Function.NETWORK_SERVER, false)) {
			LOG.debug("Not allowed to add network server");
			return;
		}

		final AppData appData = messageHandler.getAppData();

		// Network search needs both the server option enabled and a configured network path.
		if (appData.isAllowServer() && appData.getNetworkPath() != null) {
			isNetworkSearch = true;
		} else {
			isNetworkSearch = false;
		}
		
		hierarchyPanel.setServer(isNetworkSearch);
	}

	/**
	 * The search history from last time for this panel
	 * @param searches
	 *     The searches that were searched
	 */
	public void setSearchHistory(final List<String> searches) {
		if (searches != null && searches.size() > 0) {
			for (final String search : searches) {
				queryField.addItem(search);
			}
			// The first history entry is selected, matching the most-recent-first order that
			// addSearchQuery maintains.
			queryField.setSelectedIndex(0);
		}
	}

	/**
	 * Matching ignores case, and the stored entry takes the new casing. With history ["Foo",
	 * "bar"], the query "BAR" gives ["BAR", "Foo"].
	 */
	private synchronized void addSearchQuery(final String query) {
		
		if (query == null) {
			LOG.error("The query is null when it shouldn't be");
			return;
		}
		
		boolean hasQuery = false;
		int index = 0;
		for (int i = 0; i < queryField.getItemCount(); i++) {
			if (query.equalsIgnoreCase((String) queryField.getItemAt(i))) {
				hasQuery = true;
				index = i;
				break;
			}
		}

		if (!hasQuery) {
			queryField.insertItemAt(query, 0);
		} else {
			queryField.removeItemAt(index);
			queryField.insertItemAt(query, 0);
		}

		queryField.setSelectedIndex(0);

	}

	/**
	 * @return
	 *      The set of the search queries the user used that were successful
	 */
	public synchronized List<String> getSearchQueries() {
		final List<String> searchQueries = new LinkedList<String>();
		
		// Keeps at most 20 entries, taken from the front of the list, so the most recent queries
		// are the ones kept.
		final int size = Math.min(MAX_SEARCH_QUERY_HISTORY, queryField.getItemCount());
		for (int i = 0; i < size; i++) {
			searchQueries.add((String) queryField.getItemAt(i));
		}
		return searchQueries;
	}

	/*
	 * (non-Javadoc)
	 * @see com.fendenor.irisd.gui.search.SearchListener#searchCompleted(com.fendenor.searcher.search.SearchResult)
	 */
	@Override
	public void searchCompleted(final SearchResult searchResult) {

		if (searchResult == null) {
			LOG.debug("The search result is null");
			return;
		}
		
		final SearcherQuery searcherQuery = searchResult.getSearcherQuery();
		if (searcherQuery == null) {
			LOG.debug("The search query is null");
			return;
		}

		final String query = searcherQuery.getRawQuery();

		// spellingError appends to this list during checkSpelling, so it is cleared first to drop
		// the suggestions left over from the previous search.
		suggestions.clear();
		final int spellingResult = spellChecker.checkSpelling(new StringWordTokenizer(query));

		String newQuery = query;

		errorLabel.setText("");//$NON-NLS-1$
		errorPanel.setVisible(false);

		// Starts from the raw query so that only the misspelled words differ in the query the
		// error label submits.
		suggestedQuery = query;
		// The "did you mean" panel is shown only when at least one suggestion was collected;
		// otherwise it stays hidden from the reset above.
		if (spellingResult != -1 && !suggestions.isEmpty()) {
			for (final SpellCheckEvent suggestion : suggestions) {
				// String.replace swaps every occurrence, including matches inside longer words,
				// and always uses the first suggestion. For "teh cat" with suggestion "the", the
				// label shows "<b>the</b> cat" and suggestedQuery becomes "the cat".
				newQuery = newQuery.replace(suggestion.getInvalidWord(), 
						"<b>" + ((Word) suggestion.getSuggestions().get(0)).getWord() + "</b>");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				suggestedQuery = suggestedQuery.replace(suggestion.getInvalidWord(), 
						((Word) suggestion.getSuggestions().get(0)).getWord());
				
			}

			errorLabel.setText("<html><font color='blue'><u>" + newQuery);			 //$NON-NLS-1$
			errorPanel.setVisible(true);
		}

		// History grows only when a search completes with a non-null result and query; searchError
		// leaves it unchanged.
		addSearchQuery(query);
		setDefaultFocus();
	}

	/* (non-Javadoc)
	 * @see com.fendenor.irisd.gui.search.SearchListener#searchError(java.lang.String)
	 */
	@Override
	public void searchError(final String message) {
		setDefaultFocus();
	}

	@Override
	public void searchNetworkCompleted(final String query, final SearchResult webSearchResult) {	}
	
	@Override
	public void searchNetworkStarted(final String query) { }

	@Override
	public void spellingError(final SpellCheckEvent event) {
		final List<?> sugg = event.getSuggestions();
		// Events without suggestions are dropped here, which lets searchCompleted read
		// getSuggestions().get(0) without a size check.
		if (!sugg.isEmpty()) {
			suggestions.add(event);
		}
	}

}
