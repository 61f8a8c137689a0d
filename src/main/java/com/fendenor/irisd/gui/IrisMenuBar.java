/*
 * Builds the application's Swing menu bar and keeps its result actions in step with the
 * search-result selection. The constructor stores its collaborators and creates the two item
 * lists. Then setup builds the result, tools and help menus, plus an upgrade menu outside pro
 * mode, and finally the instance registers itself as a selection listener. The lists must exist
 * before setup runs, because every result action is added to them as it is built. Selection
 * callbacks enable or disable those items and record the state in a flag, which the binder submenu
 * reads when it rebuilds itself. Tool dialogs are built on first request, reused afterwards, and
 * disposed by close.
 */
package com.fendenor.irisd.gui;

import com.fendenor.irisd.gui.dialogs.AboutDialog;
import com.fendenor.irisd.gui.filter.FilterAdminPanel;
import com.fendenor.irisd.gui.index.SimpleRepositoryPanel;
import com.fendenor.irisd.gui.index.browse.BrowseIndexDialog;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.gui.search.SearchPanel;
import com.fendenor.irisd.gui.search.binder.BinderHandler;
import com.fendenor.irisd.gui.search.binder.model.Binder;
import com.fendenor.irisd.gui.search.hierarchy.HierarchyPanel;
import com.fendenor.irisd.gui.search.result.SearchHitSelectionListener;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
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
import com.fendenor.irisd.gui.theme.ThemeManager;
import com.fendenor.irisd.gui.viewer.SummaryDocumentViewer;
import com.fendenor.irisd.gui.webcrawler.CrawlerPanel;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.Utility;
import com.fendenor.irisd.util.VersionUtility;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.exceptions.DataSourceErrorException;
import com.fendenor.searcher.repository.exceptions.DuplicateNameException;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryNotFoundException;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import javax.help.HelpSet;
import javax.help.HelpSetException;
import javax.help.JHelp;
import javax.help.SwingHelpUtilities;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.Logger;

/**
 * Represents the main menu that is displayed at the top of the app.
 * 
 */
public final class IrisMenuBar implements SearchHitSelectionListener {
	private static final Logger LOG = Logger.getLogger(IrisMenuBar.class);

	/**
	 * Message key for the copy submenu label; it is public so other classes can look up the same
	 * label.
	 */
	public static final String COPY_MENU = "IrisMenuBar.0"; //$NON-NLS-1$

	private final JMenuBar menuBar;
	/**
	 * Both menus are kept as fields so togglePro can remove the register item and the upgrade menu
	 * later; upgradeMenu stays null when the app starts in pro mode.
	 */
	private JMenu searchResultMenu = null, upgradeMenu = null;
	private final Window window;
	private JDialog repositoryDialog = null;
	private JDialog simpleRepositoryDialog = null;
	private JDialog crawlerDialog = null;
	private JDialog filterDialog = null;
	private final IMessageHandler handler;
	private final IdleServiceHandler idleHandler;
	/**
	 * Assigned only when the F1 action finds a help set, and then reused to decide between the
	 * JavaHelp frame and the plain HTML fallback.
	 */
	private JFrame helpFrame = null;
	/**
	 * Holds every item built through createSearchItem, so toggleMenu can enable or disable all
	 * result actions together.
	 */
	private List<JMenuItem> searchItems = null;
	/**
	 * Holds only the view-as-text and summary items, which also sit in searchItems; they are
	 * enabled only when a selected hit can be summarized.
	 */
	private List<JMenuItem> searchTextItems = null;
	/**
	 * The three panels double as markers that their dialogs were already built, so the show
	 * methods build each dialog only once.
	 */
	private FilterAdminPanel filterPanel = null;
	private SimpleRepositoryPanel simpleRepositoryPanel = null;
	private CrawlerPanel crawlerPanel = null;
	
	/**
	 * Kept so setSchedule can mark the current schedule; the auto radio is always created, but it
	 * is added to the menu only on Windows.
	 */
	private JRadioButtonMenuItem autoScheduleRadio = null, dailyScheduleRadio=null, weeklyScheduleRadio = null;

	private final SearchPanel searchPanel;
	
	private final BinderHandler binderHandler;

	private JMenuItem registerItem = null;

	private JMenu helpMenu = null;

	/**
	 * Mirrors the last value passed to toggleMenu; the binder submenu reads it because its items
	 * are rebuilt on demand and are never in searchItems.
	 */
	private boolean isSearchItemEnabled = false;

	// no-argument constructor, delegates with all arguments null
	@SuppressWarnings("unused")
	private IrisMenuBar() {
		this(null, null, null, null, null, null, null);
	}

	/**
	 * Constructs a new instance.
	 * 
	 * @param window
	 *            the parent window
	 * @param handler
	 *            the message handler
	 * @param searchResultsHandler
	 *            the search results handler
	 * @param searchPanel
	 *            the search panel
	 * @param idleHandler the idle service handler
	 * @param searchHandler the search handler
	 * @param binderHandler the binder handler
	 */
	public IrisMenuBar(Window window, IMessageHandler handler,
			SearchResultsHandler searchResultsHandler,
			SearchPanel searchPanel, IdleServiceHandler idleHandler, SearchHandler searchHandler, BinderHandler binderHandler) {
		this.window = window;
		this.handler = handler;
		this.searchPanel = searchPanel;
		this.idleHandler = idleHandler;
		this.binderHandler = binderHandler;
		menuBar = new JMenuBar();
		
		// Both lists must exist before setup, since createSearchItem adds to searchItems while the
		// menus are being built.
		searchItems = new ArrayList<JMenuItem>();
		searchTextItems = new LinkedList<JMenuItem>();
		setup(searchResultsHandler, searchHandler,binderHandler);
		// Registered only after setup, so selection callbacks always find the item lists filled
		// and the radios created.
		searchResultsHandler.addSearchHitSelectionListener(this);
	}

	/**
	 * Closes and cleans up any dialogs or frames created by the menu bar.
	 */
	public void close() {
		// Only dialogs that were actually opened are non-null, so the null checks skip those never
		// shown; the binder handler and the static viewers are closed every time.
		if (crawlerDialog != null) {
			crawlerDialog.dispose();
		}
		if (repositoryDialog != null) {
			repositoryDialog.dispose();
		}
		if( simpleRepositoryDialog!= null ){
			simpleRepositoryDialog.dispose();
		}
		if (filterDialog != null) {
			filterDialog.dispose();
		}
		if (helpFrame != null) {
			helpFrame.dispose();
		}
		binderHandler.close();
		ViewAsTextResultAction.close();
		ViewSummaryResultAction.close();
	}

	/**
	 * Each copy action goes through createSearchItem so it is enabled and disabled with the other
	 * result actions. Each mnemonic is the first character of a localized string, so an empty
	 * message would throw at charAt(0).
	 */
	private JMenu createCopyMenu(SearchResultsHandler searchResultsHandler) {
		final JMenu menuCopy = new JMenu(Messages.getString(COPY_MENU));
		menuCopy.setMnemonic(Messages.getString("IrisMenuBar.41").charAt(0));
		//copy name
		ResultAction copyNameAction = new CopyNameResultAction(searchResultsHandler, window);
		JMenuItem copyName = createSearchItem(copyNameAction);
		copyName.setMnemonic(Messages.getString("CopyNameResultAction.1").charAt(0));
		menuCopy.add(copyName);
		//copy full path
		ResultAction copyPathAction = new CopyPathResultAction(searchResultsHandler, window);
		JMenuItem searchCopyFullPath = createSearchItem(copyPathAction);
		searchCopyFullPath.setMnemonic(Messages.getString("CopyPathResultAction.1").charAt(0));
		menuCopy.add(searchCopyFullPath);
		
		//copy file
		ResultAction copyFileAction = new CopyFileResultAction(searchResultsHandler, window);
		JMenuItem copyFile = createSearchItem(copyFileAction);
		copyFile.setMnemonic(Messages.getString("CopyFileResultAction.2").charAt(0));
		menuCopy.add(copyFile);
		
		return menuCopy;
	}

	/**
	 * Builds one radio item per supported locale, with labels looked up under
	 * "IrisMenuBar.Language." plus the language code, so German gives the key
	 * "IrisMenuBar.Language.de". The ButtonGroup keeps a single selection, and the current locale
	 * starts selected.
	 */
	private JMenu createLanguageMenu() {
		final JMenu languageMenu = new JMenu(Messages
				.getString("IrisMenuBar.99")); //$NON-NLS-1$
		languageMenu.setMnemonic(Messages.getString("IrisMenuBar.98")
				.charAt(0));

		final List<Locale> supportedLocales = Messages.getLocales();
		final ButtonGroup languageGroup = new ButtonGroup();
		for (final Locale locale : supportedLocales) {
			final JRadioButtonMenuItem item = new JRadioButtonMenuItem(Messages
					.getString("IrisMenuBar.Language." //$NON-NLS-1$
							+ locale.getLanguage()));
			if (Messages.getCurrentLocale().equals(locale)) {
				item.setSelected(true);
			}
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// The bundle is reloaded before handler.reload so the rebuilt interface reads
					// its strings in the new language.
					Messages.reloadBundle(locale);
					handler.reload();
				}
			});
			languageGroup.add(item);
			languageMenu.add(item);
		}
		return languageMenu;
	}

	private JMenu createHelpMenu() {
		helpMenu = new JMenu(Messages.getString("IrisMenuBar.1")); //$NON-NLS-1$
		helpMenu.setMnemonic(Messages.getString("IrisMenuBar.40").charAt(0)); //$NON-NLS-1$
		JMenuItem helpItem = new JMenuItem(Messages.getString("IrisMenuBar.2")); //$NON-NLS-1$
		helpItem.setMnemonic(Messages.getString("IrisMenuBar.40").charAt(0)); //$NON-NLS-1$
		helpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
		helpItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The help set is looked up per language, so an English locale gives
				// "help/en/helpset.hs" on the class loader's path. The content viewer UI is set
				// before the JHelp viewer is constructed.
				ClassLoader cl = IrisMenuBar.class.getClassLoader();
				final String language = Messages.getCurrentLocale().getLanguage();
				SwingHelpUtilities
						.setContentViewerUI("com.fendenor.irisd.model.ExternalLinkContentViewerUI");
				URL url = HelpSet.findHelpSet(cl, "help/"+language+"/helpset.hs");//$NON-NLS-1$
				JHelp helpViewer = null;
				// A new frame is built on every press when the help set is found. If it is missing
				// or fails to load, helpFrame keeps any frame from an earlier press; with none,
				// the bundled /help.html opens in an HtmlDialog instead.
				if (url != null) {
					try {

						helpViewer = new JHelp(new HelpSet(cl, url));
						helpFrame = new JFrame(Utility.getAppName()
								+ Messages.getString("IrisMenuBar.5")); //$NON-NLS-1$
						helpFrame.setIconImages(window.getIconImages());
						helpFrame.add(helpViewer);
						helpFrame.setSize(new Dimension(650, 650));
						helpFrame.setLocationRelativeTo(window);
						helpFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					} catch (HelpSetException e) {
						LOG.error(e);
					}
				}
				if (helpFrame != null) {
					helpFrame.setVisible(true);
				} else {
					new HtmlDialog(window, Utility.getAppName()
							+ Messages.getString("IrisMenuBar.6"), "/help.html").setVisible(true); //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
		});
		helpMenu.add(helpItem);
		helpMenu.addSeparator();
		JMenuItem updateItem = new JMenuItem(Messages
				.getString("IrisMenuBar.7")); //$NON-NLS-1$
		updateItem.setMnemonic(Messages.getString("IrisMenuBar.8").charAt(0)); //$NON-NLS-1$
		updateItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The URL is built from the properties "website.version.base" and
				// "website.version.version", then the running version string, then
				// "website.version.key" and the second line of irisd.lic. With values B, V, S, K
				// and licence line L this gives B+V+S+K+L. The browser opens only when base,
				// version and key are all set and the desktop supports browsing.
				if (Desktop.isDesktopSupported()) {
					Desktop desktop = Desktop.getDesktop();
					if (desktop.isSupported(Desktop.Action.BROWSE)) {
						try {
							final StringBuilder urlBuilder = new StringBuilder();
							final String base = "website.version.";
							final String baseUrl = ApplicationProperties
									.getString(base + "base", null);
							if (baseUrl != null) {
								urlBuilder.append(baseUrl);
								final String version = ApplicationProperties
										.getString(base + "version", null);
								if (version != null) {
									urlBuilder.append(version).append(VersionUtility.getVersionString());
									final String userKey = ApplicationProperties.getString(base+"key", null);
									if (userKey != null) {
										File file = new File(Utility.getPath(), "irisd.lic");
										// If the licence file cannot be read, or has fewer than
										// two lines, the key part is left out and the shorter URL
										// is still opened.
										if (file.canRead()) {
											BufferedReader br = null;
											try {
												br = new BufferedReader(new FileReader(file));
												// the user key is on the second line of the license file
												String line = br.readLine();
												if( line != null ){
													line = br.readLine();
													if( line != null ){
														urlBuilder.append(userKey).append(line);
													}
												}
											} catch (FileNotFoundException e) {
												LOG.error(e);
											} catch (IOException e) {
												LOG.error(e);
											} finally {
												if (br != null) {
													try {
														br.close();
													} catch (IOException e) {
														LOG.error(e);
													}
												}
											}

										}
										desktop.browse(new URI(urlBuilder
												.toString()));
										// Returning here skips the message dialog at the end;
										// every other path, including a caught IOException or
										// URISyntaxException, ends by showing it.
										return;
									}
								}
							}
						} catch (IOException e) {
							LOG.error("Error with accessing website", e);
						} catch (URISyntaxException e) {
							LOG.error("Error with syntax", e);
						}
					}
				}
				JOptionPane.showMessageDialog(null, Messages
						.getString("IrisMenuBar.16")); //$NON-NLS-1$
			}
		});
		helpMenu.add(updateItem);

		registerItem = new JMenuItem(Messages.getString("IrisMenuBar.Register")+" "+Utility.getAppName());
		registerItem.setMnemonic(Messages.getCharacter("IrisMenuBar.Register.0")); 
		registerItem.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent event) {
				// Falls back to the application URL when the "website.register" property is not
				// set.
				String link = ApplicationProperties.getString("website.register", Utility.getAppUrl());
				Utility.openLink(link, false, window);
				
			}
			
		});
		// The register item is created in every edition but shown only outside pro mode; togglePro
		// removes it once pro mode is entered.
		if( !EditionManager.getInstance().isProMode() ){
			helpMenu.add(registerItem);
		}
		JMenuItem aboutItem = new JMenuItem(Messages
				.getString("IrisMenuBar.17") + " " + Utility.getAppName()); //$NON-NLS-1$ //$NON-NLS-2$
		aboutItem.setMnemonic(Messages.getString("IrisMenuBar.41").charAt(0)); //$NON-NLS-1$
		aboutItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showAbout();
			}
		});
		helpMenu.add(aboutItem);
		return helpMenu;
	}

	/**
	 * Every result action must be built through here, or toggleMenu will not control its enabled
	 * state.
	 */
	private JMenuItem createSearchItem(ResultAction action){
		JMenuItem menuItem = new JMenuItem(action);
		searchItems.add(menuItem);
		return menuItem;
	}
	
	/**
	 * Builds the result menu in display order: open, view as text, summary, copy submenu, explore,
	 * binder submenu, search within, and close.
	 */
	private JMenu createSearchResultMenu(SearchResultsHandler searchResultsHandler, SearchHandler searchHandler,BinderHandler binderHandler) {
		searchResultMenu = new JMenu(Messages.getString("IrisMenuBar.18")); //$NON-NLS-1$
		searchResultMenu.setMnemonic(Messages.getString("IrisMenuBar.42").charAt(0)); //$NON-NLS-1$
		//open item
		ResultAction openAction = new OpenResultAction(searchResultsHandler, window);
		JMenuItem openItem = createSearchItem(openAction);
		openItem.setMnemonic(Messages.getString("OpenResultAction.1").charAt(0));
		searchResultMenu.add(openItem);
		
		//view as text item
		ResultAction viewAsTextAction = new ViewAsTextResultAction(searchResultsHandler, window);
		JMenuItem viewAsTextItem = createSearchItem(viewAsTextAction);
		viewAsTextItem.setMnemonic(Messages.getString("ViewAsTextResultAction.1").charAt(0));
		searchResultMenu.add(viewAsTextItem);
		// Added to both lists: searchItems enables it on any selection, and searchTextItems
		// narrows that to summarizable hits.
		searchTextItems.add(viewAsTextItem);
		//view summary item
		ResultAction viewSummaryAction = new ViewSummaryResultAction(searchResultsHandler, window);
		JMenuItem summaryText = createSearchItem(viewSummaryAction);
		summaryText.setMnemonic(Messages.getString("ViewSummaryResultAction.1").charAt(0));
		searchResultMenu.add(summaryText);
		searchTextItems.add(summaryText);
		//copy menu item
		searchResultMenu.add(createCopyMenu(searchResultsHandler));
		//explore item
		ResultAction exploreAction = new ExploreResultAction(searchResultsHandler, window);
		JMenuItem exploreItem = createSearchItem(exploreAction);
		exploreItem.setMnemonic(Messages.getString("ExploreResultAction.1").charAt(0));
		searchResultMenu.add(exploreItem);
		//binder menu
		searchResultMenu.add(createBinderMenu(searchResultsHandler));
		searchResultMenu.addSeparator();
		//search within
		ResultAction searchWithinAction = new SearchWithinAction( searchResultsHandler, window, searchHandler);
		JMenuItem searchItem = createSearchItem(searchWithinAction);
		searchItem.setMnemonic(Messages.getString("SearchWithinAction.8").charAt(0));
		searchResultMenu.add(searchItem);
		
		
		searchResultMenu.addSeparator();
		// The close item is not made through createSearchItem, so it stays enabled whatever is
		// selected; it calls handler.exitApp with both flags false.
		JMenuItem closeItem = new JMenuItem(Messages
				.getString("IrisMenuBar.20")); //$NON-NLS-1$
		closeItem.setMnemonic(Messages.getString("IrisMenuBar.43").charAt(0)); //$NON-NLS-1$
		closeItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				handler.exitApp(false, false);
			}
		});
		searchResultMenu.add(closeItem);
		return searchResultMenu;
	}
	
	private JMenu createBinderMenu(final SearchResultsHandler searchResultsHandler){
		final JMenu binderMenu = new JMenu(Messages
				.getString("IrisMenuBar.97")); //$NON-NLS-1$
		// The listener fires on every change of the menu's state, but it rebuilds only when the
		// menu becomes selected, so the list always shows the binders that exist at that moment.
		binderMenu.addChangeListener(new ChangeListener(){

			@Override
			public void stateChanged(ChangeEvent event) {
				if( binderMenu.isSelected()){
					binderMenu.removeAll();
					try {
						List<Binder> binders = binderHandler.getBinders();
						// The separator is added only when at least one binder exists, so with no
						// binders the menu holds just the new-binder item.
						if(binders.isEmpty() == false){
							for(Binder binder: binders){
								ResultAction binderAction = new AddToBinderAction(binder.getName(), searchResultsHandler, window, binder, binderHandler);
								JMenuItem actionItem = new JMenuItem(binderAction);
								binderMenu.add(actionItem);
								actionItem.setEnabled(isSearchItemEnabled);
							}
							binderMenu.addSeparator();
						}
					} catch (Exception e) {
						LOG.error(e);
					}
					ResultAction binderAction = new AddToBinderAction(searchResultsHandler, window, binderHandler);
					JMenuItem newBinderItem = new JMenuItem(binderAction);
					// These items are not in searchItems, so their enabled state is copied from
					// the flag set by the last selection callback.
					newBinderItem.setEnabled(isSearchItemEnabled);
					binderMenu.add(newBinderItem);
					// The menu's contents were replaced while it was open, so it is repainted and
					// revalidated to show the new items.
					binderMenu.repaint();
					binderMenu.invalidate();
					binderMenu.validate();
				}
			}
		});
		return binderMenu;
	}
	
	
	private JMenu createToolsMenu(SearchHandler searchHandler) {
		final JMenu menu = new JMenu(Messages.getString("IrisMenuBar.21"));
		menu.setMnemonic(Messages.getString("IrisMenuBar.44").charAt(0)); //$NON-NLS-1$

		JMenuItem crawlerItem = new JMenuItem(Messages
				.getString("IrisMenuBar.22"));
		crawlerItem.setMnemonic(Messages.getString("IrisMenuBar.45").charAt(0)); //$NON-NLS-1$

		crawlerItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showCrawlerPanel();
			}
		});

		JMenu indexMenu = createIndexMenu(searchHandler);
		
		menu.add(indexMenu);
		
		
		
		final JMenuItem filterItem = new JMenuItem(Messages
				.getString("IrisMenuBar.23")); //$NON-NLS-1$
		filterItem.setMnemonic(Messages.getString("IrisMenuBar.46").charAt(0)); //$NON-NLS-1$
		filterItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showFilterPanel();
			}
		});
		
		JMenuItem binderItem = new JMenuItem(Messages
				.getString("IrisMenuBar.24")); //$NON-NLS-1$
		
		binderItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				try{
					binderHandler.open();
				}catch(Exception e){
					LOG.error(e);
				}
			}
		});
		binderItem.setMnemonic(
				Messages.getString("IrisMenuBar.47").charAt(0)); //$NON-NLS-1$

		menu.add(indexMenu);
		menu.add(crawlerItem);
		menu.add(filterItem);
		menu.add(binderItem);
		
		menu.addSeparator();
		
		// Fetched once here and captured by the options listener, so every Setup dialog receives
		// the same hierarchy panel.
		final HierarchyPanel hierarchyPanel = searchPanel.getHierarchyPanel();

		JMenuItem optionsItem = new JMenuItem(Setup.getTitleName());
		optionsItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						Setup s = new Setup(window, handler.getAppData(),idleHandler, hierarchyPanel);
						s.setVisible(true);
						// After setVisible returns, network search is reconfigured only if the
						// Setup dialog reports its settings as saved.
						if( s.isSaved() ){
							searchPanel.setNetworkSearch(window);
						}
					}
				});
		optionsItem.setMnemonic(Messages.getString("Setup.14").charAt(0));
		menu.add(optionsItem);

		final JMenu themeMenu = ThemeManager.getInstance().createMenu();
		themeMenu.setMnemonic(Messages.getString("ThemeManager.12").charAt(0));
		menu.add(themeMenu);
		
		// The language menu appears only when the "i18n.debug" property is true; it defaults to
		// false.
		if (ApplicationProperties.getBoolean("i18n.debug", false)) {
			menu.addSeparator();
			menu.add(createLanguageMenu());
		}
		
		return menu;
	}

	private JMenu createIndexMenu(final SearchHandler searchHandler){
		JMenu indexMenu = new JMenu(Messages.getString("IrisMenuBar.25")); //$NON-NLS-1$
		indexMenu.setMnemonic(Messages.getString("IrisMenuBar.48").charAt(0)); //$NON-NLS-1$
		JMenuItem simpleRepositoryItem = new JMenuItem(Messages.getString("IrisMenuBar.26")); //$NON-NLS-1$
		simpleRepositoryItem.setMnemonic(Messages.getString("IrisMenuBar.49").charAt(0)); //$NON-NLS-1$
		simpleRepositoryItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				showSimpleRepositoryPanel();
			}
		});
		indexMenu.add(simpleRepositoryItem);
		
		// browse index item
		JMenuItem browseItem =new JMenuItem(BrowseIndexDialog.getTitleName());
		browseItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// A fresh browse dialog is built on every click, unlike the repository, crawler
				// and filter dialogs, which are cached.
				BrowseIndexDialog dialog = new BrowseIndexDialog(handler, searchHandler);
				dialog.setLocationRelativeTo(window);
				dialog.setResizable(false);
				dialog.setIconImages(window.getIconImages());
				dialog.setVisible(true);
			}
		});
		indexMenu.add(browseItem);
		
		// schedule
		JMenu scheduleMenu = new JMenu(Messages.getString("IrisMenuBar.27"));
		scheduleMenu.setMnemonic(Messages.getString("IrisMenuBar.50").charAt(0));
		indexMenu.add(scheduleMenu);
		// The group keeps at most one schedule radio selected. The Schedule objects are built once
		// and shared by every later click of the same radio.
		ButtonGroup scheduleGroup = new ButtonGroup();
		autoScheduleRadio = new JRadioButtonMenuItem(Messages.getString("IrisMenuBar.28"));
		autoScheduleRadio.setMnemonic(Messages.getString("IrisMenuBar.51").charAt(0));
		// The continuous schedule is offered only on Windows; elsewhere the auto radio still
		// exists but is never added to the menu or the group.
		if( Utility.isWindows() ){
			final Schedule autoSchedule = new ScheduleImpl(Schedule.ScheduleType.CONTINUOUS);
			autoScheduleRadio.addActionListener(new ActionListener(){
	
				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					updateSchedule(autoSchedule);
				}
				
			});
			scheduleMenu.add(autoScheduleRadio);
			scheduleGroup.add(autoScheduleRadio);
		}
		weeklyScheduleRadio = new JRadioButtonMenuItem(Messages.getString("IrisMenuBar.29"));
		weeklyScheduleRadio.setMnemonic(Messages.getString("IrisMenuBar.52").charAt(0));
		final Schedule weeklySchedule = new ScheduleImpl(Schedule.Day.SUNDAY, 8, 0, Schedule.ScheduleType.WEEKLY);
		weeklyScheduleRadio.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateSchedule(weeklySchedule);
			}
			
		});
		scheduleMenu.add(weeklyScheduleRadio);
		scheduleGroup.add(weeklyScheduleRadio);
		dailyScheduleRadio = new JRadioButtonMenuItem(Messages.getString("IrisMenuBar.30"));
		dailyScheduleRadio.setMnemonic(Messages.getString("IrisMenuBar.53").charAt(0));
		scheduleMenu.add(dailyScheduleRadio);
		scheduleGroup.add(dailyScheduleRadio);
		final Schedule dailySchedule = new ScheduleImpl(Schedule.ScheduleType.DAILY, 8, 0);
		dailyScheduleRadio.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				updateSchedule(dailySchedule);
			}
			
		});
		
		return indexMenu;
	}
	
	/**
	 * Updates all repositories that are not web enabled with the given Schedule
	 * @param schedule the schedule to apply
	 */
	private void updateSchedule(Schedule schedule){
		// Each request copies the repository's id, name, web flag and URL path, so only the
		// schedule changes. Web-enabled repositories are skipped. The try wraps the whole loop, so
		// the first exception stops it, and repositories updated before that point keep their new
		// schedule.
		final RepositoryService service = RepositoryServiceFactory.getFactory().getService();
		try {
			List<Repository> repositories = service.getAllRepositories();
			for( Repository r: repositories){
				if( !r.isWebEnabled() ){
					UpdateRepositoryRequest request = new UpdateRepositoryRequest(r.getId(), r.getName(), r.isWebEnabled(), r.getUrlPath(), schedule);
					service.updateRepository(request);
				}
			}
		} catch (RepositoryServiceException e) {
			LOG.error(e);
		} catch (RepositoryNotFoundException e) {
			LOG.error(e);
		} catch (DuplicateNameException e) {
			LOG.error(e);
		} catch (DataSourceErrorException e) {
			LOG.error(e);
		}
	}
	
	/**
	 * Builds the upgrade menu: one item opens the application URL in a browser, the other starts
	 * registration through EditionManager.register(true).
	 */
	private JMenu createupUpgradeMenu() {
		upgradeMenu = new JMenu(Messages.getString("IrisMenuBar.31")); //$NON-NLS-1$
		upgradeMenu.setMnemonic(Messages.getString("IrisMenuBar.38").charAt(0)); //$NON-NLS-1$
		JMenuItem goProItem = new JMenuItem(Messages.getString("IrisMenuBar.32")); //$NON-NLS-1$
		goProItem.setMnemonic(Messages.getString("IrisMenuBar.37").charAt(0)); //$NON-NLS-1$
		goProItem.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				Utility.browse(Utility.getAppUrl(), true, window);
				
			}});
		upgradeMenu.add(goProItem);
		upgradeMenu.addSeparator();
		JMenuItem upgradeItem = new JMenuItem(Messages.getString("IrisMenuBar.33")); //$NON-NLS-1$
		upgradeItem.setMnemonic(Messages.getString("IrisMenuBar.39").charAt(0)); //$NON-NLS-1$
		upgradeItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				EditionManager.getInstance().register(true);
			}
		});
		upgradeMenu.add(upgradeItem);
		return upgradeMenu;

	}

	public JMenuBar getMenuBar() {
		return menuBar;
	}

	/**
	 * The menus are added left to right in this order. EditionManager receives this instance only
	 * when the upgrade menu is built, since togglePro needs upgradeMenu and registerItem to exist.
	 */
	private void setup(SearchResultsHandler searchResultsHandler, SearchHandler searchHandler, BinderHandler binderHandler) {
		menuBar.add(createSearchResultMenu(searchResultsHandler, searchHandler,binderHandler));
		menuBar.add(createToolsMenu(searchHandler));
		menuBar.add(createHelpMenu());
		if( !EditionManager.getInstance().isProMode() ){
			EditionManager.getInstance().setMenuBar(this);
			menuBar.add(createupUpgradeMenu());

		}
		// Nothing is selected at startup, so every result action starts disabled and
		// isSearchItemEnabled starts false.
		toggleMenu(false);
	}

	/**
	 * Removes the register item and the upgrade menu, then repaints both so the change shows at
	 * once.
	 */
	public void togglePro(){
		helpMenu.remove(registerItem);
		menuBar.remove(upgradeMenu);
		helpMenu.repaint();
		menuBar.repaint();
	}
	
	/**
	 * A width or height of -1 keeps the packed size in that direction; showSimpleRepositoryPanel
	 * passes 350 and -1, giving width 350 with the packed height. The final size also becomes the
	 * minimum size, so the user cannot shrink the dialog below it.
	 */
	private void setupDialog(String title, JDialog dialog, JPanel contentPanel,
			int width, int height) {
		dialog.setTitle(title);
		Image image = IconUtility.getApplicationImage();
		if (image != null) {
			dialog.setIconImage(image);
		}
		dialog.setContentPane(contentPanel);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.pack();
		if (width != -1) {
			dialog.setSize(width, dialog.getHeight());
		}
		if (height != -1) {
			dialog.setSize(dialog.getWidth(), height);
		}
		dialog.setMinimumSize(dialog.getSize());
		dialog.setLocationRelativeTo(window);
	}

	private void showAbout() {
		new AboutDialog(handler.getWindow());
	}

	/**
	 * Displays the simple repository maintenance panel in a dialog.
	 * @return the dialog containing the panel
	 */
	public JDialog showSimpleRepositoryPanel() {
		// Returns null without showing anything when the edition does not allow the OTHER
		// function; callers must check for null.
		if (!EditionManager.getInstance().isAllowed(EditionManager.Function.OTHER)) {
			return null;
		}
		// The panel and dialog are built once; the dialog disposes on close but stays referenced,
		// so later calls show the same instance again.
		if ( simpleRepositoryPanel == null ) {
			simpleRepositoryDialog = new JDialog(window);
			simpleRepositoryPanel = new SimpleRepositoryPanel(simpleRepositoryDialog);
			setupDialog(Messages.getString("IrisMenuBar.34"), simpleRepositoryDialog, simpleRepositoryPanel, 350, -1);
		}
		simpleRepositoryDialog.setVisible(true);
		return simpleRepositoryDialog;
	}
	
	/**
	 * Displays the crawler panel in a dialog.
	 * @return the dialog containing the panel
	 */
	public JDialog showCrawlerPanel() {
		// Needs the CRAWLER_MANAGEMENT function, and returns null when it is not allowed. setup()
		// runs on the new panel before setupDialog packs it.
		if (!EditionManager.getInstance().isAllowed(EditionManager.Function.CRAWLER_MANAGEMENT)) {
			return null;
		}
		if ( crawlerPanel == null ) {
			crawlerDialog = new JDialog(window);
			crawlerPanel = new CrawlerPanel(crawlerDialog);
			crawlerPanel.setup();
			setupDialog(Messages.getString("IrisMenuBar.35"), crawlerDialog, crawlerPanel, 600, 400);
		}
		crawlerDialog.setVisible(true);
		return crawlerDialog;
	}

	/**
	 * Displays the filter panel in a dialog.
	 * @return the dialog containing the panel
	 */
	public JDialog showFilterPanel() {
		// Unlike the other two show methods, this one has no edition check, so it always returns a
		// dialog.
		if ( filterPanel == null ) {
			filterDialog = new JDialog(window);
			filterPanel = new FilterAdminPanel(filterDialog);
			setupDialog(Messages.getString("IrisMenuBar.36"), filterDialog, filterPanel, 500, 400);
		}
		filterDialog.setVisible(true);
		return filterDialog;
	}
	
	/**
	 * The flag is stored before the loop so binder items built later match the items updated here.
	 */
	private void toggleMenu( boolean isEnabled ){
		this.isSearchItemEnabled = isEnabled;
		for( JMenuItem menuItem:searchItems ){
			menuItem.setEnabled(isEnabled);
		}
	}

	private void toggleTextMenu(boolean isEnabled){
		for( JMenuItem menuItem:searchTextItems ){
			menuItem.setEnabled(isEnabled);
		}
	}

	/**
	 * Daily is checked first, then weekly; any other schedule selects the auto radio, which is in
	 * the menu only on Windows.
	 */
	public void setSchedule( Schedule schedule) {
		if( schedule.isDaily()){
			dailyScheduleRadio.setSelected(true);
		}else if( schedule.isWeekly()){
			weeklyScheduleRadio.setSelected(true);
		}else{
			autoScheduleRadio.setSelected(true);
		}
	}

	@Override
	public void searchHitUnselected() {
		toggleMenu( false );		
	}

	@Override
	public void searchHitSelected(List<SearchHit> searchHits) {
		// All result actions are enabled for any selection. The text actions are enabled only if
		// at least one hit is summarizable, so an empty list leaves them disabled.
		toggleMenu( true );		
		boolean toggleTextMenu = false;
		for( SearchHit searchHit: searchHits){
			if( SummaryDocumentViewer.isSummarizable(searchHit) ){
				toggleTextMenu=true;
			}
		}
		toggleTextMenu(toggleTextMenu);
	}
}
