/*
 * Contract for an index store keyed by EngineKey. It offers single and batch add, remove and
 * update, lookup by key, removal by an EngineCriteria predicate, and a document count. It also
 * offers close, optimize and reload for the store's lifecycle. IndexEngineFactory keeps one engine
 * per index directory and calls close from closeIndexEngine and shutdown, and reload from
 * reloadIndexEngine.
 */
package com.fendenor.searcher.engine.index;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.index.annotation.AnnotationService;

import java.io.File;
import java.util.Collection;

public interface IndexEngine {

    public abstract void add(final EngineIndexDocument document) throws EngineException;

    public abstract void addAll(final Collection<EngineIndexDocument> documents)
            throws EngineException;

    public abstract void remove(final EngineKey key) throws EngineException;

    public abstract void removeAll(final Collection<EngineKey> keys)
            throws EngineException;

    public abstract int removeByCriteria(final EngineCriteria criteria) throws EngineException;

    public abstract void update(final EngineIndexDocument document)
            throws EngineException;

    public abstract void updateAll(
            final Collection<EngineIndexDocument> documents)
            throws EngineException;

    public abstract EngineIndexDocument findDocumentByKey(final EngineKey key) throws EngineException;

    public abstract File getIndexDirectory();

    public abstract AnnotationService getAnnoationsService();

    public abstract int getNumberOfDocuments() throws EngineException;

    public abstract void close() throws EngineException;

    public abstract void optimize() throws EngineException;

    public abstract void reload() throws EngineException;
}
