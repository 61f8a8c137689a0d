/*
 * Builds and runs the modal preferences dialog for startup, logging, idle service and the network
 * server. The constructor stores its collaborators and then calls setup(), which builds the
 * startup, network and button panels. Those builders assign the checkbox and text field fields
 * that the Save handler later reads. Save applies the logging level, the server flag and URL, the
 * idle service and the startup setting, in that order. It then sets isSaved and disposes the
 * dialog. Cancel and the close box only dispose it, so callers can check isSaved() once the modal
 * dialog returns.
 */
package com.fendenor.irisd.gui;

import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.gui.search.SearchHandler;
import com.fendenor.irisd.gui.search.hierarchy.HierarchyPanel;
import com.fendenor.irisd.model.AppData;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.StartupUtility;
import com.fendenor.irisd.util.Utility;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Setup dialog for all user preferences, and server/client options.
 */
public final class Setup extends JDialog {

	// ************************************************************************************
	// Field attributes
	// ************************************************************************************
	private static final long serialVersionUID = 6872893938824726631L;
	private static final Logger LOG = Logger.getLogger(Setup.class);

	/**
	 * Width in pixels of the empty border put on every side of the root pane.
	 */
	private static final int SPACING = 4;

	/**
	 * Message key, not display text; getTitleName() resolves it through Messages.
	 */
	private static final String TITLE = "Setup.0";

	/**
	 * Assigned in createNetworkPanel and read by the Save and checkbox listeners.
	 */
	private JCheckBox allowCheckBox   			= null;
	private JCheckBox idleCheckBox    			= null;
	private JTextField pathTextField  			= null;
	private JButton    testButton     			= null;

	private final transient AppData         	appData;			// The application data settings
	private final          Window         	window;			// Parent application window
	private final          IdleServiceHandler   idleHandler;  // Idle service handler
	/**
	 * Becomes true only at the end of a Save that passes the empty-path check.
	 */
	private          boolean          			isSaved  			= false;	// Has the dialog been saved

	/**
	 * Assigned in createStartupPanel; logCheckBox stays null unless the log-option property is
	 * true.
	 */
	private JCheckBox startupCheckBox = null;
	private JCheckBox logCheckBox     = null;
	
	private final          HierarchyPanel       hierarchyPanel;

	// ************************************************************************************
	// Constructor
	// ************************************************************************************
	private Setup() {
		this(null, null, null, null);
	}

	/**
	 * Fields are assigned before setup() because the panel builders read appData, idleHandler and
	 * hierarchyPanel.
	 */
	public Setup(Window window, AppData appData, IdleServiceHandler idleHandler, HierarchyPanel hierarchyPanel) {
		super(window);
		this.window    		 = window;
		this.appData   		 = appData;
		this.idleHandler     = idleHandler;
		this.hierarchyPanel  = hierarchyPanel;
		// Application-modal, so showing the dialog blocks the other application windows until Save
		// or Cancel disposes it.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setup();

		// pack() runs after setup() so the size fits the built components, and centering runs
		// after pack() so it uses that final size.
		pack();
		setResizable(false);
		setTitle(getTitleName());
		setLocationRelativeTo(window);

		final Image image = IconUtility.getApplicationImage();
		if (image != null) {
			setIconImage(image);
		}   // end if
	} // end constructor

	// ************************************************************************************
	// UI component setup
	// ************************************************************************************
	private JPanel createButtonPanel() {
		final JPanel panel     = new JPanel();
		final JButton  save    = new JButton(Messages.getString("Setup.1"));
		save.setMnemonic(Messages.getString("Setup.15").charAt(0));
		save.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent e) {

				/////////////////////////////////////
				// Logging
				final Logger logger = Logger.getRootLogger();
				// Null when the log option is hidden; the root logger level is then left
				// unchanged.
				if (logCheckBox != null) {
					if (logCheckBox.isSelected()) {
						LOG.debug("Turn on logger");
                        final String logName = "diris";
						// The appender is looked up by name so that repeated saves do not attach a
						// second file appender.
						if (logger.getAppender(logName) == null) {
							try {
								final Layout layout = new PatternLayout("[%5p] %d{hh:mm:ss} (%F::%M():%L)::> %m %n");
								// Writes to the logs folder under Utility.getPath(), rolling to a
								// new file each day per the date pattern.
								final DailyRollingFileAppender appender = new DailyRollingFileAppender(layout, Utility.getPath() + "logs" + File.separator + "diris.log", "yyyy-MM-dd");
								appender.setName(logName);
								logger.addAppender(appender);
							} catch (IOException ie) {
								// If the file cannot be opened, the failure is only debug-logged
								// and the level is still raised to ALL below.
								LOG.debug("Couldn't add file logger");
							} // end try
						} // end if
						logger.setLevel(Level.ALL);
					} else {
						LOG.debug("Turn off logger");
						logger.setLevel(Level.OFF);
					} // end if
				} // end if

				/////////////////////////////////////
				// server/client networking information
				if (allowCheckBox.isSelected()) {
					String path = pathTextField.getText().trim().toLowerCase();
					if (path.isEmpty()) {
						// Returns with the dialog still open and isSaved false, but the logging
						// change above has already been applied.
						JOptionPane.showMessageDialog(window, Messages.getString("Setup.2"), Messages.getString("Setup.3"), JOptionPane.ERROR_MESSAGE);
						return;
					} // end if

					appData.setAllowServer(true);
					if (!path.startsWith("http://") && !path.startsWith("https://")) {
						path = "http://" + path;
					} // end if
					appData.setNetworkPath(path);

					// enable server button
					hierarchyPanel.setServer(true);

				} else {
					// When unchecked, the stored network path is left as it was.
					appData.setAllowServer(false);

					// disable server button
					hierarchyPanel.setServer(false);

				} // end if

				/////////////////////////////////////
				// Idle service
				idleHandler.setIdleService(idleCheckBox.isSelected());

				/////////////////////////////////////
				// Startup
				final boolean isStartup = startupCheckBox.isSelected();
				// Stored in the settings and also applied at once through StartupUtility.
				appData.setStartup(isStartup);
				StartupUtility.setStartup(isStartup);

				/////////////////////////////////////
				// Always do this last
				isSaved = true;
				// Runs only after every setting above has been applied, so isSaved is never true
				// after the early return.
				dispose();
			}
		});
		save.setDefaultCapable(true);
		// Makes Enter trigger Save.
		getRootPane().setDefaultButton(save);

		final JButton cancel = new JButton(Messages.getString("Setup.7"));
		cancel.setMnemonic(Messages.getString("Setup.16").charAt(0));
		cancel.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent e) {
				// Applies no settings and leaves isSaved false.
				dispose();
			}
		});

		panel.add(save);
		panel.add(cancel);

		return panel;
	} // end createButtonPanel

	// ************************************************************************************
	// UI component setup
	// ************************************************************************************
	private JPanel createNetworkPanel() {
		// Created first because the selection logic below enables or disables it.
		testButton = new JButton(Messages.getString("Setup.Test"));
		testButton.setMnemonic(Messages.getCharacter("Setup.Test.0"));

		final JPanel     panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createTitledBorder(Messages.getString("Setup.8")));

		// top to bottom
		allowCheckBox = new JCheckBox(Messages.getString("Setup.9"));
		allowCheckBox.setMnemonic(Messages.getString("Setup.17").charAt(0));

		// store path
		pathTextField = new JTextField(20);

		// left
		final JPanel leftPanel = new JPanel();

		// configure path label to point to path text field
		final JLabel label = new JLabel(Messages.getString("Setup.10"));
		label.setLabelFor(pathTextField);
		label.setDisplayedMnemonic(Messages.getString("Setup.18").charAt(0));
		leftPanel.add(label);

		// right
		final JPanel rightPanel = new JPanel(new BorderLayout());
		rightPanel.add(pathTextField, BorderLayout.WEST);

		// check to see if server flag is set
		// and if server functionality if available
		if (appData.isAllowServer() && EditionManager.getInstance().isAllowed(EditionManager.Function.NETWORK_SERVER, false)) {
			allowCheckBox.setSelected(true);
			testButton.setEnabled(true);
		} else {
			// disables server preference
			allowCheckBox.setSelected(false);
			pathTextField.setEnabled(false);
			testButton.setEnabled(false);
		} // end if

		// check to see if path exists
		// otherwise put http:// in path
		if (appData.getNetworkPath() != null) {
			// The stored path is shown even when the field is disabled.
			pathTextField.setText(appData.getNetworkPath());
		} else {
			pathTextField.setText("http://");
		} // end if

		final JPanel south = new JPanel(new BorderLayout());
		south.add(new JLabel(Messages.getString("Setup.12")), BorderLayout.WEST);

		rightPanel.add(south, BorderLayout.SOUTH);

		panel.add(allowCheckBox, BorderLayout.NORTH);
		panel.add(leftPanel, BorderLayout.WEST);
		panel.add(rightPanel, BorderLayout.EAST);

		allowCheckBox.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent e) {
				// The edition check runs on every toggle; when it fails, the box is forced back to
				// unchecked.
				if (EditionManager.getInstance().isAllowed(EditionManager.Function.NETWORK_SERVER, true)) {
					final boolean isEnabled = allowCheckBox.isSelected();
					pathTextField.setEnabled(isEnabled);
					if (isEnabled) {
						testButton.setEnabled(true);
						// An emptied field is refilled with the scheme prefix when the server is
						// re-enabled.
						if (pathTextField.getText().isEmpty()) {
							pathTextField.setText("http://");
						} // end if
						pathTextField.requestFocusInWindow();
					} else {
						testButton.setEnabled(false);
					} // end if
				} else {
					allowCheckBox.setSelected(false);
					testButton.setEnabled(false);
				} // end if
			}
		});

		testButton.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(final ActionEvent e) {
				// Tests the current trimmed text, without the lowercasing or prefixing that Save
				// applies.
				if (SearchHandler.testNetwork(pathTextField.getText().trim())) {
					JOptionPane.showMessageDialog(window, Messages.getString("Setup.Pass"));
				} else {
					JOptionPane.showMessageDialog(window, Messages.getString("Setup.Fail"));
				} // end if
			} // end actionPerformed(ActionEvent)
		});

		final JPanel test = new JPanel(new BorderLayout());
		test.add(testButton, BorderLayout.EAST);
		panel.add(test, BorderLayout.SOUTH);

		return panel;
	} // end createNetworkPanel

	// ************************************************************************************
	// UI component setup
	// ************************************************************************************
	private void setup() {
		setLayout(new BorderLayout());
		getRootPane().setBorder(BorderFactory.createEmptyBorder(SPACING, SPACING, SPACING, SPACING));

		final JPanel network      = createNetworkPanel();   // Network panel
		// Reads the left inset of the network panel's titled border; it is used to indent the
		// startup panel to match, so the network panel must be built first.
		final int    leftSpace   = network.getBorder().getBorderInsets(network).left;

		add(createStartupPanel(leftSpace), BorderLayout.NORTH);
		add(network, BorderLayout.CENTER);
		add(createButtonPanel(), BorderLayout.SOUTH);
	} // end setup

	private JPanel createStartupPanel(final int leftSpace) {
		final JPanel panel = new JPanel(new BorderLayout());
		panel.setBorder(BorderFactory.createEmptyBorder(0, leftSpace, 0, 0));

		startupCheckBox = new JCheckBox(Messages.getString("Setup.13"), appData.isStartup());
		startupCheckBox.setMnemonic(Messages.getString("Setup.19").charAt(0));
		panel.add(startupCheckBox, BorderLayout.WEST);
		// The Log checkbox appears only when the log-option property is true. It starts checked if
		// the root logger has debug enabled.
		if (ApplicationProperties.getBoolean("log-option", false)) {
			logCheckBox= new JCheckBox("Log");
			logCheckBox.setMnemonic('L');
			logCheckBox.setSelected(Logger.getRootLogger().isDebugEnabled());
			panel.add(logCheckBox, BorderLayout.CENTER);
		} // end if
		// The idle checkbox is supplied by the handler, and the cast requires its component to be
		// a JCheckBox.
		idleCheckBox = (JCheckBox)idleHandler.getComponent();
		panel.add(idleCheckBox, BorderLayout.SOUTH);

		return panel;
	} // end createStartupPanel

	// ************************************************************************************
	// Public method
	// ************************************************************************************

	/**
	 * Has the dialog been saved or not?
	 * @return true if yes, false if no
	 */
	public boolean isSaved() {
		return isSaved;
	} // end isSaved()

	/**
	 * Return the string name of this dialog
	 * @return the dialog name
	 */
	public static String getTitleName() {
		// Resolved on each call, so it reflects the current message bundle.
		return Messages.getString(TITLE);
	} // end getTitleName()

} // end Setup
