/*
 * Puts the application in the system tray with a popup menu for opening frames, pausing or
 * resuming indexing, toggling idle tracking and quitting. As an index-service listener it changes
 * the tray image, the pause and resume items and the status-bar text as indexing starts, pauses,
 * resumes or stops. When idle tracking is on and indexing runs, it registers itself with the idle
 * watcher, which then resumes all indexes while the machine is idle and pauses them when it is
 * busy. Menu state and tracking flags share this object's monitor. Tracking takes effect only
 * after startIdleTracking has been called.
 */
package com.fendenor.irisd.gui;

import com.fendenor.idle.IdleTimeHandler;
import com.fendenor.idle.IdleTimeWatcher;
import com.fendenor.idle.IdleTimeWatcherFactory;
import com.fendenor.irisd.gui.action.ExitAction;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.model.AppData;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.index.IndexServiceException;
import com.fendenor.searcher.index.IndexServiceListener;
import com.fendenor.searcher.repository.RepositoryStatus;

import java.awt.AWTException;
import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.Image;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.apache.log4j.Logger;

public final class IrisTrayIcon implements IndexServiceListener, IdleTimeHandler, IdleServiceHandler {
	/**
	 * Each constant carries the repository status display name shown in the status bar, and a tray
	 * image.
	 */
	private static enum State {
		INDEXING(RepositoryStatus.INDEXING.getDisplayName()), PAUSED(RepositoryStatus.PAUSED.getDisplayName()), NONE(RepositoryStatus.DONE.getDisplayName());

		/**
		 * Images are loaded on first use and cached for every later call.
		 */
		private static Image indexingImage = null;
		private static Image pausedImage = null;
		private static Image defaultImage = null;

		private String message = null;

		State(String displayName) {
			message = displayName;
		}

		public synchronized Image getImage() {
			switch (this) {
				case INDEXING:
					if (indexingImage == null) indexingImage = IconUtility.getImage("tray.play", null);
					return indexingImage;
				case PAUSED:
					if (pausedImage == null) pausedImage = IconUtility.getImage("tray.pause", null);
					return pausedImage;
				default:
					if (defaultImage == null) defaultImage = IconUtility.getApplicationImage();
					return defaultImage;
			}
		}

		/**
		 * With idle tracking on, the enabled flags are left alone, so the watcher keeps control
		 * and the user cannot pause or resume by hand; the NONE state disables both items
		 * regardless.
		 */
		public void updateMenuItems(CheckboxMenuItem pauseMenuItem, CheckboxMenuItem resumeMenuItem, boolean isTracking) {
			switch(this) {
				case INDEXING: 
					resumeMenuItem.setLabel(Messages.getString("IrisTrayIcon.3")); //$NON-NLS-1$
					pauseMenuItem.setState(false);
					resumeMenuItem.setState(true);

					if(!isTracking) {
						pauseMenuItem.setEnabled(true);
						resumeMenuItem.setEnabled(false);
					}
					break;
				case PAUSED:
					resumeMenuItem.setLabel(Messages.getString("IrisTrayIcon.2")); //$NON-NLS-1$
					pauseMenuItem.setState(true);
					resumeMenuItem.setState(false);

					if(!isTracking) {
						pauseMenuItem.setEnabled(false);
						resumeMenuItem.setEnabled(true);
					}
					break;
				default:
					resumeMenuItem.setLabel(Messages.getString("IrisTrayIcon.4")); //$NON-NLS-1$
					pauseMenuItem.setState(true);
					resumeMenuItem.setState(false);
					pauseMenuItem.setEnabled(false);
					resumeMenuItem.setEnabled(false);
			}
		}

		public String getMessage() {
			return message;
		}
	}
	private static final Logger LOG = Logger.getLogger(IrisTrayIcon.class);
	private static final String IDLE_TOGGLE_NAME = "IrisTrayIcon.5"; //$NON-NLS-1$

	private SystemTray systemTray = null;

	private TrayIcon trayIcon = null;

	private CheckboxMenuItem resumeMenuItem = null;

	private CheckboxMenuItem pauseMenuItem = null;

	private State currentState = null;

	private IMessageHandler handler = null;

	private PopupMenu menu = null;

	/**
	 * Holds the three frame items and the indexing submenu that setEnabled switches; the quit item
	 * is not included.
	 */
	private final List<MenuItem> toggableMenuItems;

	/**
	 * Set when the user picks pause or resume from the menu, not by idle-driven pauses.
	 */
	private boolean isPaused = false;

	/**
	 * Mirrors the persisted AppData flag; read by setState and getComponent.
	 */
	private volatile boolean isTracking = false;
	
	/**
	 * Stays false until startIdleTracking, so earlier indexing events do not touch the watcher.
	 */
	private volatile boolean hasStartedTracking = false;
	
	/**
	 * Set by startedIndexing and cleared by indexingNone.
	 */
	private volatile boolean isIndexing = false;

	private CheckboxMenuItem idleMenuItem;

	@SuppressWarnings("unused")
	private IrisTrayIcon() {
		this(null, null, null);
	}
	
	/**
	 * The handler must be non-null because AppData is read before setup builds the menu.
	 */
	public IrisTrayIcon(JFrame frame, IMessageHandler appHandler, ExitAction exitAction) {
		systemTray = SystemTray.getSystemTray();

		toggableMenuItems = new LinkedList<MenuItem>();

		handler = appHandler;

		AppData appData = handler.getAppData();
		isTracking = appData.isTrackingIdle();

		setup(frame, appHandler, exitAction);

		EditionManager.getInstance().setTrayIcon(this);
	}

	/**
	 * The application is closing but still needs to appear in the tray.
	 */
	public synchronized void closing() {
		// Drops the menu and every mouse listener so the icon stays visible but does nothing, then
		// shows the exit image if one exists.
		if (trayIcon != null && systemTray != null) {
			trayIcon.setPopupMenu(null);

			MouseListener[] listeners = trayIcon.getMouseListeners();
			for (MouseListener listener : listeners) {
				trayIcon.removeMouseListener(listener);
			}

			final Image image = IconUtility.getImage("tray.exit", null); //$NON-NLS-1$
			if (image != null) {
				trayIcon.setImage(image);
			}
		}
	}
	
	public synchronized void close() {
		if (trayIcon != null && systemTray != null) {
			systemTray.remove(trayIcon);
		}
	}

	private synchronized void setup(JFrame frame, final IMessageHandler handler, final ExitAction exitAction) {
		menu = new PopupMenu();

		// This desktop property may be null; the bold header font is built only when it exists.
		final Font menuFont = (Font) Toolkit.getDefaultToolkit().getDesktopProperty("win.menu.font"); //$NON-NLS-1$
		menu.setFont(menuFont);

		MenuItem menuItem = new MenuItem(Messages.getString("IrisTrayIcon.8") + " " + Utility.getAppName()); //$NON-NLS-1$ //$NON-NLS-2$
		if (menuFont != null) {
			Font newFont = new Font(menuFont.getFontName(), Font.BOLD, menuFont.getSize());
			menuItem.setFont(newFont);
		}
		toggableMenuItems.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				handler.setFrameIndex(DesktopIris.FrameIndex.SEARCH);
			}
		});
		menu.add(menuItem);

		menuItem = new MenuItem(Messages.getString("IrisTrayIcon.9")); //$NON-NLS-1$
		toggableMenuItems.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				handler.setFrameIndex(DesktopIris.FrameIndex.REPOSITORY);
			}
		});
		menu.add(menuItem);

		menuItem = new MenuItem(Messages.getString("IrisTrayIcon.10")); //$NON-NLS-1$
		toggableMenuItems.add(menuItem);
		menuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				handler.setFrameIndex(DesktopIris.FrameIndex.CRAWLER);
			}
		});
		menu.add(menuItem);

		menu.addSeparator();

		AppData appData = handler.getAppData();

		final Menu indexingMenu = new Menu(Messages.getString("IrisTrayIcon.11")); //$NON-NLS-1$

		resumeMenuItem = new CheckboxMenuItem(Messages.getString("IrisTrayIcon.12")); //$NON-NLS-1$
		toggableMenuItems.add(indexingMenu);
		// Both indexing items start disabled until an indexing event or a tracking change enables
		// one.
		resumeMenuItem.setEnabled(false);
		resumeMenuItem.setState(true);
		// The listener fires on both checking and unchecking; either way it records a user resume
		// and resumes every index.
		resumeMenuItem.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				setPause(false);

				try {
					handler.getIndexService().resumeAll();
				} catch (IndexServiceException ex) {
					LOG.error(ex);
				}
			}
		});
		indexingMenu.add(resumeMenuItem);

		pauseMenuItem = new CheckboxMenuItem(Messages.getString("IrisTrayIcon.13")); //$NON-NLS-1$
		pauseMenuItem.setEnabled(false);
		pauseMenuItem.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				setPause(true);

				try {
					// User pauses pass true, while idle-driven pauses in handleIdleChange pass
					// false.
					handler.getIndexService().pauseAll(true);
				} catch (IndexServiceException ex) {
					LOG.error(ex);
				}
			}
		});
		indexingMenu.add(pauseMenuItem);

		indexingMenu.addSeparator();

		idleMenuItem = new CheckboxMenuItem(Messages.getString(IDLE_TOGGLE_NAME));
		idleMenuItem.setState(appData.isTrackingIdle());
		idleMenuItem.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent itemEvent) {
				// Persists the new choice and applies it to the watcher at once.
				boolean isTrackingIdle = idleMenuItem.getState();
				updateTracking(isTrackingIdle);
			}
		});
		indexingMenu.add(idleMenuItem);

		menu.add(indexingMenu);

		Image image = IconUtility.getApplicationImage();
		// Without an application image no tray icon is created.
		if (image != null) {
			trayIcon = new TrayIcon(image, Utility.getAppName(), menu);
			try {
				// If the tray rejects the icon the error is only logged and the mouse listener is
				// still attached.
				systemTray.add(trayIcon);
			} catch (AWTException e) {
				LOG.error(e);
			}

			trayIcon.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(final MouseEvent event) {
					// A left double click opens the search frame
					if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() == 2) {
						handler.setFrameIndex(DesktopIris.FrameIndex.SEARCH);
					}
				}
			});
		}
		
		// The quit item is added last, below a separator; the popup was handed to the TrayIcon
		// above, so it still appears there.
		MenuItem quitMenuItem = new MenuItem(exitAction.getName());
		quitMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				exitAction.actionPerformed(e);
			}
		});
		menu.addSeparator();
		menu.add(quitMenuItem);
	}
	
	/**
	 * Saves the flag in AppData before reapplying it, so the choice survives a restart once the
	 * application data is saved.
	 */
	private synchronized void updateTracking(boolean isOn) {
		handler.getAppData().setTrackingIdle(isOn);
		isTracking = isOn;
		
		setIdleTracking();
	}

	public synchronized void startIdleTracking() {
		hasStartedTracking = true;
		setIdleTracking();
	}

	/**
	 * Menu and watcher changes happen under the lock, but resuming runs on a new thread after the
	 * lock is released. Example: with tracking on and indexing running, the watcher may have
	 * paused the indexes; unchecking idle tracking takes the else branch, enables pause because
	 * the user never paused, sets isResume and resumes all indexes in the background.
	 */
	private void setIdleTracking() {
		boolean isResume = false;
		
		synchronized (this) {
			if (!hasStartedTracking) return;

			LOG.debug("Set tracking: "+isTracking);
			try {
				// The factory may throw UnsupportedOperationException on systems without an idle
				// watcher; that is logged and the menu is left as it was.
				IdleTimeWatcher watcher = IdleTimeWatcherFactory.getIdleTimeWatcher();

				// Don't allow them to pause if doing idle
				if (isTracking && isIndexing) {
					LOG.debug("Is tracking and is indexing");
					resumeMenuItem.setEnabled(false);
					pauseMenuItem.setEnabled(false);

					watcher.addIdleTimeHandler(this);
				}
				else {
					if (isIndexing) {
						if (isPaused()) resumeMenuItem.setEnabled(true);
						else pauseMenuItem.setEnabled(true);
						
						isResume = !isPaused;
					}
					
					// Any non-tracking case detaches every idle handler, including when indexing
					// stops.
					watcher.removeAllItemTimeHandlers();
				}
			} catch (UnsupportedOperationException e) {
				LOG.error("Idle watcher not supported for system", e);
			}
		}
		
		if(isResume) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						handler.getIndexService().resumeAll();
					} catch (IndexServiceException e) {
						LOG.error("Problem with resuming when idle", e);
					}
				}
			}).start();
		}
	}

	public synchronized boolean isPaused() {
		return isPaused;
	}

	private synchronized void setPause(boolean paused) {
		isPaused = paused;
	}

	@Override
	public void handleIdleChange(boolean isIdle) {
		LOG.debug("Handle idle change: "+isIdle);
		if (isIdle) {
			// resume all indexes
			LOG.debug("System is idle, pause indexes");
			try {
				handler.getIndexService().resumeAll();
			} catch (IndexServiceException e) {
				LOG.error("Problem with resuming when idle", e);
			}
		}
		else {
			// pause all indexes
			LOG.debug("System is not idle, pause indexes");
			
			try {
				handler.getIndexService().pauseAll(false);
			} catch (IndexServiceException e) {
				LOG.error("Problem in pausing after idle", e);
			}
		}
		LOG.debug("Done handling change");
	}

	@Override
	public void canceledIndexing(long id) {
		// nothing to do here
	}

	@Override
	public void finishedIndexing(long id) {
		// nothing to do here
	}

	@Override
	public void indexingNone() {
		// Clears isIndexing and reapplies tracking, so the watcher handler is removed when nothing
		// is indexed.
		setState(State.NONE);
		isIndexing = false;
		
		setIdleTracking();
	}

	@Override
	public void pausedIndexing(long id) {
		// Pause and resume events only change the icon and menu; they do not reconsider idle
		// tracking.
		setState(State.PAUSED);
	}

	@Override
	public void resumedIndexing(long id) {
		setState(State.INDEXING);
	}

	@Override
	public void startedIndexing(long id) {
		// Set before reapplying tracking so setIdleTracking sees indexing and can register with
		// the watcher.
		isIndexing = true;
		setState(State.INDEXING);
		
		setIdleTracking();
	}

	/**
	 * Swaps the tray image, sets the pause and resume items for the state and the current tracking
	 * flag, and shows the state's display name in the status bar.
	 */
	private synchronized void setState(State state) {
		if (currentState == state) {
			LOG.debug("Same state");
			return;
		}
		LOG.debug("Set state: "+state);
		Image image = state.getImage();
		if (image != null) {
			trayIcon.setImage(image);
		}

		state.updateMenuItems(pauseMenuItem, resumeMenuItem, isTracking);

		handler.setIndexStatusBarMessage(state.getMessage());
	}

	public synchronized void setEnabled(boolean isEnabled) {
		for (MenuItem menuItem : toggableMenuItems) {
			menuItem.setEnabled(isEnabled);
		}
	}

	@Override
	public synchronized JComponent getComponent() {
		JCheckBox checkbox = new JCheckBox(Messages.getString(IDLE_TOGGLE_NAME));
		checkbox.setMnemonic(Messages.getString("IrisTrayIcon.14").charAt(0)); //$NON-NLS-1$
		checkbox.setSelected(isTracking);
		return checkbox;
	}

	@Override
	public synchronized void setIdleService(boolean on) {
		// Keeps the tray checkbox in step with the other toggle before applying the change.
		idleMenuItem.setState(on);
		updateTracking(on);
	}
}
