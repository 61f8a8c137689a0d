package com.fendenor.irisd.gui.filter;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.gui.search.SearchListener;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.searcher.search.SearchResult;
import com.fendenor.searcher.search.dataservice.DataService;
import com.fendenor.searcher.search.dataservice.DataServiceListener;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceInvalidException;
import com.fendenor.searcher.search.dataservice.filter.Filter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilter;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterImpl;
import com.fendenor.searcher.search.query.SearcherQuery;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;

/**
 * Composite toolbar and button containers for the facet filter buttons. Buttons that do not fit
 * are moved to an overflow pop-up menu.
 */
public final class FilterButtonPanel extends JPanel implements DataServiceListener<FileTypeFilter>,
    SearchListener {

  private static final long serialVersionUID = 7708378943385414228L;

  private static final Logger LOG = Logger.getLogger(FilterButtonPanel.class);

  /** All button locale name. */
  private static final String ALL_BUTTON_NAME = "FilterButtonPanel.0";

  /** Print a certain amount of characters in the filter name. */
  private static final int TOTAL_PADDING = 15;

  /** Amount of pixels to allow at the tail end of the toolbar. */
  private static final int TOLERANCE = 30;

  /** Left and right bounds of a separator between buttons. */
  private static final int SEPARATOR_WIDTH = new JToolBar.Separator().getWidth();

  /** DataService. */
  private transient DataService<FileTypeFilter, Long> filterService = null;

  /** Filter button map. */
  private final Map<FileTypeFilter, JToggleButton> filterButtons;

  /** Filter result totals. */
  private Map<FileTypeFilter, Integer> filterTotals;

  /** Color of the gutter background. */
  private static final Color TOOLBAR_BACKGROUND_COLOR = new Color(220, 220, 220);

  /** The all filter button. */
  private JToggleButton allButton = null;

  /** Count active filters. */
  private int selectedCount = 0;

  /** The initial toolbar containing the first buttons. */
  private JToolBar bar = null;

  /** List of all filters. */
  private List<FileTypeFilter> filters = null;

  /** Icon for triggering overflow menu. */
  private JButton extraButton = null;

  /** Buttons that were removed from the initial toobar area. */
  private final List<JToggleButton> removedButtons;

  /** Buttons that are currently placed in the initial toolbar area. */
  private final List<JToggleButton> toolBarButtons;

  /** Search handler for delegating search events and subscribing to notifications. */
  private final transient SearchHandler searchHandler;

  /** Last query, used to repeat the search when the filters change. */
  private String lastQuery = null;

  /** Not for use; a search handler is required. */
  // CHECKSTYLE:OFF
  private FilterButtonPanel() {
    this(null);
  }
  // CHECKSTYLE:ON

  /**
   * Create a new FilterButtonPanel with the search handler.
   * 
   * @param searchHandler
   *          Instance of the SearchHandler
   */
  public FilterButtonPanel(final SearchHandler searchHandler) {
    super();

    this.searchHandler = searchHandler;

    filterButtons = new HashMap<FileTypeFilter, JToggleButton>();
    removedButtons = new LinkedList<JToggleButton>();
    toolBarButtons = new LinkedList<JToggleButton>();

    setLayout(new BorderLayout());
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    // Builds the toolbar and the All button before registering for search events, because
    // searchCompleted writes to allButton.
    loadFilters();

    searchHandler.addListener(this);
  }

  /**
   * Insert a count next to a facet filter button name using padding.
   * 
   * @param name
   *          Name of the filter button
   * @param total
   *          Numeric amount of document results to total.
   * @return Formatted file button name
   */
  private String getButtonNameWithTotal(final String name, final int total) {
    // Example: total 42 gives "(42)", length 4, so the format is "%s %-11s", the name, a space,
    // then "(42)" and 7 spaces. For any int the width stays between 2 and 12.
    String t = "(" + Integer.toString(total) + ")";

    int tLength = t.length();
    return String.format("%s %-" + Math.abs(TOTAL_PADDING - tLength) + "s", name, t);
  }

  /**
   * Get the display name from a filter.
   * 
   * @param filter
   *          Filter to determine its pretty name
   * @return The pretty name
   */
  private String getFilterName(final FileTypeFilter filter) {
    // Default filters store a message key as their name and show its translation. Other filters,
    // or keys with no message, show the stored name.
    boolean isDefault = filter.isDefault();
    String name = filter.getName();

    if (isDefault && Messages.containsKey(name)) {
      return Messages.getString(name);
    }

    return name;
  }

  /**
   * Normalizes the JToggleButtons so they are at a constant height.
   * 
   * @param name
   *          Button text name
   * @param iconUri
   *          Location of the icon
   * @param toolTipText
   *          Tool Tip Text to set in the button
   * @return the created button for this filter
   */
  private JToggleButton createButton(final String name, final String iconUri, final String toolTipText) {
    // Starts with a zero total so the first preferred size already includes the count text.
    JToggleButton button = new JToggleButton(getButtonNameWithTotal(name, 0));
    button.setMargin(new Insets(0, 0, 0, 0));
    button.setFocusable(false);
    button.setBorderPainted(false);

    Icon icon = IconUtility.getIconFromDirectory(FilterDialog.getIconDirectory(), iconUri);
    if (icon != null) {
      button.setIcon(icon);
    }

    if (toolTipText != null) {
      button.setToolTipText(toolTipText);
    }

    // force button bounds to equalize heights
    button.setPreferredSize(button.getPreferredSize());

    return button;
  }

  /**
   * Toggle a filter up or down dependdent on State. Manage selected counts, toggle the All button
   * if necessary, and delegate search actions if necessary.
   * 
   * @param filter
   *          The filter being toggled
   * @param isActivated
   *          Whether to toggle to active or not
   * @param isSearch
   *          Whether the search should be done after filter
   */
  private void toggleFilter(final FileTypeFilter filter, final boolean isActivated, final boolean isSearch) {
    // Stores a copy of the filter carrying the new activation flag.
    FileTypeFilter newFilter = new FileTypeFilterImpl(filter.getId(), filter.getName(), filter
        .getFileTypes(), filter.isDefault(), filter.getIconUri(), isActivated);

    // manage selected count
    if (isActivated) {
      // selectedCount counts selected filter buttons. It starts from the activated filters counted
      // in createFilterButton and changes by one per toggle.
      selectedCount++;
    } else {
      selectedCount--;
    }

    // manage the all button
    if (selectedCount == 0) {
      // All is selected exactly when no filter is active.
      allButton.setSelected(true);
    } else {
      allButton.setSelected(false);
    }

    try {
      filterService.update(newFilter);

      // A false isSearch lets the All button clear several filters and then run a single search.
      if (isSearch) {
        search();
      }
    } catch (DataServiceException e1) {
      LOG.error(e1);
    } catch (DataServiceInvalidException e1) {
      LOG.error(e1);
    }
  }

  /**
   * Create a single filter button and click events.
   * 
   * @param filter
   *          FileTypeFilter to create a button for.
   * @return The button representative of the filter
   */
  private JToggleButton createFilterButton(final FileTypeFilter filter) {
    JToggleButton button = createButton(getFilterName(filter), filter.getIconUri(), filter
        .getDescription());
    button.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        // Swing has already flipped the button by now, so isSelected() is the new state. The
        // button's current filter is its key in the map, which an update may have replaced.
        for (Map.Entry<FileTypeFilter, JToggleButton> entry : filterButtons.entrySet()) {
          if (entry.getValue() == button) {
            toggleFilter(entry.getKey(), button.isSelected(), true);
            return;
          }
        }
      }
    });

    // manage selected count
    if (filter.isActivated()) {
      selectedCount++;
      button.setSelected(true);
    }

    return button;
  }

  /**
   * Create the All Filter Button.
   */
  private void createAllButton() {
    allButton = createButton(Messages.getString(ALL_BUTTON_NAME), "all.png", Messages.getString("FilterButtonPanel.6"));

    allButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        boolean isSelected = allButton.isSelected();

        // keep the all button selected if the selected count is zero or the
        // button was deselected
        if (!isSelected || selectedCount == 0) {
          allButton.setSelected(true);
          return;
        }

        // iterate through the filter buttons and set them to deselected
        for (FileTypeFilter filter : filterButtons.keySet()) {
          JToggleButton button = filterButtons.get(filter);

          // set the click without search
          if (button.isSelected()) {
            // Each call lowers selectedCount, so clearing the last active filter re-selects All
            // inside toggleFilter.
            toggleFilter(filter, false, false);
            button.setSelected(false); // set the button deselected
          }
        }

        // search with empty filter
        search();
      }
    });
  }

  /**
   * Manages when a button is sent from the overflow area to the initial toolbar.
   * 
   * @param button
   *          Button to be moved
   * @return Width added to the toolbar
   */
  private int addRemovedButton(final JToggleButton button) {
    int width = 0;
    removedButtons.remove(button);
    toolBarButtons.add(toolBarButtons.size(), button); // add to the buttons

    // addSeparator appends, so the separator lands at the old component count.
    int size = bar.getComponentCount();

    bar.addSeparator();
    Component component = bar.getComponent(size);
    width += component.getWidth();

    bar.add(button, bar.getComponentCount());
    width += button.getWidth();

    Insets insets = button.getBorder().getBorderInsets(button);
    width += (insets.left + insets.right);

    // make sure ExtraButton is at the end
    int index = bar.getComponentIndex(extraButton);
    if (index != -1) {
      bar.remove(extraButton);
      bar.add(extraButton);
    }

    return width;
  }

  /**
   * Manages when a button in the initial toolbar is sent to the overflow area.
   * 
   * @param button
   *          Button to be moved
   * @return Width removed from the toolbar
   */
  private int removeRemovedButton(final JToggleButton button) {
    int index = bar.getComponentIndex(button);

    // A button not in the bar returns 0 and leaves both lists unchanged.
    if (index < 0 || index >= bar.getComponentCount()) {
      return 0;
    }

    int width = 0;
    // Inserting at the front keeps the overflow in toolbar order. The last toolbar button moved
    // out is the first restored from index 0.
    removedButtons.add(0, button);

    toolBarButtons.remove(button);

    // Index 0 is the All button; every filter button has a separator just before it.
    if (index > 0) {
      // remove the separator before the button and count its width
      width += bar.getComponent(index - 1).getWidth();
      bar.remove(index - 1);
    }

    bar.remove(button);
    width += button.getWidth();

    return width;
  }

  // CHECKSTYLE:OFF
  /**
   * Build the toolbar and load the filters from the DataService.
   */
  private void loadFilters() {
    final JPanel panel = this;
    // add the overflow button
    extraButton = new JButton("V");
    extraButton.setFocusable(false);
    extraButton.setOpaque(false);
    extraButton.setMargin(new Insets(0, 0, 0, 0));

    Icon extraIcon = IconUtility.getIcon("arrow-down", "arrow_down.png");
    if (null != extraIcon) {
      extraButton.setText("");
      extraButton.setIcon(extraIcon);
    }

    extraButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent event) {
        // With an empty overflow, clicks do nothing.
        if (removedButtons.isEmpty()) {
          return;
        }

        // create pop up menu container
        JPopupMenu popupMenu = new JPopupMenu();
        popupMenu.setLightWeightPopupEnabled(true);

        // The location is relative to the bar, which also anchors the popup, so the menu opens
        // just below the button.
        Point location = extraButton.getLocation();

        // create a sub toolbar to place the buttons
        JToolBar rBar = new JToolBar();
        rBar.setFloatable(false);
        rBar.setBackground(TOOLBAR_BACKGROUND_COLOR);
        rBar.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));

        rBar.setLayout(new BoxLayout(rBar, BoxLayout.Y_AXIS));

        // add the removed buttons
        for (JToggleButton button : removedButtons) {
          // Adding a button to the pop-up toolbar moves it there. Its action listener still works
          // from the menu.
          rBar.add(button);
        }

        // add the toolbar to the popup menu
        popupMenu.add(rBar);

        // show the popup menu, X and Y are relative to the menu level
        popupMenu.show(bar, location.x, location.y + extraButton.getHeight());
      }
    });

    bar = new JToolBar() {
      private static final long serialVersionUID = -1850557227207396918L;

      private boolean isBack = false;
      private boolean hasPainted = false;

      /*
       * Repaint once more after the first paint so the overflow layout is computed.
       */
      @Override
      public void paint(final Graphics g) {
        super.paint(g);

        // Widths are only known after the first layout, so one more repaint runs the overflow
        // check with real sizes.
        if (!hasPainted) {
          hasPainted = true;
          repaint();
        }
      }

      /*
       * Repaint when a panel is resized. Manage buttons that need to be moved to the overflow area.
       */
      @Override
      public void repaint() {
        super.repaint();

        // if triggred already, ignore
        if (isBack) {
          return;
        }

        boolean hasChanged = false;
        int width = this.getWidth();
        JToggleButton button;

        isBack = true;

        // The bar sits at the panel's east edge, so its x falls as it grows. An x below TOLERANCE
        // means there is no spare room left.
        if (this.getLocation().x < TOLERANCE) {
          // check if any toolbar buttons must be moved to the removed section
          while ((!toolBarButtons.isEmpty()) && (this.getLocation().x < TOLERANCE)) {
            button = toolBarButtons.get(toolBarButtons.size() - 1);

            // add reserved space and removed button from the width
            width -= removeRemovedButton(button);

            hasChanged = true;

            // ensure the method has the proper width
            panel.validate();
          }

        } else {
          // repeatedly add the removed buttons back into the initial toolbar until the tolerance is
          // reached
          while ((!removedButtons.isEmpty()) && (this.getLocation().x > TOLERANCE)) {
            button = removedButtons.get(0);

            width += (addRemovedButton(button) + SEPARATOR_WIDTH);

            hasChanged = true;

            // ensure the method has the proper width
            panel.validate();

            // if the button cause the toolbar to go under the tolerance, remove it again
            if (this.getLocation().x < TOLERANCE) {
              removeRemovedButton(button);
              break;
            }
          }
        }

        isBack = false;

        // adjust the extra button if there is an action to be done
        if (hasChanged) {
          // add or remove the extra button as necessary
          if (!removedButtons.isEmpty()) {
            if (-1 == bar.getComponentIndex(extraButton)) {
              bar.add(extraButton);
            }
          } else {
            bar.remove(extraButton);
          }

          // Sets the flag so this validate cannot trigger another overflow pass.
          isBack = true;
          panel.validate();
          isBack = false;
        }
      }
    };
    bar.setFloatable(false);
    bar.setOpaque(false);

    // add 'All' button
    createAllButton();
    bar.add(allButton);

    FileTypeFilterDataServiceFactory factory = FileTypeFilterDataServiceFactory.getFactory();
    filterService = factory.getDataService();
    filterService.addDataServiceListener(this);

    try {
      filters = filterService.getAll();
      if (filters != null) {
        // Sorted by name, ignoring case. added() uses the same order to compute insert positions.
        Collections.sort(filters, new FilterComparator());

        for (FileTypeFilter filter : filters) {
          JToggleButton button = createFilterButton(filter);

          filterButtons.put(filter, button);
          // Layout is All at 0, then separator and button pairs, so toolbar filter buttons sit at
          // even indexes from 2. The extra button, when present, is last.
          bar.addSeparator();
          bar.add(button);

          toolBarButtons.add(button); // track the buttons
        }
      }
    } catch (DataServiceException e) {
      LOG.error(e);
      filters = new LinkedList<FileTypeFilter>();
    }

    // If no filter came in activated, All starts selected.
    if (selectedCount == 0) {
      allButton.setSelected(true);
    }

    // The east placement is what makes the bar's x location measure free space.
    add(bar, BorderLayout.EAST);
    setBackground(TOOLBAR_BACKGROUND_COLOR);
  }

  /**
   * Sets the total results to the All button total.
   * 
   * @param total
   *          Total number of documents
   */
  private void updateAllTotal(final int total) {
    allButton.setText(getButtonNameWithTotal(Messages.getString(ALL_BUTTON_NAME), total));
  }

  /**
   * Set the passed filter totals to the FileTypeFilter JToggleButton totals.
   * 
   * @param totals
   *          Map of totals
   */
  private void updateFilterTotals(final Map<Filter, Integer> totals) {
    // A null map leaves all labels unchanged.
    if (totals == null) {
      return;
    }
    filterTotals = new HashMap<FileTypeFilter, Integer>();

    for (Map.Entry<Filter, Integer> entry : totals.entrySet()) {
      // Every key must be a FileTypeFilter, or the cast throws ClassCastException.
      filterTotals.put((FileTypeFilter) entry.getKey(), entry.getValue());
    }

    for (Map.Entry<FileTypeFilter, JToggleButton> entry : filterButtons.entrySet()) {
      final int total;
      FileTypeFilter filter = entry.getKey();

      if (filterTotals.containsKey(filter)) {
        total = filterTotals.get(filter);
      } else {
        // Filters absent from the totals are shown as (0).
        total = 0;
      }

      JToggleButton button = entry.getValue();
      button.setText(getButtonNameWithTotal(getFilterName(filter), total));
    }
  }

  /**
   * Obtain the complete list of filter objects via a DataService.
   * 
   * @return List of FileTypeFilter from the DataService
   */
  public List<FileTypeFilter> getFileTypeFilters() {
    List<FileTypeFilter> filters;
    try {
      filters = filterService.getAll();
    } catch (DataServiceException e) {
      LOG.error(e);
      // Callers get null on a service error.
      return null;
    }

    return filters;
  }

  /**
   * Obtain the selected filters.
   * 
   * @return List of active Filter objects
   */
  private List<Filter> getActiveFilters() {
    List<Filter> activeFilters = new LinkedList<Filter>();

    for (Iterator<FileTypeFilter> iterator = filterButtons.keySet().iterator(); iterator.hasNext();) {
      Filter filter = iterator.next();
      JToggleButton button = filterButtons.get(filter);

      // Active means the button is selected; the filter's own activated flag is not read here.
      if (button.isSelected()) {
        activeFilters.add(filter);
      }
    }

    return activeFilters;
  }

  /**
   * Repeat the last searched query through the SearchHandler.
   */
  private void search() {
    // No search is repeated until a completed search has supplied a raw query.
    if (lastQuery != null) {
      searchHandler.search(lastQuery);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fendenor.searcher.search.dataservice.DataServiceListener#added
   */
  @Override
  public void added(final FileTypeFilter filter) {
    JToggleButton button = createFilterButton(filter);
    filterButtons.put(filter, button);

    filters.add(filter);
    Collections.sort(filters, new FilterComparator());

    // The new filter's position in the sorted list decides whether it joins the toolbar or the
    // overflow.
    int index = filters.indexOf(filter);
    int size = toolBarButtons.size();

    if (size > index) {
      toolBarButtons.add(index, button);

      // add separators and button
      int componentIndex = (index + 1) * 2;
      bar.add(new JToolBar.Separator(), componentIndex);
      bar.add(button, componentIndex);

      revalidate();
    } else if (removedButtons.isEmpty()) {
      toolBarButtons.add(index, button);

      bar.add(new JToolBar.Separator());
      bar.add(button);

      revalidate();
    } else {
      // Example: with 3 toolbar buttons, index 4 goes to overflow position 1.
      int removedIndex = (index - toolBarButtons.size());
      removedButtons.add(removedIndex, button);
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.fendenor.searcher.search.dataservice.DataServiceListener#error(java.lang.Exception)
   */
  @Override
  public void error(final Exception e) {
    LOG.debug("Filter error: " + e);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * com.fendenor.searcher.search.dataservice.DataServiceListener#fatal(java.lang.Exception)
   */
  @Override
  public void fatal(final Exception e) {
    LOG.debug("Filter fatal: " + e);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fendenor.searcher.search.dataservice.DataServiceListener#removed
   */
  @Override
  public void removed(final FileTypeFilter filter) {
    JToggleButton button = filterButtons.remove(filter);
    if (button != null && button.isSelected()) {
      selectedCount--;
    }
    int index = bar.getComponentIndex(button);

    // remove buttons from toolbar, if button is located in toolbar area
    if (index >= 1) {
      bar.remove(index);
      // After the button is removed, its separator is still at index - 1.
      bar.remove(index - 1);

      toolBarButtons.remove(button);
      if (filterTotals != null) {
        filterTotals.remove(filter);
      }
      filters.remove(filter);

      revalidate();
    }
    // else button is located in overflow area
    else {
      removedButtons.remove(button);
      filters.remove(filter);

      if (removedButtons.isEmpty()) {
        bar.remove(extraButton);
      }

      revalidate();
    }

    // if there are now no active filters, activate "All:" button and search
    if (getActiveFilters().isEmpty() && !allButton.isSelected()) {
      allButton.setSelected(true);
      search();
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fendenor.searcher.search.dataservice.DataServiceListener#updated
   */
  @Override
  public void updated(final FileTypeFilter filter) {
    // Keeps the last known total on the renamed label; the updated filter becomes the key.
    filterButtons.put(filter, filterButtons.remove(filter));
    int total = 0;
    if (filterTotals != null && filterTotals.containsKey(filter)) {
      total = filterTotals.get(filter);
    }
    filterButtons.get(filter).setText(getButtonNameWithTotal(getFilterName(filter), total));

    String iconUri = filter.getIconUri();
    Icon icon = IconUtility.getIconFromDirectory(FilterDialog.getIconDirectory(), iconUri);

    if (icon != null) {
      filterButtons.get(filter).setIcon(icon);
    }

    // repaint the button with an empty total
    JToggleButton button = createButton(getFilterName(filter), iconUri, null);
    filterButtons.get(filter).setPreferredSize(button.getPreferredSize());
    filterButtons.get(filter).revalidate();
    filterButtons.get(filter).validate();
    revalidate();
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fendenor.searcher.search.dataservice.DataServiceListener#warn(java.lang.Exception)
   */
  @Override
  public void warn(final Exception e) {
    LOG.debug("Filter warning: " + e);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.fendenor.irisd.gui.search.SearchListener#searchCompleted(com.fendenor.searcher
   * .search.SearchResult)
   */
  @Override
  public synchronized void searchCompleted(final SearchResult searchResult) {
    // A null result keeps the previous query and totals.
    if (searchResult == null) {
      return;
    }

    SearcherQuery searcherQuery = searchResult.getSearcherQuery();
    if (searcherQuery == null) {
      // Without a query, later filter toggles do not re-run a search.
      lastQuery = null;
    } else {
      lastQuery = searcherQuery.getRawQuery();
    }

    // update 'All' button total
    int allTotal = searchResult.getTotalBeforeFilter();
    updateAllTotal(allTotal);

    // update resource filter totals
    Map<Filter, Integer> filterTotals = searchResult.getFilterTotals();
    updateFilterTotals(filterTotals);
  }

  @Override
  public void searchError(final String message) {
  }

  @Override
  public void searchNetworkCompleted(final String query, final SearchResult webSearchResult) {
  }

  @Override
  public void searchNetworkStarted(final String query) {
  }

  // CHECKSTYLE:ON
}
