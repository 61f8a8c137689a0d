/*
 * Stand-in for the outside file-watcher program that continuous (automatic) indexing expects beside
 * the desktop program. It is not part of the project: it reads <store>/watcher/watcher.properties
 * (written by AutomaticSchedule: directories, updateDirectory, directoriesToAvoid), watches those
 * folder trees with java.nio's WatchService and drops one change file per event into the update
 * directory, holding one line "created|modified|deleted,<absolute path>".
 * Start: java -cp <jar> watcher.FolderWatcher <store directory>
 */
package watcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Watches the folders named in watcher.properties and writes change files for AutomaticSchedule.
 */
public final class FolderWatcher implements Runnable {

    /** The settings file written by the program. */
    private final File propertiesFile;

    /** The directory change files are first written to, then moved from. */
    private final File workDirectory;

    /** The last modification time of the settings file that was read. */
    private long propertiesTime = -1;

    /** The directories to watch. */
    private List<Path> directories = new ArrayList<Path>();

    /** The directories not to watch. */
    private List<Path> avoided = new ArrayList<Path>();

    /** Where the change files go. */
    private Path updateDirectory = null;

    /** The current watch service, null while nothing is watched. */
    private WatchService watchService = null;

    /** The watched directory of each key. */
    private final Map<WatchKey, Path> keys = new HashMap<WatchKey, Path>();

    /** Numbers the change files so they sort in the order of the events. */
    private long counter = 0;

    /** Set to end the loop. */
    private volatile boolean isStopped = false;

    /**
     * Creates the watcher.
     * @param store The program's data directory (the searcher's default path).
     */
    public FolderWatcher(final File store) {
        this.workDirectory = new File(store, "watcher");
        this.propertiesFile = new File(workDirectory, "watcher.properties");
    }

    /**
     * Starts the watcher on the data directory given as the only argument.
     * @param args The data directory.
     */
    public static void main(final String[] args) {
        if (args.length != 1) {
            System.err.println("Usage: java watcher.FolderWatcher <store directory>");
            System.exit(1);
        }
        new FolderWatcher(new File(args[0])).run();
    }

    /** Ends the loop of {@link #run()}. */
    public void stop() {
        isStopped = true;
    }

    /** Re-reads the settings when they change and writes a change file for each event. */
    public void run() {
        try {
            while (!isStopped) {
                try {
                    if (propertiesFile.lastModified() != propertiesTime) {
                        reload();
                    }
                    if (watchService == null) {
                        Thread.sleep(1000);
                        continue;
                    }
                    final WatchKey key = watchService.poll(1, TimeUnit.SECONDS);
                    if (key != null) {
                        handle(key);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Thread.sleep(1000);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            close();
        }
    }

    /**
     * Reads the settings and registers the directory trees anew.
     * @throws IOException When the watch service can't be made.
     */
    private void reload() throws IOException {
        close();
        propertiesTime = propertiesFile.lastModified();
        directories = new ArrayList<Path>();
        avoided = new ArrayList<Path>();
        updateDirectory = null;
        if (!propertiesFile.isFile()) {
            return;
        }
        // Read by lines, not as java.util.Properties: the values are written unescaped.
        for (String line : Files.readAllLines(propertiesFile.toPath(), StandardCharsets.UTF_8)) {
            final int equals = line.indexOf('=');
            if (equals < 0) {
                continue;
            }
            final String name = line.substring(0, equals).trim();
            final String value = line.substring(equals + 1).trim();
            if (name.equals("directories")) {
                directories = toPaths(value);
            } else if (name.equals("directoriesToAvoid")) {
                avoided = toPaths(value);
            } else if (name.equals("updateDirectory") && value.length() != 0) {
                updateDirectory = Paths.get(value);
            }
        }
        if (updateDirectory == null || directories.isEmpty()) {
            return;
        }
        watchService = FileSystems.getDefault().newWatchService();
        for (Path directory : directories) {
            if (Files.isDirectory(directory)) {
                register(directory, false);
            }
        }
    }

    /**
     * @param value A comma separated list of paths.
     * @return The absolute paths.
     */
    private static List<Path> toPaths(final String value) {
        final List<Path> paths = new ArrayList<Path>();
        for (String s : value.split(",")) {
            if (s.trim().length() != 0) {
                try {
                    paths.add(Paths.get(s.trim()).toAbsolutePath().normalize());
                } catch (RuntimeException e) {
                    // a path of another system (e.g. C:\RECYCLER on Linux) is not watched
                }
            }
        }
        return paths;
    }

    /**
     * @param path A path.
     * @return <code>true</code> when the path is in an avoided directory.
     */
    private boolean isAvoided(final Path path) {
        for (Path p : avoided) {
            if (path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers a directory tree.
     * @param start The top directory.
     * @param isNew <code>true</code> for a tree created while watching: its files are reported.
     * @throws IOException When the tree can't be walked.
     */
    private void register(final Path start, final boolean isNew) throws IOException {
        Files.walkFileTree(start, new SimpleFileVisitor<Path>() {
            @Override
            public FileVisitResult preVisitDirectory(final Path dir, final BasicFileAttributes a)
                    throws IOException {
                if (isAvoided(dir)) {
                    return FileVisitResult.SKIP_SUBTREE;
                }
                try {
                    keys.put(dir.register(watchService, StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_MODIFY, StandardWatchEventKinds.ENTRY_DELETE), dir);
                } catch (IOException e) {
                    // e.g. the system's limit of watches is reached: this tree is not watched
                    System.err.println("Can't watch " + dir + ": " + e.getMessage());
                    return FileVisitResult.SKIP_SUBTREE;
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFile(final Path file, final BasicFileAttributes a)
                    throws IOException {
                if (isNew) {
                    write("created", file);
                }
                return FileVisitResult.CONTINUE;
            }

            @Override
            public FileVisitResult visitFileFailed(final Path file, final IOException e) {
                return FileVisitResult.CONTINUE;
            }
        });
    }

    /**
     * Writes the change files of one key's events.
     * @param key The signalled key.
     * @throws IOException When a change file can't be written.
     */
    private void handle(final WatchKey key) throws IOException {
        final Path directory = keys.get(key);
        try {
            handle(directory, key.pollEvents());
        } finally {
            if (!key.reset()) {
                keys.remove(key);
            }
        }
    }

    /**
     * Writes the change files of the events in one directory.
     * @param directory The watched directory, null when no longer known.
     * @param events The events.
     * @throws IOException When a change file can't be written.
     */
    private void handle(final Path directory, final List<WatchEvent<?>> events) throws IOException {
        for (WatchEvent<?> event : events) {
            if (directory == null || event.kind() == StandardWatchEventKinds.OVERFLOW) {
                continue;
            }
            final Path path = directory.resolve((Path) event.context());
            if (isAvoided(path)) {
                continue;
            }
            if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
                if (Files.isDirectory(path)) {
                    register(path, true);
                } else {
                    write("created", path);
                }
            } else if (event.kind() == StandardWatchEventKinds.ENTRY_MODIFY) {
                if (!Files.isDirectory(path)) {
                    write("modified", path);
                }
            } else {
                write("deleted", path);
            }
        }
    }

    /**
     * Writes one change file: first beside the settings, then moved into the update directory, so
     * the program never reads a half written file.
     * @param action created, modified or deleted.
     * @param path The changed path.
     * @throws IOException When the file can't be written.
     */
    private void write(final String action, final Path path) throws IOException {
        final String name = String.format("%013d-%06d.txt", System.currentTimeMillis(), counter++);
        final Path temporary = new File(workDirectory, name).toPath();
        Files.write(temporary, (action + "," + path.toAbsolutePath()).getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(updateDirectory);
        Files.move(temporary, updateDirectory.resolve(name), StandardCopyOption.ATOMIC_MOVE);
    }

    /** Closes the current watch service. */
    private void close() {
        keys.clear();
        if (watchService != null) {
            try {
                watchService.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            watchService = null;
        }
    }
}
