/*
 * Shows one page of search hits at a time in a list, with a top bar for page size,
 * first/previous/next/last paging and sort order. Search completion and folder changes arrive
 * through the listeners registered in the constructor. They set the source result, folder id,
 * total count and page count, then call the private changePage. That method starts a SwingWorker:
 * getSearchHits fetches the page and preloads snippets off the event thread, and done() fills the
 * list through the public changePage. A CardLayout switches between results, no-results,
 * not-searched and blank transition cards. The isChanging/isChangingFolder flags and the workers
 * list decide which load requests are dropped or cancel earlier loads.
 */
package com.fendenor.irisd.gui.search.result;

import com.fendenor.irisd.gui.IMessageHandler;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.gui.search.SearchListener;
import com.fendenor.irisd.gui.search.SearchPanel;
import com.fendenor.irisd.gui.search.binder.BinderHandler;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.hierarchy.HierarchyHandler;
import com.fendenor.irisd.gui.search.hierarchy.HierarchyListener;
import com.fendenor.irisd.gui.search.hierarchy.HierarchyPanel;
import com.fendenor.irisd.gui.search.result.action.AddToBinderAction;
import com.fendenor.irisd.gui.search.result.action.CopyFileResultAction;
import com.fendenor.irisd.gui.search.result.action.CopyNameResultAction;
import com.fendenor.irisd.gui.search.result.action.CopyPathResultAction;
import com.fendenor.irisd.gui.search.result.action.ExploreResultAction;
import com.fendenor.irisd.gui.search.result.action.OpenResultAction;
import com.fendenor.irisd.gui.search.result.action.ResultAction;
import com.fendenor.irisd.gui.search.result.action.SearchWithinAction;
import com.fendenor.irisd.gui.search.result.action.ViewAsTextResultAction;
import com.fendenor.irisd.gui.search.result.action.ViewSummaryResultAction;
import com.fendenor.irisd.gui.search.view.dynamic.DynamicViewGenerator;
import com.fendenor.irisd.gui.viewer.SummaryDocumentViewer;
import com.fendenor.irisd.model.AppData;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.SearchHitTransferHandler;
import com.fendenor.searcher.search.FolderHit;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchHitComparatorFactory;
import com.fendenor.searcher.search.SearchHitComparatorFactory.SearchHitOption;
import com.fendenor.searcher.search.SearchProperties;
import com.fendenor.searcher.search.SearchResult;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.log4j.Logger;

/**
 * The search result pane. This panel is a list of search results with paging
 * controls. The list can be sorted by several criteria as well.
 *
 */
public final class SearchResultsPanel extends JPanel implements HierarchyListener
        , SearchListener, SearchResultsHandler {
	
	private static final Logger					LOG									= Logger.getLogger( SearchResultsPanel.class );
    private static final long                   serialVersionUID                    = -4501466732598645255L;
    /**
     * A message key, not display text; every use passes it through Messages.getString.
     */
    private static final String                 NO_RESULT_TEXT                      = "SearchResultsPanel.0";
    /**
     * Card names for insideLayout; each must match a name used when setup adds the cards, or
     * show() has no card to switch to.
     */
    private static final String                 HAS_RESULTS_PANEL                   = "has_results_panel";
    private static final String                 NO_RESULTS_PANEL                    = "no_results_panel";
    private static final String                 HAS_NOT_SEARCHED_PANEL              = "has_not_searched_panel";
    private static final String                 TRANSITION_PANEL                    = "transition";
    private JList                               resultsList                         = null;
    private JButton                             nextButton                          = null;
    private JButton                             prevButton                          = null;
    private JButton                             lastButton                          = null;
    private JButton                             firstButton                         = null;
    private JLabel                              pageLabel                           = null;
    /**
     * Set by searchCompleted and cleared there again when the result is not a search; the per-page
     * and sort listeners only reload when it is non-null.
     */
    private SearchResult                        searchResult                        = null;
    /**
     * Set only by the two-argument folderChanged and cleared by searchCompleted and the
     * one-argument folderChanged; when non-null, getSearchHits reads pages from it instead of
     * searchResult.
     */
    private SearchResult                        webSearchResult                     = null;
    /**
     * Starting value only; createResultsPerPageCombo overwrites it during construction.
     */
    private int                                 hitsPerPage                         = 20;
    /**
     * Paging fields are volatile because getSearchHits writes them on the worker thread while the
     * buttons and done() read them on the event thread.
     */
    private volatile int                        nPages                              = 0;
    private volatile int                        pageIndex                           = 0;
    /**
     * Zero after searchCompleted; a negative value makes getSearchHits build a list of folder ids
     * instead of passing the id straight through.
     */
    private volatile int                        folderId                            = 0;
    private volatile int                        totalCount                          = 0;
    /**
     * True from the start of a load until its done() finishes; while set, page requests that do
     * not cancel workers are dropped.
     */
    private boolean                             isChanging                          = false;
    /**
     * True while a folder-change load is pending; while set, any request that is not itself a
     * folder change is dropped.
     */
    private boolean                             isChangingFolder                    = false;
    /**
     * Items that stay disabled unless a selected hit is summarizable; refilled each time
     * buildPopup runs.
     */
    private List<JMenuItem>                     searchTextMenuItems                 = null;
    /**
     * Raw option names from the comparator factory, in the same order as the sort combo's entries,
     * so a combo index also indexes this array.
     */
    private String []                           sortOptionNames                     = null;
    private final List<SearchHitSelectionListener>  listeners;
    /**
     * Pending loads; the list object also serves as the lock that changePage and done() share for
     * registering, cancelling and finishing workers.
     */
    private List<SwingWorker<List<SearchHit>, Void>> workers                   		= null;
    /**
     * Used by getSearchHits to collect child folder ids when folderId is negative; folderId only
     * becomes negative through folderChanged, which sets this first.
     */
    private transient FolderHit                 currentFolderHit                    = null;
    private final JPanel                        insidePanel;
    private final CardLayout                    insideLayout;
    private final IMessageHandler               messageHandler;
    private final transient SearchHandler       searchHandler;
    private final BinderHandler                 binderHandler;
    
    @SuppressWarnings ( "unused" )
	private SearchResultsPanel() {
    	this ( null, null, null, null, null, null, null );
    }

    /**
     * The order of setup matters: the list, card layout, message handler and listener list must
     * exist before setup, because setup adds them to the layout, builds actions from
     * messageHandler.getWindow() and calls clear(). The handlers are registered last, so no search
     * or folder event reaches the panel through them before its controls exist.
     */
    public SearchResultsPanel(HierarchyHandler hierarchyHandler, SearchHandler searchHandler, final AppData appData
    		, IMessageHandler messageHandler, DynamicViewGenerator viewGenerator, SearchPanel searchPanel, 
    		final BinderHandler binderHandler) {
    	this.binderHandler = binderHandler;
        
        listeners = new LinkedList<SearchHitSelectionListener>();
        
        searchTextMenuItems = new LinkedList<JMenuItem>();
        // Must be a DefaultListModel, because both changePage and clear cast the list's model to
        // that type.
        resultsList = new JList(new DefaultListModel());
        resultsList.setSelectionMode ( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
        // The transfer handler together with drag enabling lets the selected hits be dragged out
        // of the list.
        resultsList.setTransferHandler ( new SearchHitTransferHandler () );
        resultsList.setDragEnabled ( true );
        // A fixed width means the list does not measure every rendered cell to size itself.
        resultsList.setFixedCellWidth ( 200 );
        insideLayout = new CardLayout();
        insidePanel = new JPanel(insideLayout);
        resultsList.setCellRenderer ( new ListResultRenderer ( viewGenerator ) );

        this.messageHandler = messageHandler;        
        // Synchronized because the event thread and done() both touch it.
        this.workers = Collections.synchronizedList(new LinkedList<SwingWorker<List<SearchHit>,Void>>());
        this.searchHandler = searchHandler;
        setup ( appData, searchHandler );
        searchHandler.addListener ( SearchResultsPanel.this );
        hierarchyHandler.addListener(this);
    }
    
    /**
     * Builds the result panel's context menu.
     * 
     * @return
     *   JPopupMenu, the result panel's context menu.
     */
    private JPopupMenu buildPopup() {
        // The list is refilled on every call; without clearing, items from earlier menus would
        // pile up, and the mouse handler would enable or disable stale items.
        searchTextMenuItems.clear();
        
        JPopupMenu searchMenu = new JPopupMenu();
        // Each action gets this panel and the owning window, so it works on whatever hits are
        // selected when it runs.
        Window window = messageHandler.getWindow();

        ResultAction openAction = new OpenResultAction ( this, window );
        JMenuItem searchOpen = new JMenuItem ( openAction );
        searchMenu.add ( searchOpen );
        
        ResultAction viewAsTextAction = new ViewAsTextResultAction (this, window);
        JMenuItem searchViewText = new JMenuItem ( viewAsTextAction );
        searchMenu.add ( searchViewText );
        // Only the text view, the summary view and the binder items go into searchTextMenuItems;
        // open, copy, explore and search-within stay enabled regardless of what is selected.
        searchTextMenuItems.add ( searchViewText );
        
        ResultAction viewSummaryAction = new ViewSummaryResultAction ( this, window );
        JMenuItem summaryText = new JMenuItem ( viewSummaryAction );
        searchMenu.add ( summaryText );
        searchTextMenuItems.add ( summaryText );
        
        searchMenu.add ( createCopyMenu ( window ) );
        
        ResultAction exploreAction = new ExploreResultAction ( this, window );
        JMenuItem searchExploreParent = new JMenuItem ( exploreAction );
        searchMenu.add ( searchExploreParent );

        JMenu binderMenu = new JMenu ( Messages.getString( "IrisMenuBar.97" ) ); 
        
        // If reading the binders fails, the error is logged and the submenu still gets the general
        // binder item below.
        try {
        	List<Binder> binders = binderHandler.getBinders();

        	// One item per existing binder, followed by a separator only when at least one binder
        	// exists.
        	if ( !binders.isEmpty() ) {
        		for ( Binder binder : binders ) {
        			ResultAction binderAction = new AddToBinderAction ( binder.getName(), this, window, binder, binderHandler );
        			JMenuItem binderItem = new JMenuItem ( binderAction );
        			
        			searchTextMenuItems.add ( binderItem );                
        			binderMenu.add ( binderItem );
        		}
        		                		
        		binderMenu.addSeparator ();
        	}
        } catch ( Exception e ) {
        	LOG.error ( e );
        }
        
        // Built without a specific binder and always placed last in the binder submenu.
        ResultAction binderAction = new AddToBinderAction ( this, window, binderHandler );
        JMenuItem binderItem = new JMenuItem ( binderAction );
        
        searchTextMenuItems.add ( binderItem );                
        binderMenu.add ( binderItem );

        searchMenu.add ( binderMenu );
        
        searchMenu.addSeparator ();

        ResultAction searchWithin = new SearchWithinAction ( this, window, searchHandler );
        // Added as an Action, so the popup creates the menu item itself.
        searchMenu.add ( searchWithin );

        return searchMenu;
    }

    /**
     * Called from doInBackground, so it runs on the worker thread. When no result is present it
     * resets paging to zero and returns an empty list. The start offset is page times page size;
     * for example, page 2 at 20 per page starts at hit 40 and asks for up to 20 hits.
     */
    private synchronized List<SearchHit> getSearchHits(int index) {
        SearchResult result;
        
        if ( webSearchResult != null ){
            result = webSearchResult;
        } else {
            result = searchResult;
        }
        
        if (result == null){
            pageIndex = 0;
            nPages = 0;
           
            return new LinkedList<SearchHit>();
        }

        int startIndex = index * hitsPerPage;
        List<SearchHit> searchHits = null;
        
        // For a negative id, a single real id is used when HierarchyPanel.getRealFolderId returns
        // one; otherwise the id of every child folder hit is used. Both the id list and the
        // original negative id go to getHits.
        if (folderId < 0) {        	
        	List<Integer> ids = new LinkedList<Integer>();
        	Integer realId = HierarchyPanel.getRealFolderId ( folderId );
        	
        	if ( realId != null ) {
        		ids.add ( realId );
        	} else {
        		for ( FolderHit folder : currentFolderHit.getFolderHits() ) {
        			ids.add ( Integer.valueOf ( folder.getId() ) );
        		}
        	}
            searchHits = result.getHits (ids, folderId, startIndex, hitsPerPage);
        } else {
            searchHits = result.getHits (folderId, startIndex, hitsPerPage);
        }

        // The page index is recorded before the null check; a null page resets it and the page
        // count to zero.
        pageIndex = index;

        if (searchHits == null) {
            pageIndex = 0;
            nPages = 0;
           
            return new LinkedList<SearchHit>();
        }
        
        return searchHits;
    }

    /**
     * Runs on the event thread from done(). It refreshes the label and buttons, then swaps in a
     * fresh model with the page's hits. The label shows the page counted from one: indexPage 1 of
     * 5 displays 2 and 5 between the two message texts. Whether a count is shown depends on the
     * nPages field, not on totalPages.
     */
    public synchronized void changePage(int indexPage, int totalPages, List<SearchHit> searchHits) {
        if (nPages > 0){
            pageLabel.setText(Messages.getString("SearchResultsPanel.6") + " " + (indexPage + 1) + ' ' + Messages.getString("SearchResultsPanel.61") + ' ' + totalPages);
        } else {
            pageLabel.setText(Messages.getString(NO_RESULT_TEXT));
        }
        // isLastPage is also true when there are no pages, so next and last are disabled with
        // nothing loaded.
        boolean isLastPage = isLastPage();
        lastButton.setEnabled(!isLastPage);
        nextButton.setEnabled(!isLastPage);
        boolean isFirstPage = isFirstPage();
        prevButton.setEnabled(!isFirstPage);
        firstButton.setEnabled(!isFirstPage);
        // The new model is filled before it is attached to the list, so the list only sees a
        // single model change.
        DefaultListModel oldModel = (DefaultListModel)resultsList.getModel();
      
        oldModel.clear();
        DefaultListModel model = new DefaultListModel();

        int nHits = searchHits.size();
        if (nHits > 0) {            
            // Chooses the results card if the page has any hits, else the no-results card.
            insideLayout.show(insidePanel, HAS_RESULTS_PANEL);
            model.setSize(nHits);
            for (int i=0; i<nHits; i++) {
                model.setElementAt(searchHits.get(i), i);
            }
        } else {
        	insideLayout.show(insidePanel, NO_RESULTS_PANEL);
        }

        resultsList.setModel(model);
        // Scrolls back to the top for the new page.
        resultsList.ensureIndexIsVisible(0);
    }
    
    /**
     * Called once at the end of setup. It resets the list, label, buttons and paging, but leaves
     * the shown card, webSearchResult, folderId and totalCount unchanged.
     */
    private synchronized void clear() {
        DefaultListModel model = (DefaultListModel)resultsList.getModel();

        model.clear();
        pageLabel.setText(Messages.getString(NO_RESULT_TEXT));
        firstButton.setEnabled(false);
        lastButton.setEnabled(false);
        nextButton.setEnabled(false);
        prevButton.setEnabled(false);
        searchResult = null;
        nPages = 0;
        pageIndex = 0;
    }
    
    /**
     * The three copy actions are not in searchTextMenuItems, so they stay enabled regardless of
     * selection.
     */
    private JMenu createCopyMenu ( Window window ) {
    	JMenu menuCopy = new JMenu(Messages.getString("IrisMenuBar.0"));
    	ResultAction copyNameAction = new CopyNameResultAction ( this, window );
        JMenuItem copyName = new JMenuItem ( copyNameAction );
        menuCopy.add(copyName);
        
        ResultAction copyPathAction = new CopyPathResultAction ( this, window );
        JMenuItem searchCopyFullPath = new JMenuItem ( copyPathAction );
        menuCopy.add(searchCopyFullPath);
        
        ResultAction copyFileAction = new CopyFileResultAction ( this, window );
        JMenuItem copyFile = new JMenuItem ( copyFileAction );
        menuCopy.add ( copyFile );
        
        return menuCopy;
    }
    /**
     * @param index the index
     * @param isCancelWorkers whether to cancel worker threads
     * @param isChangingFolders whether a different folder has been selected.
     */
    private synchronized void changePage(final int index, boolean isCancelWorkers, boolean isChangingFolders) {
    	// Example of the first guard: pressing next twice quickly passes false, so the second
    	// press is dropped while the first load runs. Example of the second guard: during a
    	// folder-change load, refresh() passes true and false and is dropped as well.
    	if ( isChanging && !isCancelWorkers ) {
    		return;
        }
        
        if ( isChangingFolder && !isChangingFolders ) {
        	return;
        }
        
    	// The blank card stays up until done() picks the results or no-results card.
    	insideLayout.show(insidePanel, TRANSITION_PANEL);
    	SwingWorker<List<SearchHit>, Void> worker = new SwingWorker<List<SearchHit>, Void>() {
            // Runs on the event thread. The load's own flags are cleared here, and the page is
            // handed to the public changePage together with the pageIndex and nPages fields that
            // getSearchHits left behind.
            @Override
            protected void done() {
                // A cancelled load has been superseded; the newer load owns the flags and controls.
                if ( isCancelled() ) {
                    return;
                }
                try {
                	synchronized ( workers ) {
	                    if ( !isCancelled() ) {
	                        changePage(pageIndex, nPages, get());
	                    }
	                    
	                    // the folder change is finished once its page has been loaded
	                    if ( isChangingFolder ) {
	                        isChangingFolder = false;
	                    }
                	}
                } catch ( InterruptedException e ) {
                	LOG.debug ( e );
                } catch ( ExecutionException e ) {
                	LOG.error ( e, e );
                	insideLayout.show(insidePanel, NO_RESULTS_PANEL);
                }
                messageHandler.setEnabled ( true );
                isChanging = false;
            }
            
            // Checks for cancellation between hits so that cancel(true) stops the snippet loop
            // early; done() ignores the empty list that results.
            @Override
            protected List<SearchHit> doInBackground() {
                List<SearchHit> searchHits = getSearchHits(index);
                Date d = new Date();
                
                for (SearchHit searchHit : searchHits) {
                	if ( isCancelled() ) {
                		return new LinkedList<SearchHit>();
                	}
                    // load the snippets in the background
                    searchHit.getSnippet ( false );
                }
                
                // Logs the elapsed time of the load in milliseconds.
                LOG.debug ( Messages.getString ( "SearchResultsPanel.8" ) + ( ( new Date() ).getTime() - d.getTime() ) );
                
                return searchHits;
            }
        };

        // Flags are set and the worker is registered under the workers lock, so done() of an older
        // worker cannot interleave with this step. The list is emptied either way, leaving only
        // the newest worker tracked. Earlier workers are interrupted only when cancelling was
        // requested. The message handler stays disabled until done() re-enables it.
        synchronized ( workers ) {
	        isChanging = true;
	        isChangingFolder = isChangingFolders;
	
	        // if requested, cancel the pending workers
	        if ( isCancelWorkers ) {
	            for ( SwingWorker<List<SearchHit>, Void> w : workers ) {
	                w.cancel ( true );
	            }
	        }
	        
	        workers.clear();
	
	        messageHandler.setEnabled ( false );
	        workers.add ( worker );
	        
	        worker.execute();
        }
    }

    /**
     * Each button falls back to its text arrow when no icon is found, and drops the text when one
     * is. All four request pages without cancelling, so presses during a load are ignored. Only
     * their enabled state, set in the public changePage, keeps the computed index in range.
     */
    private JComponent createPageButtons() {
        JToolBar panel = new JToolBar();
        panel.setOpaque(false);
        panel.setFloatable(false);
        panel.setLayout(new FlowLayout());
        firstButton = new JButton("<<");
        firstButton.setOpaque(false);
        Icon firstIcon = IconUtility.getIcon("page.first", "resultset_first.png");
        if (firstIcon != null) {
            firstButton.setIcon(firstIcon);
            firstButton.setText("");
        }
        firstButton.setFocusable(false);
        firstButton.setToolTipText(Messages.getString("SearchResultsPanel.13"));
        firstButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                changePage(0, false, false);
            }
        });
        panel.add(firstButton);

        prevButton = new JButton("<");
        prevButton.setFocusable(false);
        prevButton.setOpaque(false);
        Icon prevIcon = IconUtility.getIcon("page.previous", "resultset_previous.png");
        if (prevIcon != null) {
            prevButton.setIcon(prevIcon);
            prevButton.setText("");
        }
        prevButton.setToolTipText(Messages.getString("SearchResultsPanel.18"));
        prevButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                changePage(pageIndex - 1, false, false);
            }
        });
        panel.add(prevButton);

        pageLabel = new JLabel(Messages.getString(NO_RESULT_TEXT));
        // White text to stand out on the grey top bar that setup creates.
        pageLabel.setForeground(Color.WHITE);
        pageLabel.setHorizontalAlignment(SwingConstants.CENTER);
        pageLabel.setMaximumSize(new Dimension(100, 50));
        // A fixed width of 100 keeps the bar from shifting as the page text changes.
        pageLabel.setPreferredSize(new Dimension(100, pageLabel.getPreferredSize().height));
        panel.add(pageLabel);

        nextButton = new JButton(">");
        nextButton.setFocusable(false);
        nextButton.setOpaque(false);
        Icon nextIcon = IconUtility.getIcon("page.next", "resultset_next.png");
        if (nextIcon != null) {
            nextButton.setIcon(nextIcon);
            nextButton.setText("");
        }
        nextButton.setToolTipText(Messages.getString("SearchResultsPanel.23"));
        nextButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	changePage(pageIndex + 1, false, false); 
            }
        });
        panel.add(nextButton);

        lastButton = new JButton(">>");
        lastButton.setFocusable(false);
        lastButton.setOpaque(false);
        Icon lastIcon = IconUtility.getIcon("page.last", "resultset_last.png");
        if (lastIcon != null) {
            lastButton.setIcon(lastIcon);
            lastButton.setText("");
        }
        lastButton.setToolTipText(Messages.getString("SearchResultsPanel.28"));
        lastButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                // Example: 45 hits at 20 per page give 3 pages, so the last page index is 2.
                changePage(nPages - 1, false, false); // count from zero
            }
        });
        panel.add(lastButton);

        return panel;
    }

    /**
     * AppData stores the combo index, not the page size. A stored 2 selects 50 per page, and a
     * stored 7 is clamped to index 3, which is 100. The selection is made before the listener is
     * attached, so restoring it at startup starts no load. Later changes set the size, store the
     * index and, when a result is present, reload page 0, cancelling pending workers.
     */
    private synchronized JComponent createResultsPerPageCombo(final AppData appData) {
        JToolBar panel = new JToolBar();
        panel.setFloatable(false);
        JPanel p = new JPanel();
        p.setOpaque(false);
        panel.setOpaque(false);
        
        JLabel resultsLabel = new JLabel(Messages.getString("SearchResultsPanel.29"));
        resultsLabel.setForeground(Color.WHITE);
        p.add(resultsLabel);
        
        final JComboBox comboBox = new JComboBox();
        comboBox.setOpaque(false);
        
        comboBox.addItem(10);
        comboBox.addItem(20);
        comboBox.addItem(50);
        comboBox.addItem(100);
        setHitsPerPage((Integer) comboBox.getItemAt(0));
        
        comboBox.setSelectedIndex ( Math.min ( appData.getPageSize (), comboBox.getItemCount() - 1 ) );
        setHitsPerPage((Integer) comboBox.getSelectedItem());
        comboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                setHitsPerPage((Integer) comboBox.getSelectedItem());
                appData.setPageSize ( comboBox.getSelectedIndex () );
                if (searchResult != null) {
                	messageHandler.setEnabled ( false );
                	changePage(0, true, false); 
                }
            }
        });
        p.add(comboBox);
        panel.add(p);
        
        return panel;
    }
    
    /**
     * Removes spaces and adds the panel's key prefix to build a message key; for example, an
     * option "A B" becomes the key "SearchResultsPanel.AB".
     */
    private String[] convertSortOptions ( String options [] ) {
    	String [] converted = new String[options.length];
    	
    	for ( int i = 0; i < options.length; i++ ) {
    		converted[i] = Messages.getString ( "SearchResultsPanel." + options[i].replaceAll( " ", "" ) );
    	}
    	
    	return converted;
    }

    /**
     * Repository name is left out of the sort options, and the combo entries are the translated
     * names in the same order as sortOptionNames. On a change, the chosen comparator is set on the
     * current result and passed to the sorter with a refresh flag that is true only when a result
     * exists; the index is then stored. The stored index must fall within the options, since it
     * indexes sortOptionNames directly.
     */
    private synchronized JComponent createSortCombo( final AppData appData, final SearchHandler searchHandler) {
        JToolBar panel = new JToolBar();
        panel.setFloatable(false);
        final JPanel p = new JPanel();
        
        // transparent background for button bar
        panel.setOpaque(false);
        p.setOpaque(false);
        panel.add(p);

        JLabel sortLabel = new JLabel(Messages.getString("SearchResultsPanel.30"));
        sortLabel.setForeground(Color.WHITE);
        p.add(sortLabel);
        
        // do not sort by repository name
        List<SearchHitOption> excludedOptions = new LinkedList<SearchHitOption>();
        
        excludedOptions.add ( SearchHitOption.REPOSITORY_NAME );                
        sortOptionNames = SearchHitComparatorFactory.getTypes(excludedOptions);
        
        String [] typeNames = convertSortOptions ( sortOptionNames );        
        final JComboBox comboBox = new JComboBox(typeNames);
        comboBox.setOpaque(false);
        final SearchResultsSorter sorter = new SearchResultsSorter ( searchHandler, this );
        
        comboBox.addActionListener ( new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
            	
                int selectedIndex = comboBox.getSelectedIndex();
                Comparator<SearchHit> comparator = SearchHitComparatorFactory.getComprarator(sortOptionNames[selectedIndex]);
                boolean isRefresh = false;
                
                if (searchResult != null) {
                	isRefresh = true;
                    searchResult.setSearchHitComparator(comparator);
                    messageHandler.setEnabled(false);
                }
                
                sorter.setSearchHitComparator ( comparator, isRefresh );
                appData.setSort(selectedIndex);
            }
        });
        
        p.add(comboBox);
        int index = appData.getSort();
        comboBox.setSelectedIndex(index);
        
        // set the comparator initially
        Comparator<SearchHit> comparator = SearchHitComparatorFactory.getComprarator ( sortOptionNames[index] );
        // The sorter gets the starting comparator with no refresh, since no result exists yet.
        sorter.setSearchHitComparator ( comparator, false );
        
        return panel;
    }

    /**
     * Page indexes count from zero.
     */
    private boolean isFirstPage() {
        return pageIndex == 0;
    }

    private boolean isLastPage() {
        // Example: with 3 pages, page index 2 is the last; with 0 pages every index counts as
        // last.
        return (pageIndex+1 == nPages) || nPages == 0;
    }

   /**
    * Sets the number of hits per page.
    * 
    * @param size
    *   int, the number of hits per page.
    */
    private synchronized void setHitsPerPage(int size) {
        // totalCount still holds the count from the last search or folder change.
        hitsPerPage = size;
        
        // if a search result is present, recompute the number of pages from its total
        if (searchResult != null){
            setPages(totalCount);
        }
    }
    
    /**
     * Computes the number of pages from the total number of hits.
     * @param total the total number of hits.
     */
    private void setPages(int total) {
        // Rounds up: 45 hits at 20 per page give ceil(2.25) = 3 pages, 40 give exactly 2, and 0
        // give 0.
        nPages = (int) Math.ceil((double)total / hitsPerPage);
    }
    
    /**
     * @return Border for the search result, no results and not yet searched panels
     * respectively.
     */
    private Border getBorderForPanels (){
        // 10 pixels of padding on the top and left only.
        return BorderFactory.createEmptyBorder(10,10,0,0);
    }
    
    
    /**
     * 
     * @return
     *   JPanel, the panel shown before any search has been made.
     */
    private JPanel getHasNotSearchedPanel(){
        // The label sits at the top of the card rather than centred in it.
        JPanel p = new JPanel(new BorderLayout());
        p.setOpaque(false);
        p.setBorder(getBorderForPanels());
        JLabel resultsLabel = new JLabel(Messages.getString("SearchResultsPanel.31"));
        p.add(resultsLabel, BorderLayout.NORTH);
        
        return p;
        
    }
    
    /**
     * 
     * @return
     *   JPanel, the panel
     */
    private JPanel getNoResultsPanel(){
        JPanel p = new JPanel (new BorderLayout());
        p.setOpaque(false);
        p.setBorder(getBorderForPanels());
        JLabel resultsLabel = new JLabel(Messages.getString("SearchResultsPanel.32"));
        p.add(resultsLabel, BorderLayout.NORTH);
        
        return p;
    }
    
    /**
     * 
     * @return
     *   JPanel, an empty panel for use during transitions between search results.
     */
    private JPanel getTransitionPanel() {
    	// A blank card shown while a page loads, so stale hits are not visible during the load.
    	JPanel p = new JPanel ( new BorderLayout() );
    	
    	p.setOpaque ( false );
    	
    	return p;
    }

    /**
     * Builds the grey top bar with page size on the left, paging in the centre and sort on the
     * right, then the four cards, starting on the not-searched card. The page buttons must exist
     * before the clear() at the end, which disables them.
     */
    private void setup(AppData appData, SearchHandler searchHandler) {
    	JPanel topPanel = new JPanel ( new BorderLayout() );
    	topPanel.setBackground ( new Color ( 154, 154, 155 ) );    	
    	topPanel.add ( createResultsPerPageCombo(appData), BorderLayout.WEST );
    	topPanel.add ( createPageButtons(),  BorderLayout.CENTER );
    	topPanel.add ( createSortCombo(appData, searchHandler), BorderLayout.EAST );
    	
        // top panel with the number of results per page & jump pages buttons
        setLayout(new BorderLayout());
        add(topPanel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(resultsList);
        insidePanel.add(scrollPane,HAS_RESULTS_PANEL);
        insidePanel.add(getNoResultsPanel(), NO_RESULTS_PANEL);
        insidePanel.add(getHasNotSearchedPanel(), HAS_NOT_SEARCHED_PANEL);
        insidePanel.add(getTransitionPanel(), TRANSITION_PANEL);
        insideLayout.show(insidePanel,HAS_NOT_SEARCHED_PANEL);
        insidePanel.setBackground(Color.WHITE);
        add(insidePanel, BorderLayout.CENTER);

        // Created once and reused for double-clicks, separately from the popup's own open item.
        ResultAction openAction = new OpenResultAction ( this, messageHandler.getWindow() );
        resultsList.addListSelectionListener(new ListSelectionListener() {
			@Override
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped, so listeners get one event per finished selection.
                // Only SearchHit values are passed on; a selection with none of them is reported
                // as unselected.
                if (!e.getValueIsAdjusting()){
                    Object[] selected = resultsList.getSelectedValues ();
                    LinkedList<SearchHit> searchHits = new LinkedList<SearchHit>();
                    
                    for ( int i = 0; i < selected.length; i++ ) {
                    	if ( selected [ i ] instanceof SearchHit ) {
                    		searchHits.add ( (SearchHit)selected[i] );
                    	}
                    }
                    
                    if ( !searchHits.isEmpty () ) {
                        fireSearchHitSelected(searchHits);
                    } else {
                        fireSearchHitUnselected();
                    }
                }
            }
        });
        resultsList.addMouseListener(new MouseAdapter() {
			@Override
            public void mouseReleased(MouseEvent e) {
               // A right-click on a row outside the selection either adds that row (with Ctrl) or
               // selects only that row, so the menu acts on the clicked row. A right-click on an
               // already selected row keeps the multiple selection. The row is -1 when the list is
               // empty, and the selection is then left as it is.
               int i = 0;
                if (e.getButton() == MouseEvent.BUTTON3) {
                    
                    JList list = (JList) e.getComponent();
                    
                    // setup the current selection by mimicking the behavior in the search result list
                    Object[] selectedSearchHits = list.getSelectedValues();         
                    final int row = list.locationToIndex(e.getPoint());
                    final int[] currentlySelected = list.getSelectedIndices();
                    
                    if (row >= 0) {                
                        boolean alreadySelected = false;
                        for (i = 0; i < currentlySelected.length; i++) {
                            if (row == currentlySelected[i]) {
                                alreadySelected = true;
                            }
                        }
                        
                        if (!alreadySelected) {
                            boolean controlDown = (e.getModifiers() & MouseEvent.CTRL_MASK) > 0;
                            if (controlDown) {
                                list.addSelectionInterval(row, row);
                                selectedSearchHits = list.getSelectedValues();
                            } else {
                                list.setSelectedIndex(row);
                                selectedSearchHits = list.getSelectedValues();
                            }
                        }
                    }

                    // A fresh popup disables all text-based items, enables them if any selected
                    // hit is summarizable, and is shown only when the selection holds at least one
                    // SearchHit.
                    JPopupMenu popup = buildPopup();

                    for (JMenuItem items : searchTextMenuItems){
                        items.setEnabled(false);
                    }

                    // enable the text-based context menu items only if a selected file is summarizable
                    for ( i = 0; i < selectedSearchHits.length; i++ ) {
                    	Object o = selectedSearchHits[i];
                    	
                        if ( null != o && o instanceof SearchHit){
                            SearchHit searchHit = (SearchHit) o;
                            if (SummaryDocumentViewer.isSummarizable(searchHit)){
                            	for (JMenuItem items : searchTextMenuItems) {
                                    items.setEnabled(true);
                                }
                            }                            
                            popup.show ( e.getComponent(), e.getX(), e.getY());
                        }
                    }
                } else if (e.getButton() == MouseEvent.BUTTON1
                        && e.getClickCount() >= 2) {
                	openAction.actionPerformed (null);
                } 
            }
        });

        clear();
    }

    /**
     * Clears webSearchResult, so pages for the folder come from the last search result. Paging is
     * recomputed from the folder's count, and page 0 is loaded as a folder change that cancels
     * pending workers.
     */
    @Override
    public synchronized void folderChanged(FolderHit folderHit) {
        currentFolderHit = folderHit;
        webSearchResult = null;
        messageHandler.setEnabled ( false );
        folderId = folderHit.getId();
        totalCount = folderHit.getCount();
        setPages(totalCount);
        changePage(0, true, true); // always cancel previous workers
    }
    
    
    /**
     * @param folderHit
     * @param webSearchResult 
     */
    @Override
    public synchronized void folderChanged(FolderHit folderHit, SearchResult webSearchResult) { 
        // Stores the given result, which getSearchHits then prefers over searchResult; otherwise
        // the same as the one-argument version.
        this.webSearchResult = webSearchResult;
        currentFolderHit = folderHit;
        messageHandler.setEnabled (false);
        folderId = folderHit.getId();
        totalCount = folderHit.getCount();
        setPages(totalCount);
        changePage(0, true, true); // always cancel previous workers
    }

    /**
     * Network search start and completion need no handling here.
     */
    @Override
    public void searchNetworkStarted(String query) {        
    }

    @Override
    public void searchNetworkCompleted(String query, SearchResult webSearchResult) {
    }

    /**
     * A null result is ignored. Otherwise the panel resets to folder 0 and the result's total.
     * When the result's properties say it is not a search, the stored result is cleared again, so
     * no page loads and the combos will not reload, while the page count computed above stays.
     */
    @Override
    public synchronized void searchCompleted(final SearchResult searchResult) {
        if (searchResult == null) {
            return;
        }

        this.searchResult = searchResult;
        webSearchResult = null;
        folderId = 0; // set the folder id to zero
        totalCount = searchResult.getTotal ();
        setPages(totalCount);
        SearchProperties searchProperties = searchResult.getSearchProperties ();
        if (searchProperties.isSearch()) {
            changePage(0, true, true);
        } else {
        	this.searchResult = null;
        }        
    }

    /**
     * Shows the error as a modal dialog over the handler's window.
     */
    @Override
    public void searchError(String message) {
    	JOptionPane.showMessageDialog ( messageHandler.getWindow (), message, Messages.getString
    			( "SearchResultsPanel.1" ), JOptionPane.ERROR_MESSAGE );    	
    }
    
    /**
     * Returns null when nothing is selected, and otherwise only the selected values that are
     * SearchHits, which can be an empty list; callers must handle both cases.
     */
    @Override
    public LinkedList<SearchHit> getSelectedSearchHits() {        
        if ( resultsList.isSelectionEmpty() ) {
            return null;
        }

        Object[] selected = resultsList.getSelectedValues();
        LinkedList<SearchHit> hits = new LinkedList<SearchHit>();
        for ( int i = 0; i < selected.length; i++ ) {
        	if ( selected[i] instanceof SearchHit ) {
        		hits.add ( ( SearchHit ) selected[i] );
        	}
        }
        
        return hits;
    }

    /**
     * Reloads from page 0 and cancels pending loads; it is dropped while a folder-change load is
     * pending.
     */
    @Override
    public void refresh() {
 		changePage(0, true, false); 
    }

    /**
     * Listener add, remove and fire all lock the panel, so the list is not changed while it is
     * being walked.
     */
    @Override
    public synchronized void addSearchHitSelectionListener(SearchHitSelectionListener listener) {
        listeners.add(listener);
    }

    @Override
    public synchronized void removeSearchHitSelectionListener(SearchHitSelectionListener listener) {
        listeners.remove(listener);
    }

    private synchronized void fireSearchHitUnselected() {
        for (SearchHitSelectionListener l : listeners) {
            l.searchHitUnselected();
        }
    }

    /**
     * Called from the selection listener on the event thread, with the selection already filtered
     * to SearchHits.
     */
    private synchronized void fireSearchHitSelected(List<SearchHit> searchHits) {
        for (SearchHitSelectionListener l : listeners) {
            l.searchHitSelected(searchHits);
        }
    }
}
