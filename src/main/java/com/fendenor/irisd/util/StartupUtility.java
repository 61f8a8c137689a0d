package com.fendenor.irisd.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * Utility for setting whether desktopIRIS will load at startup
 * 
 * 
 */
public final class StartupUtility {

	/**
	 * Logger
	 */
	private static final Logger LOG = Logger.getLogger(StartupUtility.class);

	/**
	 * Serial ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The default Windows Startup location need to add in
	 * "user.home variable"
	 */
	private static final String XP_STARTUP_LOC = getStartupString();

	/**
	 * Name of the shortcut file
	 */
	private static final String SYM_LINK_NAME = "DesktopIRIS.lnk";

	/**
	 * Private default constructor
	 */
	private StartupUtility() {

	}

	/**
	 * Sets whether or not IRIS will load at startup by moving its shortcut
	 * into or out of the startup folder
	 * 
	 * @param isSelected
	 *            - If IRIS should load at startup
	 */
	public static void setStartup(final boolean isSelected) {

		String userHome = System.getProperty("user.home");

		// The startup location starts and ends with "/". For example, this gives user.home +
		// "/Start Menu/Programs/Startup/".
		String startupDir = userHome + XP_STARTUP_LOC;
		String irisdLoc = Utility.getPath();
		File symLink = null;
		File outFile = null;

		if (isSelected) {

			// Add a sym link, move the file from IRISD location to ( startup
			// dir + "DesktopIRIS.lnk" ) or
			// user.home/AppData/Roaming/Microsoft/Windows/Start
			// Menu/Programs/Startup/

			symLink = new File(irisdLoc + "/" + SYM_LINK_NAME);
			outFile = new File(startupDir + SYM_LINK_NAME);

		} else {

			// Move the file from Startup dir to IRISD
			symLink = new File(startupDir + SYM_LINK_NAME);
			outFile = new File(irisdLoc + "/" + SYM_LINK_NAME);

		}

		// Nothing happens unless the shortcut is at the source location. If it is already where it
		// belongs, no move is made.
		if (symLink.exists()) {
			moveFile(symLink, outFile);
		}

	}

	/**
	 * Moves a file (does a copy/delete)
	 * 
	 * @param inFile
	 *            - The file to move
	 * @param outFile
	 *            - The new location of the file
	 */
	private static void moveFile(final File inFile, final File outFile) {

		try {

			// Overwrites the target file
			InputStream in = new FileInputStream(inFile);
			try {
				// An existing file at the target is overwritten.
				OutputStream out = new FileOutputStream(outFile);
				try {

					byte[] buff = new byte[1024];
					int i = 0;

					while ((i = in.read(buff)) > 0) {
						out.write(buff, 0, i);
					}

				} finally {
					out.close();
				}
			} finally {
				in.close();
			}

			// The original is deleted only after the whole copy finishes. An IOException during
			// the copy skips this step and leaves the source in place.
			if (!inFile.delete()) {
				LOG.error("Error in deleting file: " + inFile);
			}

		} catch (IOException exception) {
			LOG.error(exception);
		}

	}

	/**
	 * Gets the string for the startup dir
	 * 
	 * @return the startup dir for various operating systems
	 */
	private static String getStartupString() {

		String startupString = "/Start Menu/Programs/Startup/";

		// The name is lower-cased, so the checks below ignore case.
		String osName = (System.getProperty("os.name")).toLowerCase();

		// Only an OS name containing both "nt" and "unknown" selects the AppData path. Every other
		// OS uses the "/Start Menu" path.
		if (osName.contains("nt") && osName.contains("unknown")) {
			startupString = "/AppData/Roaming/Microsoft/Windows/Start Menu/Programs/Startup/";
		}

		return startupString;

	}

}
