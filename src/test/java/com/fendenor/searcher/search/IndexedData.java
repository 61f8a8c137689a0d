package com.fendenor.searcher.search;

import com.fendenor.searcher.common.SearcherConfigurator;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.filesystem.FileSystemDataSource;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: starts the searcher services on a data directory, as DesktopIris does, and indexes
 * folders through them.
 */
public final class IndexedData {

    private IndexedData() {
    }

    /** Sets the data directory and starts the repository and index services. */
    public static void start(final File dataDirectory) throws Exception {
        if (!SearcherConfigurator.setDefaultPath(dataDirectory)) {
            throw new IllegalStateException("Can't use " + dataDirectory);
        }
        RepositoryServiceFactory.getFactory().getService().startup();
        IndexServiceFactory.getFactory().getService().startup();
    }

    /** Writes a text file. */
    public static File write(final File folder, final String name, final String text) throws Exception {
        final File file = new File(folder, name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Adds a folder as a repository and indexes it. */
    public static Repository add(final String name, final File folder) throws Exception {
        final Repository repository = RepositoryServiceFactory.getFactory().getService().addRepository(
            new AddRepositoryRequest(name, new ScheduleImpl(Schedule.ScheduleType.NONE),
                new FileSystemDataSource(new DataSourcePath(folder.getAbsolutePath()))));
        index(repository.getId());
        return repository;
    }

    /** Indexes a repository and waits until the index service is done with it. */
    public static void index(final long id) throws Exception {
        final IndexService indexService = IndexServiceFactory.getFactory().getService();
        final RepositoryService repositoryService = RepositoryServiceFactory.getFactory().getService();
        indexService.index(id);
        final long end = System.currentTimeMillis() + 60000;
        while (indexService.isIndexing(id)
            || !repositoryService.getRepositoryById(id).getStatus().isDone()) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("Indexing did not finish");
            }
            Thread.sleep(50);
        }
    }
}
