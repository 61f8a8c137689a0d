/*
 * Starts and runs the desktop search client. main parses the launch flags and sets logging,
 * refuses an unsupported JVM or a second instance, builds the single DesktopIris and schedules
 * createGUI on the Swing event thread. createGUI loads the saved AppData, builds the frame, search
 * panel, status bars, tray icon and menu bar, starts the repository and index services, and then
 * reconciles the stored repositories with the edition and trial state. The instance also serves as
 * message handler, theme listener and hit-selection listener for the panels it creates, and they
 * all share the frame, appData, menuBar and tray icon it holds. exitApp either hides the window or
 * tears everything down, and reload keeps the services while rebuilding the whole GUI after a
 * language change.
 */
package com.fendenor.irisd.gui;

import com.fendenor.idle.IdleTimeWatcherFactory;
import com.fendenor.irisd.gui.action.ExitAction;
import com.fendenor.irisd.gui.index.IndexConfigurator;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.gui.search.SearchPanel;
import com.fendenor.irisd.gui.search.binder.BinderAdmin;
import com.fendenor.irisd.gui.search.binder.BinderHandler;
import com.fendenor.irisd.gui.search.result.SearchHitSelectionListener;
import com.fendenor.irisd.gui.search.result.SearchResultsHandler;
import com.fendenor.irisd.gui.theme.Theme;
import com.fendenor.irisd.gui.theme.ThemeListener;
import com.fendenor.irisd.gui.theme.ThemeManager;
import com.fendenor.irisd.gui.webcrawler.CrawlerDialog;
import com.fendenor.irisd.model.AppData;
import com.fendenor.irisd.model.ApplicationListener;
import com.fendenor.irisd.model.ApplicationManager;
import com.fendenor.irisd.model.TrialManager;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.Utility;
import com.fendenor.irisd.util.WindowState;
import com.fendenor.irisd.util.WindowsRegistry;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.common.ServiceException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.engine.EngineLanguage;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceException;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryProperties;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;
import com.fendenor.searcher.search.SearchHit;
import com.fendenor.searcher.search.SearchService;
import com.fendenor.searcher.search.SearchServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterDataServiceFactory;
import com.fendenor.searcher.search.dataservice.filter.filetype.FileTypeFilterService;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Primary application class.
 *
 */
public final class DesktopIris implements IMessageHandler, ThemeListener, SearchHitSelectionListener
{
    /**
     * Main screens in the application.
     *
     */
    public enum FrameIndex
    {
        /**
         * In setFrameIndex, SEARCH and a null index bring the main frame forward. REPOSITORY opens
         * the repository dialog, and any other value, which here is CRAWLER, opens the crawler
         * dialog.
         */
        SEARCH,
        REPOSITORY,
        CRAWLER
    };

    /** Application logger. */
    private static final Logger LOG = Logger.getLogger(DesktopIris.class);
    
    /** Name of application properties file. */
    public static final String PROPS_FILE_NAME = "irisd.xml";
    
    /** Initial status bar message. */
    private static final String READY_MESSAGE = "DesktopIris.0";
    
    /** Main application frame. */
    private JFrame frame;
    
    /** Flag to indicate application is in the process of reloading. */
    private boolean isReloading = false;
    
    /** Status bar for displaying messages. */
    private JLabel statusBar = null; 
    
    /** Status bar for index. */
    private JLabel indexStatusBar = null;
    
    /** Primary container for all pieces of the application. */
    private JPanel appPanel = null;
    
    /** Panel containing search results and tree. */
    private SearchPanel searchPanel = null;
    
    /** Application data. */
    private AppData appData = null;
    
    /** Menu handling. */
    private IrisMenuBar menuBar = null;
    
    /** Interface with repositories. */
    private final RepositoryService repositoryService;
    
    /** Interface with indexing. */
    private final IndexService indexService;
    
    /** Handles system tray icon. */
    private IrisTrayIcon irisTrayIcon = null;
    
    /** Default button used as a hack along with the glassPane which disables
     * the application while some processes are running on the client.
     */
    private JButton defaultButton = null;
    
    /** Is this running under a run on startup? */
    private static boolean isStartUp = false;
    
    /** Is application closing?. */
    private volatile boolean isShutdown = false;
    
    /** Event consumer when disabled. */
    private final AWTEventListener eventConsumer;
    
    /** Is input enabled. */
    private boolean isInputEnabled = true;
    
    /**
     * Default private constructor.
     */
    private DesktopIris()
    {
        // The frame exists from construction, but createGUI builds its contents. reload replaces
        // it with a fresh JFrame after disposing this one.
        frame = new JFrame(Utility.getAppName());
        eventConsumer = new AWTEventHandler();
        // The default path is set before the service factories are queried below, so both services
        // are obtained with the application path already configured.
        SearcherConfigurator.setDefaultPath(new File(Utility.getPath()));

        // Both services are held for the life of the instance and survive a reload. Only exitApp
        // with isShutdownService true shuts them down.
        repositoryService = RepositoryServiceFactory.getFactory().getService();
        indexService = IndexServiceFactory.getFactory().getService();
    }

    /**
     * Alerts the user when the application is minimized.
     */
    @Override
    public void displayMinimizeMessage()
    {
        // Requires appData, which createGUI loads. The dialog appears only while the stored
        // preference allows it.
        if (appData.isShowMinAgain())
        {
            JPanel p = new JPanel(new BorderLayout());
            Object [] arguments =
                {
                    Utility.getAppName()
                };
            String out = MessageFormat.format(Messages.getString("DesktopIris.4"), arguments);
            // The html prefix makes the label render the formatted text as HTML, so it wraps
            // inside the 300 by 125 panel.
            JLabel messageLabel = new JLabel("<html>" + out);
            p.add(messageLabel);
            
            JPanel cp = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JCheckBox showCheckBox = new JCheckBox(Messages.getString("DesktopIris.9"));
            showCheckBox.setHorizontalAlignment(SwingConstants.RIGHT);
            // The box is pre-selected, so leaving it alone keeps the notice enabled. Unticking it
            // stores false below, and later minimizes skip the dialog.
            showCheckBox.setSelected(true);
            cp.add(showCheckBox);
            
            p.add(cp, BorderLayout.SOUTH);
            p.setPreferredSize(new Dimension(300, 125));
            JOptionPane.showMessageDialog(frame, p, Messages.getString("DesktopIris.10") + " " + Utility.getAppName(),
                JOptionPane.INFORMATION_MESSAGE);
            // This runs after the modal dialog returns, so the stored value is the user's final
            // choice.
            appData.setShowMinAgain(showCheckBox.isSelected());
        }
    }
    
    /**
     * Creates the predefined repository.
     */
    private void createRepositories()
    {
        // Runs only when the repository service reports no repositories at all.
        new IndexConfigurator().configureInitial();
    }

    /**
     * Sets up the repositories at start: creates the initial ones, disables network
     * repositories when neither pro mode nor a valid trial is active, resumes
     * unfinished indexing and applies the schedule.
     */
    private void setupRepositories()
    {
        // This stays null when no repository exists or every enabled repository is web-enabled,
        // which leads to the continuous fallback after the try block.
        Schedule schedule = null;
        
        try
        {
            List<Repository> repos = repositoryService.getAllRepositories();
            if (repos.isEmpty())
            {
                // Newly created repositories are not inspected in this pass. No indexing resume,
                // trial check or schedule pick happens for them here.
                createRepositories();
            }
            else
            {
                // isDisplayTrial records whether any network repository was switched off, so the
                // register dialog appears once after the loop rather than once per repository.
                // isPaused does the same for paused unfinished indexes.
                boolean isDisplayTrial = false;
                boolean isPaused = false;
                // Resume unfinished indexing jobs
                for (Repository r : repos)
                {
                    // Check if network
                    if (!EditionManager.getInstance().isProMode())
                    {
                        // Edition and trial state are rechecked for every repository. Only when
                        // neither pro mode nor a valid trial applies are enabled file-system
                        // repositories tested for lying on a network drive.
                        boolean isTrial = TrialManager.getInstance().isTrialValid();
                        if (!isTrial)
                        {
                            // A repository that is already disabled skips the rest of the loop
                            // body, including the indexing and schedule checks below.
                            if (!r.isEnabled())
                            {
                                LOG.debug("Already disabled");
                                continue;
                            }
                            
                            if (r.getType() == Repository.RepositoryType.FILE_SYSTEM)
                            {
                                // For file-system repositories the name serves as the path. Its
                                // absolute path and the platform type description are passed to
                                // Utility.isLocalDrive, and the description stays null when no
                                // FileSystemView is available.
                                String path = r.getName();
                                File f = new File(path);
                                
                                String absolutePath = f.getAbsolutePath();
                                FileSystemView fsv = FileSystemView.getFileSystemView();
                                String description = null;
                                if (fsv != null)
                                {
                                    description = fsv.getSystemTypeDescription(f);
                                }
                                boolean isNetwork = !Utility.isLocalDrive(absolutePath, description);
                                if (isNetwork)
                                {
                                    LOG.debug("Turning off repository: " + r.getName());
                                    isDisplayTrial = true;
                                    // Only the enabled flag changes, and the other properties come
                                    // from the repository itself. A failed update is logged, so
                                    // the remaining repositories are still processed.
                                    RepositoryProperties properties = r.createProperties();
                                    properties.setEnabled(false);
                                    long id = r.getId();
                                    try
                                    {
                                        repositoryService.updateRepository(new UpdateRepositoryRequest(id, properties));
                                    }
                                    catch (Exception e)
                                    {
                                        LOG.error(e);
                                    }
                                }
                            }
                        }
                    }

                    // Any repository whose index is not done is handed back to the index service.
                    // During a reload this is skipped, because exitApp was called without shutting
                    // the services down.
                    if (!r.getStatus().isDone())
                    {
                        LOG.debug("The index isn't done, start indexing: " + r);
                        if (!isReloading)
                        {
                            indexService.index(r.getId());
                        }
                        // A paused status is remembered, so that once all unfinished jobs are
                        // restarted, pauseAll returns them to the paused state.
                        if (r.getStatus().isPaused())
                        {
                            isPaused = true;
                        }
                    }
                    
                    // The schedule of the first enabled repository that is not web-enabled becomes
                    // the menu schedule. Later repositories do not override it.
                    if (schedule == null && !r.isWebEnabled())
                    {
                        schedule = r.getSchedule();
                    }
                }

                if (isDisplayTrial)
                {
                    LOG.debug("Show trial dialog");
                    String message = Messages.getString("DesktopIris.Network");
                    // The network message is followed by an HTML link whose target and text are
                    // both the application URL.
                    EditionManager.showRegisterError(message + " <a href='" + Utility.getAppUrl() + "'>" + Utility.getAppUrl() + "</a>.");
                }
                
                if (isPaused)
                {
                    indexService.pauseAll();
                }
            }
        }
        catch (RepositoryServiceException e)
        {
            // A service failure ends the repository pass early and is only logged. The schedule
            // fallback and idle tracking below still run.
            LOG.error(e);
        }
        catch (IndexServiceException e)
        {
            LOG.error(e);
        }

        if (schedule != null)
        {
            menuBar.setSchedule(schedule);
        }
        else
        {
            LOG.error("For some reason the schedule is null");
            // Without any schedule, the menu defaults to continuous indexing.
            menuBar.setSchedule(new ScheduleImpl(Schedule.ScheduleType.CONTINUOUS));
        }

        // Start tracking user idle time
        if (irisTrayIcon != null)
        {
            // Idle tracking starts only after the repositories are set up. createGUI creates
            // irisTrayIcon before it calls this method.
            irisTrayIcon.startIdleTracking();
        }
    }

    /**
     * Initializes the GUI and displays the application.
     */
    private void createGUI()
    {
        LOG.debug("Create Desktop IRIS GUI");
        // The exit action receives this instance and is passed to the tray icon below.
        ExitAction exitAction = new ExitAction(this);

        // Get saved application preferences.
        getAppProps();
        
        // Messages are reloaded with the saved locale only on first start. During a reload the
        // bundle already holds the locale that reload read from Messages.
        if (!isReloading)
        {
            Messages.reloadBundle(new Locale(appData.getLocale()));
        }
        
        // Registering this instance as a listener makes every theme change save the application
        // data through themeChange.
        ThemeManager.getInstance().setTheme(appData.getThemeName());
        ThemeManager.getInstance().addColorListener(this);
        
        // Initializes frame.
        setupFrame();
        // setupFrame applies the saved size and location, and updateFrame then replaces them when
        // they do not fit on the current screen.
        updateFrame();

        EditionManager.setUp(frame);
        
        // The same binder admin is passed to the search panel and to the menu bar.
        BinderAdmin binderAdmin = new BinderAdmin(frame);
        SearchHandler searchHandler = new SearchHandler(this);
        // This must come before the menu bar is built, because the menu bar takes the search panel
        // and its results handler. setupRepositories also needs menuBar, so it runs later.
        initScreen(searchHandler, binderAdmin);
        initStatusBar();
        
        SearchResultsHandler searchResultsHandler = searchPanel.getSearchResultsHandler();
        irisTrayIcon = new IrisTrayIcon(frame, this, exitAction);
        menuBar = new IrisMenuBar(frame, this, searchResultsHandler, searchPanel, irisTrayIcon, searchHandler, binderAdmin);
        frame.setJMenuBar(menuBar.getMenuBar());
        // When launched with the startup flag, the frame stays hidden until setFrameIndex or
        // reload shows it.
        frame.setVisible(!isStartUp);
        searchPanel.setDefaultFocus();
        
        // Services are started only on first start, because reload keeps them running. A failure
        // is fatal: fatalError quits the application and the rest of the setup is skipped.
        if (!isReloading)
        {
            try
            {
                repositoryService.startup();
                indexService.startup();
            }
            catch (ServiceException e)
            {
                Object [] arguments =
                    {
                        Utility.getAppName()
                    };
                String out = MessageFormat.format(Messages.getString("DesktopIris.13"), arguments);
                fatalError(out);
                return;
            }
        }
        // The listener is registered on every build so the current tray icon receives index
        // events. reload removes the old icon's registration first.
        indexService.addIndexServiceListener(irisTrayIcon);
        
        // A freshly built tray icon did not see the start of indexing already in progress, so it
        // is told now that indexing has started.
        if (isReloading)
        {
            try
            {
                if (indexService.isIndexingAny())
                {
                    irisTrayIcon.startedIndexing(0);
                }
            }
            catch(IndexServiceException e)
            {
                LOG.error(e);
            }
        }

        WindowState.getInstance().setProEditionMode(true);
        EditionManager editionManager = EditionManager.getInstance();
        // Repository setup, including resuming indexing and setting the menu schedule, runs only
        // when the edition allows the START function.
        if (editionManager.isAllowed(EditionManager.Function.START))
        {
            setupRepositories();
        }
        
        searchHandler.searchEmpty();
        // From here on, hit selection updates the status bar through searchHitSelected and
        // searchHitUnselected.
        searchResultsHandler.addSearchHitSelectionListener(this);

        // On the first run, two default crawler jobs are added on a background thread, and only
        // when no crawler jobs exist yet.
        if (appData.isFirstRun())
        {
            new SwingWorker<Void, Void>()
            {
                @Override
                protected Void doInBackground() throws Exception
                {
                    if (!CrawlerDialog.hasJobs())
                    {
                        CrawlerDialog.addCrawlerJob("http://www.vendor-one.example", "VendorOne", true, 3, true);
                        CrawlerDialog.addCrawlerJob("http://www.product-site.example", Utility.getAppName(), true, 3, true);
                    }
                    return null;
                }
            }.execute();
        }
    }

    /**
     * Shuts down the application
     * @param isQuit quit all threads or just minimize
     * @param isShutdownService shuts down indexing or just the gui
     */
    @Override
    public synchronized void exitApp(boolean isQuit, boolean isShutdownService)
    {
        // The synchronized method plus this flag make a second quit, such as the shutdown hook
        // after the user already quit, return at once.
        if (isShutdown)
        {
            LOG.debug("Already shut down");
            return;
        }

        // Minimizing only shows the optional notice, hides the frame and saves settings.
        // isShutdown stays false, so a later quit still runs.
        if (!isQuit)
        {
            // Show dialog first.
            displayMinimizeMessage();
            frame.setVisible(false);
            saveApplicationData();
        }
        else
        {
            LOG.debug("Closing application and saving data");
            // Settings are saved before the menu bar and frame are closed, because
            // saveApplicationData reads the frame geometry and the search panel.
            saveApplicationData();
            
            menuBar.close();
            LOG.debug("Closed popups");

            frame.dispose();

            if (irisTrayIcon != null)
            {
                irisTrayIcon.closing();
            }
            LOG.debug("Closed tray icon");

            // The index service stops before the repository service. reload passes false here so
            // both keep running.
            if (isShutdownService)
            {
                try
                {
                    indexService.shutdown();
                    LOG.debug("Shutdown index service");
                    repositoryService.shutdown();
                    LOG.debug("Shutdown repository service");
                }
                catch (ServiceException e)
                {
                    LOG.error(e);
                }
            }
            
            LOG.debug("Application closed");
            
            if (irisTrayIcon != null)
            {
                irisTrayIcon.close();
            }
            // The flag is set only at the end of the quit path. isShutdown() reports it to the
            // application listener installed in main.
            isShutdown = true;
        }
    }

    /**
     * Close the application since there is a fatal error.
     *
     * @param message Problem that caused the crash
     */
    private void fatalError(String message)
    {
        // The modal error dialog blocks until dismissed. The application then quits with both
        // services shut down.
        JOptionPane.showMessageDialog(
            frame,
            message,
            Messages.getString("DesktopIris.22"),
            JOptionPane.ERROR_MESSAGE);
        exitApp(true, true);
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#getAppData()
     */
    @Override
    public AppData getAppData()
    {
        return appData;
    }
    
    /**
     * Retrieves application loading and save data.
     */
    private void getAppProps()
    {
        // A fresh AppData is created on every createGUI call, so a reload rereads the file that
        // reload has just saved.
        appData = new AppData();
        
        // Load settings from properties xml file and recreate window
        appData.loadData(PROPS_FILE_NAME);
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#getDividerLocation()
     */
    @Override
    public int getDividerLocation()
    {
        // Valid only after createGUI has loaded appData.
        return appData.getDividerLocation();
    }

    /**
     * Create pane to display and create container.
     *
     * @param searchHandler Handles the search queries and displays them
     * @param binderHandler Access to binder panel
     */
    private void initScreen(SearchHandler searchHandler, BinderHandler binderHandler)
    {
        // The search panel fills the center of the content pane. The status bar panel added by
        // initStatusBar takes the south.
        searchPanel = new SearchPanel(frame, searchHandler, this, binderHandler);
        
        appPanel = new JPanel(new BorderLayout());

        frame.getContentPane().add(appPanel, BorderLayout.CENTER);
        appPanel.add(searchPanel, BorderLayout.CENTER);

        // Restores the search history that saveApplicationData stored.
        searchPanel.setSearchHistory(appData.getSearches());
    }

    /**
     * Creates the status bar for the application.
     */
    private void initStatusBar()
    {
        // Status bar
        statusBar = new JLabel(Messages.getString("DesktopIris.0"));
        JPanel p = new JPanel(new BorderLayout());
        statusBar.setForeground(Color.black);
        statusBar.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new SoftBevelBorder(SoftBevelBorder.LOWERED)));
        p.add(statusBar, BorderLayout.CENTER);
        
        // The index label starts with the display name of the done status until
        // setIndexStatusBarMessage changes it. Its preferred height of 0 lets the east region of
        // BorderLayout stretch it to the bar height, so only the 100-pixel width is fixed.
        indexStatusBar = new JLabel(RepositoryStatus.DONE.getDisplayName());
        // Initial default value.
        indexStatusBar.setPreferredSize(new Dimension(100, 0));
        indexStatusBar.setBorder(new CompoundBorder(new EmptyBorder(2, 2, 2, 2), new SoftBevelBorder(SoftBevelBorder.LOWERED)));
        p.add(indexStatusBar, BorderLayout.EAST);
        
        frame.getContentPane().add(p, BorderLayout.SOUTH);
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#saveApplicationData()
     */
    @Override
    public void saveApplicationData()
    {
        // Collects window geometry, search history, divider position and theme name, then writes
        // everything to irisd.xml. The locale is set separately by reload, and searchPanel must
        // already exist.
        appData.setWindowRoot(frame.getLocation());
        appData.setWindowSize(frame.getSize());
        appData.setSearches(searchPanel.getSearchQueries());
        appData.setDividerLocation(searchPanel.getDividerLocation());
        appData.setThemeName(ThemeManager.getInstance().getCurrentTheme().getName());

        appData.saveData(PROPS_FILE_NAME);
    }

    /**
     * Sets the screen frame index
     *
     * @param frameIndex indicates which screen to show
     */
    @Override
    public synchronized void setFrameIndex(FrameIndex frameIndex)
    {
        // Put the default button first
        if (defaultButton != null)
        {
            // Reinstates the last button registered through setDefaultButton before any screen is
            // shown.
            frame.getRootPane().setDefaultButton(defaultButton);
        }

        if (frameIndex != null && frameIndex != FrameIndex.SEARCH)
        {
            JDialog dialog = null;
            if (frameIndex == FrameIndex.REPOSITORY)
            {
                // Either menu call may return null, and then nothing is shown.
                dialog = menuBar.showSimpleRepositoryPanel();
            }
            else
            {
                dialog = menuBar.showCrawlerPanel();
            }
            if (dialog != null) {
            	dialog.setVisible(true);
            	dialog.toFront();
            }
        }
        else
        {
            // Setting the NORMAL state also restores a minimized frame.
            frame.setVisible(true);
            frame.toFront();
            frame.setState(Frame.NORMAL);
        }
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#setStatusBarMessage(java.lang.String)
     */
    @Override
    public void setStatusBarMessage(String message)
    {
        // Requires the label created by initStatusBar. Unlike the index status, the text is set on
        // the calling thread.
        statusBar.setText(message);
    }

    /**
     * Sets up the application window features.
     */
    private void setupFrame()
    {
        // Set icon for application.
        Image image = IconUtility.getApplicationImage();

        // Without an application image, the platform default icon stays.
        if (image != null)
        {
            frame.setIconImage(image);
        }

        // Set the size and location and default behaviors
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // Handle window's close operations
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e)
            {
                // Closing the window minimizes rather than quits: exitApp(false, false) shows the
                // optional notice, hides the frame and saves settings.
                exitApp(false, false);
            }
        });

        // Set position and size from preferences
        if (appData.getWindowSize() != null)
        {
            frame.setPreferredSize(appData.getWindowSize());
            frame.setSize(appData.getWindowSize());
        }

        // Set root coordinates from preferences
        if (appData.getWindowRoot() != null)
        {
            frame.setLocation(appData.getWindowRoot());
        }

        // The 700 by 200 minimum applies whatever size was saved.
        frame.setMinimumSize(new Dimension(700, 200));
        
        // Disabled panel
        JPanel p = new JPanel();
        // This transparent, hidden panel becomes the glass pane that setEnabled shows to block the
        // frame during long operations.
        p.setOpaque(false);
        p.setVisible(false);
        frame.setGlassPane(p);
    }

    /**
     * Applies the saved location and size only when they fit on the screen,
     * otherwise uses a centered default size.
     */
    private void updateFrame()
    {
        // Keep from drawing off screen
        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
        // Example on a 1920 by 1080 screen: a saved root of (2000, 100) fails x < width, so the
        // frame is centered. A saved size of 1024 by 768 fits and is kept, while 2560 by 1440
        // falls back to 800 by 600, centered.
        Point root = appData.getWindowRoot();
        if (root != null)
        {
            if (root.x >= 0 &&
                root.y >= 0 &&
                root.x < screenDim.width &&
                root.y < screenDim.height)
            {
                frame.setLocation(root);
            }
            else
            {
                frame.setLocationRelativeTo(null);
            }

            Dimension size = appData.getWindowSize();
            if (size != null &&
                size.height > 0 &&
                size.width > 0 &&
                size.height <= screenDim.height &&
                size.width <= screenDim.width)
            {
                frame.setSize(size);
            }
            else
            {
                frame.setSize(800, 600);
                frame.setLocationRelativeTo(null);
            }
        }
        else
        {
            // With no saved root, the saved size is ignored too, and the default 800 by 600
            // centered frame is used.
            frame.setSize(800, 600);
            frame.setLocationRelativeTo(null);
        }
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#setIndexStatusBarMessage(java.lang.String)
     */
    @Override
    public void setIndexStatusBarMessage(final String message)
    {
        // The update is queued onto the Swing event thread, so the label is always changed there
        // regardless of the calling thread.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // The message is a key suffix: the text shown is looked up under the
                // DesktopIris.IndexStatus prefix followed by that suffix.
                String i18nMessage = Messages.getString("DesktopIris.IndexStatus." + message);
                indexStatusBar.setText(i18nMessage);
            }
        });
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#setDefaultButton(javax.swing.JButton)
     */
    @Override
    public synchronized void setDefaultButton(JButton button)
    {
        // The button is remembered so setFrameIndex can reinstate it after other screens were
        // shown.
        defaultButton = button;
        frame.getRootPane().setDefaultButton(button);
    }

    /**
     * @see com.fendenor.irisd.gui.theme.ThemeListener#themeChange(com.fendenor.irisd.gui.theme.Theme, com.fendenor.irisd.gui.theme.Theme)
     */
    @Override
    public void themeChange(Theme oldTheme, Theme newTheme)
    {
        // Any theme change persists the settings immediately, storing the new theme name.
        saveApplicationData();
    }
    
    /**
     * @see com.fendenor.irisd.gui.search.result.SearchHitSelectionListener#searchHitSelected(java.util.List)
     */
    @Override
    public void searchHitSelected(List<SearchHit> searchHits)
    {
        // Expects a non-empty list. The status shows the count and the first hit, plus the last
        // hit when several are selected. For example, hits A, B and C give 3, the two message
        // texts, A, then " - C", while a single hit A shows 1, the texts and A.
        String hitFirst = searchHits.get(0).getDisplayName();
        String hitLast = searchHits.get(searchHits.size() - 1).getDisplayName();

        String display = searchHits.size() + Messages.getString("DesktopIris.23");
        display += Messages.getString("DesktopIris.24") + hitFirst;
        if (searchHits.size() > 1)
        {
            display += " - " + hitLast;
        }
        setStatusBarMessage(display);
    }
    
    /**
     * @see com.fendenor.irisd.gui.search.result.SearchHitSelectionListener#searchHitUnselected()
     */
    @Override
    public void searchHitUnselected()
    {
        // Returns the status bar to the text it had when initStatusBar created it.
        setStatusBarMessage(Messages.getString("DesktopIris.0"));
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#getWindow()
     */
    @Override
    public Window getWindow()
    {
        return frame;
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#getIndexService()
     */
    @Override
    public IndexService getIndexService()
    {
        return indexService;
    }
    
    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#getRepositoryService()
     */
    @Override
    public RepositoryService getRepositoryService()
    {
        return repositoryService;
    }
    
    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#getSearchService()
     */
    @Override
    public SearchService getSearchService()
    {
        // A new search service is created on each call, unlike the index and repository services,
        // which are held for the instance's life.
        return SearchServiceFactory.getFactory().createService();
    }
    
    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#getFileTypeFilterService()
     */
    @Override
    public FileTypeFilterService getFileTypeFilterService()
    {
        return FileTypeFilterDataServiceFactory.getFactory().getDataService();
    }

    /**
     * @see com.fendenor.irisd.gui.IMessageHandler#setEnabled(boolean)
     */
    @Override
    public synchronized void setEnabled(boolean isEnabled)
    {
        // A call with the current state returns early, so disabling twice registers the event
        // listener only once.
        if (isEnabled == isInputEnabled)
        {
            return;
        }

        isInputEnabled = isEnabled;
        if (isEnabled)
        {
            frame.getGlassPane().setVisible(false);
            frame.getToolkit().removeAWTEventListener(eventConsumer);
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        else
        {
            frame.getToolkit().removeAWTEventListener(eventConsumer);   // Just in case
            // While disabled, mouse, key and wheel events from the whole toolkit go to
            // eventConsumer, and the glass pane shows a wait cursor over the frame.
            frame.getToolkit().addAWTEventListener(eventConsumer,
                AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_WHEEL_EVENT_MASK);

            frame.getGlassPane().setVisible(true);
            frame.getGlassPane().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }
    
    /**
     * Is application shutdown.
     *
     * @return true when shutdown
     */
    public synchronized boolean isShutdown()
    {
        return isShutdown;
    }
    
    /**
     * Reloads the GUI after a language change.
     */
    @Override
    public synchronized void reload()
    {
        // The chosen language is stored first so the following save persists it, and createGUI
        // reads it back through getAppProps.
        String locale = Messages.getCurrentLocale().getLanguage();
        appData.setLocale(locale);
        saveApplicationData();
        
        // isReloading makes createGUI skip the bundle reload, the service startup and the indexing
        // resume. exitApp is called with isShutdownService false, so the services keep running.
        isReloading = true;
        exitApp(true, false);
        saveApplicationData();
        
        menuBar.close();
        // The old tray icon is unregistered before createGUI adds the new one, so index events
        // stop reaching the closed icon.
        indexService.removeIndexServiceListener(irisTrayIcon);
        LOG.debug("Closed popups");

        if (irisTrayIcon != null)
        {
            irisTrayIcon.close();
        }

        frame.dispose();
        // A new frame is needed because exitApp disposed the old one.
        frame = new JFrame(Utility.getAppName());
        
        // exitApp marked the application shut down. Clearing the flag lets later exits and the
        // application listener work again.
        isShutdown = false;
        createGUI();
        // The frame is shown explicitly even for startup launches, since createGUI keeps it hidden
        // when the startup flag is set.
        frame.setVisible(true);
        frame.toFront();
        isReloading = false;
    }

    /**
     * Add a hook to shutdown application since the regular window closing event is not
     * called when a shutdown takes place.  This makes sure the timers and threads stop
     * as well for cleanly exiting the JVM.
     *
     * @param desktopIris the running application
     */
    private static void addHook(final DesktopIris desktopIris)
    {
        // The JVM runs this hook when it terminates, for example at system shutdown, when the
        // window closing event does not fire.
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run()
            {
                // exitApp runs on its own thread, so the hook stops waiting after 10 seconds
                // instead of holding up JVM termination.
                Thread t = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        LOG.debug("Exit from shutdown hook");
                        desktopIris.exitApp(true, true);
                    }
                });
                t.start();

                try
                {
                    t.join(10000);
                }
                catch(InterruptedException e)
                {
                    LOG.debug("Not enough time to wait to shutdown");
                }
                
                // The manager from OutlookManager.getInstance() is then closed on another thread
                // with a 2-second cap. Any Throwable is caught and logged, so the hook always
                // completes.
                Thread outThread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            OutlookManager manager = OutlookManager.getInstance();
                            manager.close();
                        }
                        catch(Throwable throwable)
                        {
                            LOG.error("Error in closing outlook", throwable);
                        }
                    }
                });
                outThread.start();
                
                try
                {
                    outThread.join(2000);
                }
                catch(InterruptedException e)
                {
                    LOG.debug("Not enough time to close outlook");
                }
            }
        }));
    }
    
    /**
     * Starts up and displays the application.  Initializes the look and
     * feel of the GUI, if possible.
     *
     * @param args Any arguments passed to the application
     */
    public static void main(String args[])
    {
        // By default logging is off and the shutdown hook is on. The flags below change this, and
        // unrecognised arguments are ignored.
        boolean isTurnOffLog = true;
        boolean isShutdownHook = true;
        
        for (String s : args)
        {
            // Arguments match case-insensitively. "true" marks a startup launch with a hidden
            // frame, "log-on" enables debug logging, and "shutdown-off" skips the hook.
            if (s.equalsIgnoreCase("true"))
            {
                isStartUp = true;
            }
            else if (s.equalsIgnoreCase("log-on"))
            {
                isTurnOffLog = false;
            }
            else if (s.equalsIgnoreCase("shutdown-off"))
            {
                isShutdownHook = false;
            }
        }
        if (isTurnOffLog)
        {
            Logger.getRootLogger().setLevel(Level.OFF);
        }
        else
        {
            Logger.getRootLogger().setLevel(Level.DEBUG);
        }
        
        // Platform and look-and-feel setup runs before any Swing component is created.
        Utility.makeMacCompatible();
        Utility.initLookAndFeel();
        // Where no system-specific idle watcher exists, the pointer-polling default one is used.
        IdleTimeWatcherFactory.setDefaultSupport(true);
        
        // An unsupported JVM ends the process with status 0 before any window appears. With
        // logging off by default, the debug line is not written.
        if (!Utility.hasRequiredJVMVersion())
        {
            LOG.debug("Doesn't have required JVM");
            System.exit(0);
        }
        
        ApplicationManager applicationManager = ApplicationManager.getInstance();
        // Registration fails when another instance is already running, and this launch then exits
        // with status 0.
        if (!applicationManager.registerApplication())
        {
            LOG.debug("Already running, quiting");
            System.exit(0);
        }

        // Both directory properties point to the application path before the constructor obtains
        // the services.
        System.setProperty("com.ibc.wordnet.dir", Utility.getPath());
        System.setProperty("com.ibc.ee.dir", Utility.getPath());
        final DesktopIris desktopIris = new DesktopIris();
        if (isShutdownHook)
        {
            LOG.debug("Add shutdown hook");
            addHook(desktopIris);
        }
        else
        {
            LOG.debug("Shutdown hook turned off");
        }
        
        LOG.debug("Add application listener");
        // When applicationOpened fires, the main frame is brought forward unless the application
        // has already shut down.
        applicationManager.setApplicationListener(new ApplicationListener()
        {
            @Override
            public void applicationOpened()
            {
                LOG.debug("Application opened");
                if (!desktopIris.isShutdown())
                {
                    LOG.debug("Show application in front");
                    desktopIris.setFrameIndex(FrameIndex.SEARCH);
                }
                else
                {
                    LOG.debug("Application shutting down");
                }
            }
        });
        
        // Set the index language from the Windows registry
        String language = WindowsRegistry.getKey("HKEY_LOCAL_MACHINE", "SOFTWARE\\Desktop IRIS Search Tool", "Language");
        // The registry value is used as a property key giving a locale code, defaulting to en. The
        // key "local." plus that code then gives the index language, defaulting to English.
        String localeCode = ApplicationProperties.getString(language, "en");
        String indexLanguage = ApplicationProperties.getString("local." + localeCode, "English");
        EngineLanguage.getInstance().setLanguage(indexLanguage);
        
        LOG.debug("Create and run the application");
        // GUI construction runs on the Swing event thread, and main returns right after scheduling
        // it.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                desktopIris.createGUI();
            }
        });
    }
}
