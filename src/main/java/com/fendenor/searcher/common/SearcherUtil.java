package com.fendenor.searcher.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

/**
 * General utility class, that mainly does File and Directory work that isn't
 * specific to configuration of the package or OS, such as: copy input stream to
 * output stream, copy files, delete directories, etc
 */
public final class SearcherUtil {

	private static final Logger LOG = Logger.getLogger(SearcherUtil.class);

	private SearcherUtil() {
	}

    /**
     * Copy from one stream to another
     */
	public static void copy(InputStream in, OutputStream out)
			throws IOException {
		int read = 0;
		byte[] buf = new byte[1024];
		while (true) {
			read = in.read(buf);
			if (read <= 0) {
				break;
			}

			out.write(buf, 0, read);
		}
	}

    /**
     * Create a file from an input stream
     */
	public static boolean copyFile(InputStream inputStream, File destination) {
		OutputStream os = null;
		try {
			// Check destination file exists and create it if it doesn't.
			if (!destination.exists()) {
				if (!destination.createNewFile()) {
					LOG.error("Error in creating file");
				}
			}

			// Create an output stream
			os = new FileOutputStream(destination);

			// copy files
			SearcherUtil.copy(inputStream, os);
			return true;
		} catch (Exception e) {
			LOG.error("Error in copying file", e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ioe) {
					LOG.error("Problem in closing input stream");
				}
			}

			if (os != null) {
				try {
					os.close();
				} catch (IOException ioe) {
					LOG.error("Problem in closing output stream");
				}
			}
		}

		return false;
	}

    /**
     * Copy a file, or a directory and its children, into another directory
     */
	public static boolean copyFile(File file, File destination) {
		try {
			// Create a new destination file
			File newDestination = new File(destination, file.getName());

			// If user gave a folder to copy, recursively call this method to
			// add the folder and its children to results.
			if (file.isDirectory()) {

				// Add directory recursively.
				if (newDestination.mkdirs()) {
					File[] files = file.listFiles();
					boolean copied = true;
					if (files != null) {
						for (File f : files) {
							if (!copyFile(f, newDestination)) {
								copied = false;
							}
						}
					}
					return copied;
				} else {
					LOG.error("Couldn't create new folders");
				}

				return false;
			} else {
				// Create an input stream and an output stream to copy the file
				try {
					InputStream is = new FileInputStream(file);

					return SearcherUtil.copyFile(is, newDestination);

				} catch (Exception e) {
					LOG.error("Error in copying file", e);
				}

				return false;
			}
		} catch (Throwable t) {
			LOG.error("Problem in copying file", t);
			return false;
		}
	}

    /**
     * Delete a given directory and its children
     */
	public static boolean deleteDirectory(File directory, boolean isDeleteOnExit) {

		// if the directory is null, return false.
		if (directory == null) {
			return false;
		}

		// try to recursively delete files and fail if given get exception
		try {

			// register this directory before its children, since removal at
			// JVM exit happens in reverse order of registration
			if (isDeleteOnExit) {
				directory.deleteOnExit();
			}

			// if it is a directory, delete its children first
			if (directory.isDirectory()) {
				File[] files = directory.listFiles();
				if (files != null) {
					for (File file : files) {

						// If the recursively delete fails, inform the user.
						if (!deleteDirectory(file, isDeleteOnExit)) {
							LOG.error("Couldn't delete sub folder or file: "
									+ file.getName());
						}
					}
				}
			}

			if (isDeleteOnExit) {
				// deleteOnExit reports success at once; removal happens at JVM exit in reverse
				// order of registration, so children registered later are removed before this
				// directory.
				return true;
			} else if (directory.delete()) {
				return true;
			} else {
				LOG.error("Problem in deleting file");
			}
		} catch (Throwable t) {
			LOG.error("Proble in deleting director", t);
		}

		return false;
	}

    /**
     * Delete a given directory, with delete on exit mode
     */
	public static boolean deleteDirectory(File directory) {
		return deleteDirectory(directory, true);
	}

    /**
     * Get as a String the path of a given file
     */
	public static String getPath(String pre, File file, String post) {
		String path = SearcherUtil.getPath(file);

		// If path is valid, add the optional prefix and suffix.
		if (path != null) {
			StringBuilder builder = new StringBuilder();
			if (pre != null) {
				builder.append(pre);
			}

			builder.append(path);

			if (post != null) {
				builder.append(post);
			}

			path = builder.toString();
		}

		return path;
	}

    /**
     * Get as a String a path for a given file
     */
	public static String getPath(File file) {
		// if no file info nothing to do
		if (file == null) {
			return null;
		}

		String path = null;

		// Get the canonical path to the file, because The canonical pathname
		// will for example, convert separators to either slash or backslash and
		// eliminate . and .. segments. If canonical path conversion fails. Set
		// path to absolute path.
		try {
			try {
				path = file.getCanonicalPath();
			} catch (IOException e) {
				LOG.error("Error in get canonical path, get absolute", e);

				// Set path from absolute file path.
				path = file.getAbsolutePath();
			}
		} catch (Throwable t) {
			LOG.error("Error in getting path", t);
		}

		return path;
	}

}
