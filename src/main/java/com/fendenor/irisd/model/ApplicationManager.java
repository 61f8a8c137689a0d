package com.fendenor.irisd.model;

import com.fendenor.irisd.util.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.FileLock;

import org.apache.log4j.Logger;

/**
 * A class that manages startup and shutdown on the application, as well as
 * behavioral "hotkey"-esque actions from system dispatches (multiple application
 * calls).
 */
public final class ApplicationManager implements Runnable {
	private static final Logger LOG = Logger
			.getLogger(ApplicationManager.class);
	private static final String LOCK_FILE = Utility.getPath() + "lock.diris";
	/**
	 * Fixed port shared by every instance; whichever instance binds it receives the open requests.
	 */
	public static final int PORT = 30103;
	/**
	 * Ends in a newline because run reads exactly one line with readLine.
	 */
	public static final String MESSAGE = "Open_Desktop_IRIS" + '\n';

	private ApplicationListener listener; // notified when asked to open
	private static ApplicationManager instance = null; // singleton
	private final Thread thread = new Thread(this); // the thread
	private ServerSocket socket;

	/**
	 * Class that manages application scopes, with lifecycle methods such as
	 * register and unRegister.
	 */
	private ApplicationManager() {
		// Daemon so the listener never keeps the JVM alive on its own; lowest priority because it
		// only waits on accept.
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.setDaemon(true);
	}

	/**
	 * Retrieves a singleton ApplicationManager client instance.
	 * 
	 * @return the desired instance.
	 */
	public static synchronized ApplicationManager getInstance() {
		if (instance == null) {
			instance = new ApplicationManager();
		}
		return instance;
	}

	/**
	 * Removes the listener.
	 * 
	 * @return true
	 */
	public boolean unregisterApplication() {
		// Interrupting does not unblock accept; closing the socket makes accept throw, which ends
		// run.
		thread.interrupt();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				LOG.debug(e);
			}
		}
		return true;
	}

	/**
	 * Returns true if this application is already being run; false otherwise.
	 * Creates the necessary lock file.
	 * 
	 * @param lockFile
	 *            path of the lock file
	 * @return true if this application is already being run; false otherwise.
	 */
	private static boolean isRunning(final String lockFile) {
		final File file = new File(lockFile);
		try {
			final RandomAccessFile randomAccessFile = new RandomAccessFile(
					file, "rw");
			// Null when another process holds the lock. A taken lock keeps the file open, because
			// closing the channel would release the lock.
			final FileLock fileLock;
			try {
				fileLock = randomAccessFile.getChannel().tryLock();
			} catch (Exception e) {
				randomAccessFile.close();
				throw e;
			}
			if (fileLock == null) {
				randomAccessFile.close();
				return true;
			} else {
				// The lock is released, the file closed and then deleted when the JVM exits.
				Runtime.getRuntime().addShutdownHook(new Thread() {
					public void run() {
						try {
							fileLock.release();
							randomAccessFile.close();
							file.delete();
						} catch (Exception e) {
							LOG.error("Error in removing lock: " + lockFile, e);
						}
					}
				});
				return false;
			}
		} catch (Exception e) {
			LOG.error("Error in creating lock: " + lockFile, e);
			// Any failure to create the lock is treated as already running.
			return true;
		}
	}

	/**
	 * Returns true if this is the primary runtime of this application. Returns
	 * false if the primary instance is already running. Heeds the system
	 * notification.
	 * 
	 * @return true if this is the primary runtime of this application. Returns
	 *         false if the primary instance is already running.
	 */
	public boolean registerApplication() {
		// The lock result only matters if binding the port fails below.
		final boolean isRunning = isRunning(LOCK_FILE);
		try {
			// Start server (recieve calls from other instances)
			socket = new ServerSocket(PORT, 10, InetAddress.getLocalHost());
			thread.start();
			return true;
		} catch (UnknownHostException e) {
			// Weird... We can't even get our own address
			return !isRunning;
		} catch (IOException e) {
			if (!isRunning) {
				LOG.debug("The application isn't running, so don't exit");
				// The application isn't running, so carry on even without
				// the socket
				return true;
			}
			LOG.debug("Application already running, signal for existing one to open");
			// Application is running, signal first instance to open what it
			// needs to
			Socket clientSocket = null;
			try {
				clientSocket = new Socket(InetAddress.getLocalHost(), PORT);
				final OutputStream out = clientSocket.getOutputStream();
				out.write(MESSAGE.getBytes());
				out.close();
				clientSocket.close();
			} catch (UnknownHostException e1) {
				LOG.debug(e1);
			} catch (IOException e1) {
				LOG.debug(e1);
			} finally {
				if (clientSocket != null) {
					try {
						clientSocket.close();
					} catch (IOException e1) {
						LOG.debug(e1);
					}
				}
			}
			return false;
		}
	}

	/**
	 * Sets the listener that is notified when another instance asks this one
	 * to open.
	 * 
	 * @param nListener
	 *            the listener to notify.
	 */
	public void setApplicationListener(final ApplicationListener nListener) {
		// run calls the listener for every matching message, so set it before registerApplication
		// starts the thread.
		this.listener = nListener;
	}

	/* BEGIN generic overrides */

	/**
	 * Listens for open requests from other instances.
	 */
	public void run() {
		while (!socket.isClosed()) {
			Socket client = null;
			try {
				client = socket.accept();
				final BufferedReader in = new BufferedReader(
						new InputStreamReader(client.getInputStream()));
				// Only the first line of each connection is read, and it is compared after
				// trimming.
				final String message = in.readLine();
				if (message != null) {
					if (MESSAGE.trim().equals(message.trim())) {
						listener.applicationOpened();
					}
					in.close();
					client.close();
				} else {
					in.close();
					client.close();
				}
			} catch (IOException e) {
				// Closing the server socket lands here and stops the loop.
				LOG.debug(e);
				if (client != null) {
					try {
						client.close();
					} catch (IOException e1) {
						LOG.debug(e1);
					}
				} else {
					break;
				}
			}

		}
	}
}
