/*
 * Decides which edition the desktop application runs as and gates features on it, through a lazily
 * created singleton shared by the GUI. The constructor reads a configuration flag, a license file
 * through LicenseManager and a registry value. Pro features need a PRO, unexpired license and the
 * registry value equal to "valid"; the one exception is that a valid trial also unlocks network
 * drives. setUp should run before the first getInstance, because the LicenseManager is built with
 * whatever frame is set at that moment. register shows a dialog and confirms the entered key with
 * ServerRegisterChecker, then writes the registry value, re-enables disabled repositories and
 * refreshes the menu bar and window title.
 */
package com.fendenor.irisd.gui.license;

import com.fendenor.irisd.gui.IrisMenuBar;
import com.fendenor.irisd.gui.IrisTrayIcon;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.model.TrialManager;
import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.irisd.util.Utility;
import com.fendenor.irisd.util.WindowsRegistry;
import com.fendenor.license.service.LicenseManager;
import com.fendenor.license.service.Software;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryProperties;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.List;
import java.util.prefs.BackingStoreException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.apache.log4j.Logger;

public final class EditionManager {
	/**
	 * Features callers ask about: isAllowed restricts only NETWORK_DRIVES and NETWORK_SERVER and
	 * lets every other value pass, while START also refreshes the window title.
	 */
	public enum Function {
		REPOSITORY_MANAGEMENT,
		SUMMARY,
		SEARCH,
		CRAWLER_MANAGEMENT,
		NETWORK_DRIVES,
		PRO_ONLY,
		OTHER,
		START,
		FILTER_MANAGEMENT,
		FILTER_CREATION,
		NETWORK_SERVER
	};

	private static final Logger LOG = Logger.getLogger(EditionManager.class);

	/**
	 * The pro edition counts only when VALUE_KEY under REGISTRY_KEY holds exactly VALUE, which
	 * register writes after a successful server check.
	 */
	private static final String REGISTRY_KEY = "SOFTWARE\\Desktop IRIS Search Tool\\";
	private static final String VALUE_KEY = "Register";
	private static final String VALUE = "valid";

	private static EditionManager instance = null;
	private LicenseManager licenseManager = null;
	/**
	 * Static, so setUp can store it before the singleton exists; it is the parent of every dialog
	 * here, and title updates are skipped while it is null.
	 */
	private static JFrame frame = null;
	private IrisTrayIcon irisTrayIcon = null;

	private boolean isTrialMode = false;
	private boolean isProMode = false;
	private boolean hasLicenseFile = false;

	private IrisMenuBar irisMenuBar = null;

	/**
	 * Read once from application properties with a default of true; when false, isAllowed grants
	 * every function without consulting the license.
	 */
	private final boolean isRequireKey;
	private boolean isRegistry = false;

	private EditionManager() {
		this.isRequireKey = ApplicationProperties.getBoolean("isRequireKey", true);

		licenseManager = new LicenseManager(frame, Software.Applications.IRISD, false);
		licenseManager.setDirectory(Utility.getPath());

		// With no key required the instance is treated as licensed pro, but isRegistry stays
		// false, so getEditionName and isProMode() still report the non-pro edition.
		if (!this.isRequireKey) {
			LOG.debug("Not requiring key");

			hasLicenseFile = true;
			isProMode = true;
			isTrialMode = false;
		}
		else if (licenseManager.hasLicenseFile(false)) {
			hasLicenseFile = true;
			// An expired PRO license leaves isProMode false even though the file exists.
			isProMode = licenseManager.getEdition() == Software.Edition.PRO && !licenseManager.isExpired();

			try {
				// -2147483646 is HKEY_LOCAL_MACHINE
				String value = WindowsRegistry.getKeySz(-2147483646, REGISTRY_KEY, VALUE_KEY);
				// Comparing from the constant side makes a null read count as not registered
				// instead of throwing.
				isRegistry = VALUE.equals(value);
			}
			catch (BackingStoreException e) { LOG.error(e); }

			LOG.debug("is pro: " + isProMode + ", is registry: " + isRegistry);
			isTrialMode = false;
		}
		else {
			LOG.debug("Doesn't have file");
		}
	}

	/**
	 * Synchronized lazy creation; the moment of the first call fixes which frame LicenseManager
	 * receives.
	 */
	public synchronized static EditionManager getInstance() {
		if (instance == null) {
			instance = new EditionManager();
		}
		return instance;
	}

	public synchronized static void setUp(JFrame frame) {
		EditionManager.frame = frame;
	}

	/**
	 * Example: a PRO license with the registry marker gives the app name plus message
	 * EditionManager.3; trial mode appends the EditionManager.4 text in parentheses; every other
	 * state gives EditionManager.2.
	 */
	public synchronized String getEditionName() {
		StringBuilder name = new StringBuilder(Utility.getAppName()).append(" ");

		if ((isProMode && isRegistry) || isTrialMode) {
			name.append(Messages.getString("EditionManager.3"));
			if (isTrialMode) {
				name.append(" (" + Messages.getString("EditionManager.4") + ")");
			}
		}
		else {
			name.append(Messages.getString("EditionManager.2"));
		}

		return name.toString();
	}

	/**
	 * When a key is required, the tray icon is disabled for the span of the check, which may hold
	 * a modal pro-only dialog when isDisplay is true, and is enabled again before returning.
	 */
	public synchronized boolean isAllowed(Function function, boolean isDisplay) {
		if (!this.isRequireKey) {
			LOG.debug("No key necessary");
			return true;
		}
		else if (irisTrayIcon != null) {
			irisTrayIcon.setEnabled(false);
		}

		if (function == null) {
			return false;
		}

		boolean isAllowed = false;
		switch (function) {
			case NETWORK_DRIVES: {
				// Network drives may also be used during a valid trial, while a network server
				// needs the full license.
				isAllowed = isProMode(isDisplay, true);
				break;
			}
			case NETWORK_SERVER: {
				isAllowed = isProMode(isDisplay, false);
				break;
			}
			default: {
				isAllowed = true;
			}
		}

		if (function == Function.START && frame != null) {
			frame.setTitle(getEditionName());
		}
		if (irisTrayIcon != null) {
			irisTrayIcon.setEnabled(true);
		}

		return isAllowed;
	}

	public synchronized boolean isAllowed(Function function) {
		return isAllowed(function, false);
	}

	/**
	 * Returns true only for license file, PRO flag and registry marker together, or for a valid
	 * trial when isTrialAllowed is set; otherwise it may show a modal image that opens the
	 * application URL on click, and still returns false once that image is closed.
	 */
	private boolean isProMode(boolean isShowDialog, boolean isTrialAllowed) {
		if (hasLicenseFile && isProMode && isRegistry) {
			return true;
		}

		if (isTrialAllowed && TrialManager.getInstance().isTrialValid()) {
			return true;
		}

		if (isShowDialog) {
			JDialog dialog = new JDialog(frame, Messages.getString("EditionManager.6"), true);
			final JLabel label = new JLabel(IconUtility.getIcon("pro.only", "DIProPopUp.png"));
			label.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					Utility.openLink(Utility.getAppUrl(), true, frame);
				}
				@Override
				public void mouseEntered(MouseEvent e) {
					label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				@Override
				public void mouseExited(MouseEvent e) {
					label.setCursor(Cursor.getDefaultCursor());
				}
			});

			JPanel panel = new JPanel();
			panel.add(label);

			dialog.add(panel);
			dialog.pack();
			dialog.setResizable(false);
			dialog.setLocationRelativeTo(frame);
			dialog.setVisible(true);
		}

		return false;
	}

	public static void showRegisterError(String preMessage) {
		// Asks for system antialiased fonts before the pane is built; this is a JVM-wide system
		// property.
		System.setProperty("awt.useSystemAAFontSettings", "on");

		final JEditorPane editorPane = new JEditorPane();
		// HONOR_DISPLAY_PROPERTIES makes the HTML render in the font set on the next line instead
		// of the stylesheet default.
		editorPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		editorPane.setFont(new Font("Verdana", Font.ITALIC, 11));
		editorPane.setPreferredSize(new Dimension(520, 180));
		editorPane.setEditable(false);

		editorPane.setContentType("text/html");
		// preMessage goes in as raw HTML below a header image loaded from this class's package, so
		// it can carry the links built by createRegisterMessage.
		String top = "<html><body><table border='0px' cxellpadding='10px' height='100%'><tr><td valign='center'><img src='" + EditionManager.class.getResource("login-header.jpg").toExternalForm() + "'>" +
					 "</td></tr><tr>" +
					 "<td>";
		String bot = "</td></tr></table></body></html>";
		editorPane.setText(top + preMessage + bot);
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
					// Cursor changes are queued on the event thread and applied to the window that
					// encloses the pane.
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							SwingUtilities.getWindowAncestor(editorPane).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
						}
					});
				}
				else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
					EventQueue.invokeLater(new Runnable() {
						@Override
						public void run() {
							SwingUtilities.getWindowAncestor(editorPane).setCursor(Cursor.getDefaultCursor());
							editorPane.setToolTipText(null);
						}
					});
				}
				else if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					// Any mailto link opens an email to the application address, whatever address
					// the link names; other links open their own href.
					if (e.getDescription().startsWith("mailto:")) {
						Utility.email(Utility.getAppEmail(), true, frame);
					}
					else {
						Utility.openLink(e.getDescription(), true, frame);
					}
				}
			}
		});

		JOptionPane.showMessageDialog(frame, new JScrollPane(editorPane), Messages.getString("EditionManager.8"), JOptionPane.PLAIN_MESSAGE);
	}

	private String createRegisterMessage(String preMessage) {
		// preMessage is a MessageFormat pattern whose {0} becomes a mailto link to the application
		// email; a link to the application URL and a closing period are always appended.
		return MessageFormat.format(preMessage, "<a href='mailto:" + Utility.getAppEmail() + "'>" + Utility.getAppEmail() + "</a>") + " <a href='" + Utility.getAppUrl() + "'>" + Utility.getAppUrl() + "</a>.";
	}

	/**
	 * Returns true when already registered, or once a valid license file is found, even if the
	 * server check then fails or rejects the key; it returns false only when the user exits the
	 * dialog or no unexpired license file is present.
	 */
	public synchronized boolean register(boolean isDisplayLicense) {
		if (isProMode && isRegistry) {
			return true;
		}

		CustomRegisterDialog registerDialog = new CustomRegisterDialog(frame, Messages.getString("EditionManager.1") + " " + Utility.getAppName(), true, isDisplayLicense);
		// Application-modal, so setVisible blocks until the dialog closes, and its values are read
		// after dispose.
		registerDialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		registerDialog.setLocationRelativeTo(frame);
		registerDialog.setVisible(true);
		registerDialog.dispose();

		if (registerDialog.isExit()) {
			return false;
		}

		// License state is read again after the dialog closes, and an expired file is handled the
		// same as a missing one.
		if (licenseManager.hasLicenseFile(false) && !licenseManager.isExpired()) {
			LOG.debug("Has license file");

			hasLicenseFile = true;
			isTrialMode = false;

			isProMode = licenseManager.getEdition() == Software.Edition.PRO;

			ServerRegisterChecker checker = new ServerRegisterChecker();
			// The value from getUserKey is what the server receives as the email.
			String email = registerDialog.getUserKey();
			String key = registerDialog.getKey();

			try {
				boolean isValid = checker.isValid(email, key);
				if (isValid) {
					LOG.debug("Is pro: " + isProMode);
					// The marker is written before isRegistry is set, so if the write throws, the
					// outer catch shows the register error and isRegistry stays false.
					WindowsRegistry.writeStringValue(-2147483646, REGISTRY_KEY, VALUE_KEY, VALUE);
					this.isRegistry = true;

					try {
						RepositoryService service = RepositoryServiceFactory.getFactory().getService();
						List<Repository> repositories = service.getAllRepositories();
						// Each disabled repository is re-enabled, and any failure here is only
						// logged without undoing the registration.
						for (Repository r : repositories) {
							if (!r.isEnabled()) {
								LOG.debug("re enable: " + r.getName());
								RepositoryProperties props = r.createProperties();
								props.setEnabled(true);
								service.updateRepository(new UpdateRepositoryRequest(r.getId(), props));
							}
						}
					}
					catch (Exception e) {
						LOG.error(e);
					}

					// togglePro runs only for a PRO license, so a non-PRO license gets the
					// registry marker but no pro menus.
					if (isProMode && isRegistry && irisMenuBar != null) {
						irisMenuBar.togglePro();
					}
					if (frame != null) {
						frame.setTitle(getEditionName());
					}
				}
				else {
					String errorMessage = createRegisterMessage(Messages.getString("EditionManager.InvalidKey"));
					showRegisterError(errorMessage);
				}
			}
			catch (Exception e) {
				String errorMessage = createRegisterMessage(Messages.getString("EditionManager.RegisterError"));
				showRegisterError(errorMessage);
			}
		}
		else {
			String errorMessage = createRegisterMessage(Messages.getString("EditionManager.7"));
			showRegisterError(errorMessage);

			return false;
		}

		return true;
	}

	public synchronized void setMenuBar(IrisMenuBar irisMenuBar) {
		this.irisMenuBar = irisMenuBar;
	}

	/**
	 * The icon stored here is disabled and re-enabled around each isAllowed check that needs a
	 * key.
	 */
	public synchronized void setTrayIcon(IrisTrayIcon irisTrayIcon) {
		this.irisTrayIcon = irisTrayIcon;
	}

	/**
	 * Pro is reported only when the PRO flag and the registry marker are both set.
	 */
	public boolean isProMode() {
		return isProMode && isRegistry;
	}
}
