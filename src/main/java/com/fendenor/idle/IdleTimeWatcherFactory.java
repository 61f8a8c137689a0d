/*
 * Hands out one shared watcher per process, chosen by the os.name property. Windows and Mac get
 * their own watchers. Any other system gets the pointer-based default only if
 * setDefaultSupport(true) was called; otherwise it gets an UnsupportedOperationException. Call
 * setTime before the first successful getIdleTimeWatcher, because the cached watcher keeps the
 * times it was built with.
 */
package com.fendenor.idle;

import com.fendenor.idle.osx.OSXIdleTimeWatcher;
import com.fendenor.idle.windows.WindowsIdleTimeWatcher;

/**
 * Factory for work with idle watcher
 *
 */
public class IdleTimeWatcherFactory {

    private static BaseIdleTimeWatcher idleTimeWatcher;
    private static boolean isUnsupported = false;
    /**
     * Defaults: poll every 2 seconds, and report idle after more than 5 seconds without activity.
     */
    private static int pollMilliSecond = 2000;
    private static int idleMilliSecond = 5000;
    private static boolean hasDefaultSupport = false;

    private IdleTimeWatcherFactory() {
    }

    public static synchronized void setTime(int pollMilliSecond, int idleMilliSecond) {
        IdleTimeWatcherFactory.pollMilliSecond = pollMilliSecond;
        IdleTimeWatcherFactory.idleMilliSecond = idleMilliSecond;
    }

    public static synchronized void setDefaultSupport(boolean isSupported) {
        hasDefaultSupport = isSupported;
    }

    public static int getPollMilliSecond() {
        return pollMilliSecond;
    }

    public static int getIdleMilliSecond() {
        return idleMilliSecond;
    }

    public static boolean isHasDefaultSupport() {
        return hasDefaultSupport;
    }

    public static synchronized IdleTimeWatcher getIdleTimeWatcher() throws UnsupportedOperationException {
        if (idleTimeWatcher != null) {
            return idleTimeWatcher;
        }
        // isUnsupported stays true after a failed lookup. Later calls then skip OS detection and
        // only recheck default support, so enabling it afterwards still yields a watcher.
        if (!isUnsupported) {
            isUnsupported = true;
            String osName = System.getProperty("os.name");
            if (osName != null) {
                if (osName.contains("Windows")) {
                    isUnsupported = false;
                    idleTimeWatcher = new WindowsIdleTimeWatcher(pollMilliSecond, idleMilliSecond);
                } else if (osName.contains("Mac")) {
                    isUnsupported = false;
                    idleTimeWatcher = new OSXIdleTimeWatcher(pollMilliSecond, idleMilliSecond);
                }
            }
        }
        if (isUnsupported) {
            if (!hasDefaultSupport) {
                throw new UnsupportedOperationException("IdleTimeWatcher is not" +
                        "supported on system");
            }
            isUnsupported = false;
            idleTimeWatcher = new DefaultIdleTimeWatcher(pollMilliSecond, idleMilliSecond);
        }
        // Runs on every successful return. Once the thread is alive, start only logs.
        idleTimeWatcher.start();
        return idleTimeWatcher;
    }

}
