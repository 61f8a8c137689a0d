/*
 * Registry that keeps one IndexEngine per index directory. Subclasses supply createEngine and
 * deleteEngine. All access to the directory-to-engine map is synchronized on that map, so create,
 * get, close, reload, delete and shutdown do not run at the same time on one factory.
 * getIndexEngine creates an engine on first request. getEngineFactory chooses the concrete
 * factory; every EngineType currently resolves to the Lucene factory.
 */
package com.fendenor.searcher.engine.index;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineFactory;
import com.fendenor.searcher.engine.EngineType;
import com.fendenor.searcher.engine.plugin.lucene.index.LuceneIndexEngineFactory;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public abstract class IndexEngineFactory {

    /**
     * Directory-to-engine registry and also the lock object for every public operation.
     */
    private final Map<File, IndexEngine> indexEngines = new HashMap<File, IndexEngine>();

    protected IndexEngineFactory() {}

    protected abstract IndexEngine createEngine(final File indexDirectory) throws EngineException;

    protected abstract boolean deleteEngine(final File indexDirectory) throws EngineException;

    public abstract EngineType getEngineType();

    public final IndexEngine createIndexEngine(final File indexDirectory) throws EngineException {
        synchronized (indexEngines) {
            // A second create for the same directory is an error rather than a way to get the
            // existing engine; getIndexEngine is the get-or-create path.
            if (indexEngines.containsKey(indexDirectory)) {
                throw new EngineException("Engine already exists: "
                        + indexDirectory.getName());
            }

            final IndexEngine engine = createEngine(indexDirectory);

            // The engine is stored only after createEngine succeeds, so a throwing createEngine
            // leaves no entry.
            indexEngines.put(indexDirectory, engine);
            return engine;
        }
    }

    public final boolean closeIndexEngine(final File indexDirectory) throws EngineException {
        synchronized (indexEngines) {
            // The closed engine leaves the map, so the next request for the directory creates a
            // new one.
            final IndexEngine indexEngine = indexEngines.remove(indexDirectory);
            if (indexEngine != null) {
                indexEngine.close();
                return true;
            }
            return false;
        }
    }

    public final void reloadIndexEngine(final File indexDirectory) throws EngineException {
        synchronized (indexEngines) {
            final IndexEngine engine = indexEngines.get(indexDirectory);
            if (engine != null) {
                // Directories without a registered engine are ignored silently; no engine is
                // created.
                engine.reload();
            }
        }
    }

    public final boolean deleteIndexEngine(final File indexDirectory) throws EngineException {
        synchronized (indexEngines) {

            // Deleting an unregistered directory throws, so an engine must be created or fetched
            // before it can be deleted.
            if (!indexEngines.containsKey(indexDirectory)) {
                throw new EngineException("No engine found: "
                        + indexDirectory.getName());
            }

            final boolean isDeleted = deleteEngine(indexDirectory);
            // The entry is removed whatever deleteEngine returned, but stays if deleteEngine
            // throws.
            indexEngines.remove(indexDirectory);
            return isDeleted;
        }
    }

    public final IndexEngine getIndexEngine(final File indexDirectory) throws EngineException {
        synchronized (indexEngines) {
            final IndexEngine indexEngine = indexEngines.get(indexDirectory);
            if (indexEngine != null) {
                return indexEngine;
            }
            // Java monitors are reentrant, so calling createIndexEngine while holding the lock
            // does not deadlock. A null engine triggers the not-found exception.
            if (createIndexEngine(indexDirectory) == null) {
                throw new EngineException("Engine not found: "
                        + indexDirectory.getName());
            }
            // Recursing after a successful create finds the new map entry, so it returns on the
            // second pass.
            return getIndexEngine(indexDirectory);
        }
    }

    public final void shutdown() throws EngineException {
        synchronized (indexEngines) {
            // Closes every engine before emptying the map; if one close throws, the loop stops and
            // the map is not cleared.
            for (final IndexEngine indexEngine : indexEngines.values()) {
                indexEngine.close();
            }

            indexEngines.clear();
        }
    }

    public static IndexEngineFactory getDefaultEngineFactory() {
        return getEngineFactory(EngineFactory.getDefaultEngineType());
    }

    public static IndexEngineFactory getEngineFactory(final EngineType engineType) {

        // A null type falls back to the default type, which is LUCENE, so this never recurses more
        // than once.
        if (engineType == null) {
            return getDefaultEngineFactory();
        }

        // Both LUCENE and any other type return the same Lucene factory singleton.
        switch (engineType) {

        case LUCENE:
            return LuceneIndexEngineFactory.getInstance();

            default:
                return LuceneIndexEngineFactory.getInstance();
        }

    }
}
