package com.fendenor.irisd.util;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.license.service.LicenseUtil;
import com.fendenor.license.service.Software;
import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.outlook.OutlookException;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.search.SearchHit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

/**
 * Static helpers of the desktop program: product details, the application directory, operating
 * system tests, opening files and links with the system programs, and small layout helpers.
 */
public final class Utility {

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(Utility.class);

	/**
	 * Name of the application directory under the user's home
	 */
	private static final String APP_DIR = ".irisd";

	/**
	 * Lowest Java feature version the program runs on
	 */
	private static final int REQUIRED_JVM_VERSION = 9;

	/**
	 * File-store types of network file systems (Linux mount types and Mac file-system names)
	 */
	private static final Set<String> NETWORK_TYPES = new HashSet<String>(Arrays.asList(
			"nfs", "nfs4", "cifs", "smb", "smbfs", "smb2", "smb3", "ncpfs", "ncp", "afs", "afpfs",
			"coda", "9p", "davfs", "webdav", "sshfs", "glusterfs", "ceph", "lustre", "gfs", "gfs2",
			"ocfs2", "s3fs", "rclone", "curlftpfs", "ftpfs"));

	/**
	 * File extensions of images that can be previewed
	 */
	private static final Set<String> IMAGE_EXTENSIONS = new HashSet<String>(Arrays.asList(
			"jpg", "jpeg", "png", "gif", "bmp", "wbmp"));

	/**
	 * Private default constructor
	 */
	private Utility() {

	}

	/**
	 * @return the product name shown in titles, menus and the tray
	 */
	public static String getAppName() {
		return Software.Applications.IRISD.getAppName();
	}

	/**
	 * @return the product web site
	 */
	public static String getAppUrl() {
		return Software.Applications.IRISD.getSite();
	}

	/**
	 * @return the support e-mail address
	 */
	public static String getAppEmail() {
		return Software.Applications.IRISD.getEmail();
	}

	/**
	 * The application directory (licence, lock file, database, logs) under the user's home. It is
	 * created when missing.
	 * 
	 * @return the absolute path of the directory, ending with a separator
	 */
	public static String getPath() {
		File dir = new File(System.getProperty("user.home"), APP_DIR).getAbsoluteFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			LOG.error("Couldn't create the application directory " + dir);
		}
		return dir.getPath() + File.separator;
	}

	/**
	 * @return the directory that holds the settings file and the crawler output
	 */
	public static String getPropsFile() {
		return getPath();
	}

	/**
	 * @return true on Windows
	 */
	public static boolean isWindows() {
		return SearcherConfigurator.isWindows();
	}

	/**
	 * Tells whether a path lies on a local disk. Windows describes network drives in the system
	 * type description; elsewhere (the description is null) the type of the file store that holds
	 * the path decides. A path whose store can't be determined does not count as local.
	 * 
	 * @param absolutePath
	 *            - the absolute path to test
	 * @param systemTypeDescription
	 *            - the description from FileSystemView, may be null
	 * @return true if the path is on a local drive
	 */
	public static boolean isLocalDrive(final String absolutePath,
			final String systemTypeDescription) {
		if (systemTypeDescription != null) {
			return !systemTypeDescription.toLowerCase(Locale.ENGLISH).contains("network");
		}
		if (absolutePath == null) {
			return false;
		}
		Path path = Paths.get(absolutePath).toAbsolutePath();
		// A path that no longer exists is judged by its nearest existing parent
		while (path != null && !Files.exists(path)) {
			path = path.getParent();
		}
		if (path == null) {
			return false;
		}
		try {
			FileStore store = Files.getFileStore(path);
			String type = store.type().toLowerCase(Locale.ENGLISH);
			if (type.startsWith("fuse.")) {
				type = type.substring("fuse.".length());
			}
			return !NETWORK_TYPES.contains(type);
		} catch (IOException e) {
			LOG.error("Couldn't get the file store of " + absolutePath, e);
			return false;
		}
	}

	/**
	 * On Mac the menu bar goes to the screen top and the application menu carries the product
	 * name. Nothing is done elsewhere.
	 */
	public static void makeMacCompatible() {
		if (SearcherConfigurator.isMac()) {
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.setProperty("com.apple.mrj.application.apple.menu.about.name", getAppName());
		}
	}

	/**
	 * Sets the system look and feel, keeping the default one if that fails.
	 */
	public static void initLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
			LOG.error("Couldn't set the system look and feel", e);
		}
	}

	/**
	 * @return true if the running Java is recent enough
	 */
	public static boolean hasRequiredJVMVersion() {
		String version = System.getProperty("java.specification.version", "0");
		if (version.startsWith("1.")) {
			version = version.substring(2);
		}
		try {
			return Integer.parseInt(version) >= REQUIRED_JVM_VERSION;
		} catch (NumberFormatException e) {
			LOG.error("Unknown Java version: " + version);
			return false;
		}
	}

	/**
	 * Opens a web page in the browser.
	 * 
	 * @param url
	 *            - the address
	 * @param isShowError
	 *            - whether a failure is shown in a dialog
	 * @param parent
	 *            - the parent of the error dialog, may be null
	 */
	public static void browse(final String url, final boolean isShowError,
			final Component parent) {
		if (url == null) {
			return;
		}
		boolean isOpened = false;
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
				Desktop.getDesktop().browse(new URI(url));
				isOpened = true;
			}
		} catch (Exception e) {
			LOG.error("Couldn't browse " + url, e);
		}
		if (!isOpened) {
			isOpened = runSystemOpen(url);
		}
		if (!isOpened && isShowError) {
			showError(MessageFormat.format(Messages.getString("Utility.0"), url), parent);
		}
	}

	/**
	 * Opens a link (a web page or a mailto address) with the system programs.
	 * 
	 * @param url
	 *            - the link, may be null (nothing is done)
	 * @param isShowError
	 *            - whether a failure is shown in a dialog
	 * @param parent
	 *            - the parent of the error dialog, may be null
	 */
	public static void openLink(final String url, final boolean isShowError,
			final Component parent) {
		if (url == null) {
			return;
		}
		if (url.toLowerCase(Locale.ENGLISH).startsWith("mailto:")) {
			email(url.substring("mailto:".length()), isShowError, parent);
		} else {
			browse(url, isShowError, parent);
		}
	}

	/**
	 * Starts a new mail to an address in the mail program.
	 * 
	 * @param address
	 *            - the e-mail address
	 * @param isShowError
	 *            - whether a failure is shown in a dialog
	 * @param parent
	 *            - the parent of the error dialog, may be null
	 */
	public static void email(final String address, final boolean isShowError,
			final Component parent) {
		if (address == null) {
			return;
		}
		String mailto = "mailto:" + address;
		boolean isOpened = false;
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.MAIL)) {
				Desktop.getDesktop().mail(new URI(mailto));
				isOpened = true;
			}
		} catch (Exception e) {
			LOG.error("Couldn't mail " + address, e);
		}
		if (!isOpened) {
			isOpened = runSystemOpen(mailto);
		}
		if (!isOpened && isShowError) {
			showError(MessageFormat.format(Messages.getString("Utility.1"), address), parent);
		}
	}

	/**
	 * Opens a file, or a folder, with the program the system associates with it. A failure is
	 * shown in a dialog.
	 * 
	 * @param file
	 *            - the file or folder
	 * @param parent
	 *            - the parent of the error dialog, may be null
	 */
	public static void openFile(final File file, final Component parent) {
		if (file == null) {
			return;
		}
		boolean isOpened = false;
		try {
			if (Desktop.isDesktopSupported()
					&& Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(file);
				isOpened = true;
			}
		} catch (Exception e) {
			LOG.error("Couldn't open " + file, e);
		}
		if (!isOpened) {
			isOpened = runSystemOpen(file.getAbsolutePath());
		}
		if (!isOpened) {
			showError(MessageFormat.format(Messages.getString("Utility.2"), file.getPath()), parent);
		}
	}

	/**
	 * Opens the file behind a search hit.
	 * 
	 * @param searchHit
	 *            - the hit
	 * @param parent
	 *            - the parent of the error dialog, may be null
	 */
	public static void openHit(final SearchHit searchHit, final Component parent) {
		File file = getFile(searchHit);
		if (file == null || !file.exists()) {
			showError(MessageFormat.format(Messages.getString("Utility.2"),
					searchHit.getDisplayName()), parent);
			return;
		}
		openFile(file, parent);
	}

	/**
	 * The file behind a hit: the file itself for a file-system hit, a temporary copy for an
	 * Outlook attachment.
	 * 
	 * @param searchHit
	 *            - the hit
	 * @return the file, or null if the hit has none
	 */
	public static File getFile(final SearchHit searchHit) {
		if (searchHit == null) {
			return null;
		}
		if (searchHit.isFileSystem()) {
			return new File(searchHit.getPath());
		}
		if (searchHit.isOutlook() && searchHit.isAttachment()) {
			try {
				return OutlookManager.getInstance().getFile(searchHit, true).getFile();
			} catch (OutlookException e) {
				LOG.error("Couldn't get the attachment file", e);
			}
		}
		return null;
	}

	/**
	 * Hands a file, folder or link to the desktop's open command (xdg-open, open or start).
	 */
	private static boolean runSystemOpen(final String target) {
		String[] command;
		if (isWindows()) {
			command = new String[] {"rundll32", "url.dll,FileProtocolHandler", target};
		} else if (SearcherConfigurator.isMac()) {
			command = new String[] {"open", target};
		} else {
			command = new String[] {"xdg-open", target};
		}
		try {
			Process process = new ProcessBuilder(command).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			// A launcher that fails at once reports it; one still running is taken as started.
			if (process.waitFor(2, java.util.concurrent.TimeUnit.SECONDS)) {
				return process.exitValue() == 0;
			}
			return true;
		} catch (IOException e) {
			LOG.error("Couldn't run " + command[0], e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return false;
	}

	private static void showError(final String message, final Component parent) {
		JOptionPane.showMessageDialog(parent, message, getAppName(), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * @return the text on the system clipboard, or null if it holds none
	 */
	public static String getClipboardText() {
		return LicenseUtil.getFromClipboard();
	}

	/**
	 * Adds a labelled field to a panel laid out as a two-column spring grid: the label (with the
	 * mnemonic that focuses the field), then the field.
	 * 
	 * @param panel
	 *            - the panel
	 * @param label
	 *            - the label text
	 * @param field
	 *            - the field
	 * @param mnemonic
	 *            - the mnemonic of the label
	 */
	public static void addSpringPanel(final Container panel, final String label,
			final JComponent field, final char mnemonic) {
		JLabel jLabel = new JLabel(label, JLabel.TRAILING);
		jLabel.setLabelFor(field);
		jLabel.setDisplayedMnemonic(mnemonic);
		panel.add(jLabel);
		panel.add(field);
	}

	/**
	 * The root of the drive the system runs from: "C:\" style on Windows, "/" elsewhere.
	 * 
	 * @return the root drive
	 */
	public static String getRootDrive() {
		if (isWindows()) {
			String drive = System.getenv("SystemDrive");
			if (drive == null) {
				drive = "C:";
			}
			return drive + File.separator;
		}
		return File.separator;
	}

	/**
	 * The roots indexed on the first run: the local fixed drives on Windows, the user's home
	 * elsewhere.
	 * 
	 * @return the roots, in the form of getRootDrive
	 */
	public static List<String> getIndexableRoots() {
		List<String> roots = new LinkedList<String>();
		if (isWindows()) {
			FileSystemView fsv = FileSystemView.getFileSystemView();
			for (File root : File.listRoots()) {
				if (fsv.isDrive(root) && !fsv.isFloppyDrive(root)
						&& isLocalDrive(root.getAbsolutePath(), fsv.getSystemTypeDescription(root))
						&& root.canRead()) {
					roots.add(root.getAbsolutePath());
				}
			}
		} else {
			roots.add(new File(System.getProperty("user.home")).getAbsolutePath());
		}
		return roots;
	}

	/**
	 * The position of the root a path lies on, among the file-system roots.
	 * 
	 * @param path
	 *            - the path
	 * @return the position, 0 for the first root
	 */
	public static int getRootOrdinal(final String path) {
		if (path != null) {
			File[] roots = File.listRoots();
			String absolute = new File(path).getAbsolutePath().toLowerCase(Locale.ENGLISH);
			for (int i = 0; i < roots.length; i++) {
				if (absolute.startsWith(roots[i].getAbsolutePath().toLowerCase(Locale.ENGLISH))) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * @return the user's documents folder (the home folder where there is none), ending with a
	 *         separator like the folder uris of search results
	 */
	public static String getMyDocumentsPath() {
		File documents = new File(System.getProperty("user.home"), "Documents");
		if (isWindows() || !documents.isDirectory()) {
			documents = FileSystemView.getFileSystemView().getDefaultDirectory();
		}
		return getCanonicalPath(documents);
	}

	/**
	 * @return the user's desktop folder, ending with a separator like the folder uris of search
	 *         results
	 */
	public static String getDesktopPath() {
		if (isWindows()) {
			return getCanonicalPath(FileSystemView.getFileSystemView().getHomeDirectory());
		}
		return getCanonicalPath(new File(System.getProperty("user.home"), "Desktop"));
	}

	private static String getCanonicalPath(final File file) {
		try {
			return file.getCanonicalPath() + File.separator;
		} catch (IOException e) {
			return file.getAbsolutePath() + File.separator;
		}
	}

	/**
	 * @param fileName
	 *            - a file name
	 * @return true if the extension names an image type
	 */
	public static boolean isImage(final String fileName) {
		if (fileName == null) {
			return false;
		}
		int dot = fileName.lastIndexOf('.');
		return dot >= 0
				&& IMAGE_EXTENSIONS.contains(fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH));
	}
}
