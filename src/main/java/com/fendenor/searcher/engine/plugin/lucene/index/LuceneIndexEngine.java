/*
 * Implements the IndexEngine operations on one Lucene IndexWriter, used for changes, and one
 * IndexReader, used for key lookups and criteria scans. Engine documents and resource fields are
 * converted into Lucene documents and fields on the way in, and stored Lucene fields are converted
 * back on the way out. Single add, update and remove calls commit at once, while the bulk variants
 * hold writerLock for the batch, pass isCommit false and commit once at the end. The reader is a
 * point-in-time view that only reload replaces (removeByCriteria calls it), so lookups miss writes
 * committed after the last reload. The engine closes both Lucene objects in close, and closes the
 * reader again whenever reload swaps it.
 */
package com.fendenor.searcher.engine.plugin.lucene.index;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.index.EngineCriteria;
import com.fendenor.searcher.engine.index.EngineIndexDocument;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.engine.index.annotation.AnnotationService;
import com.fendenor.searcher.engine.plugin.lucene.LuceneUtility;
import com.fendenor.searcher.index.resource.KeyResourceField;
import com.fendenor.searcher.index.resource.ResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.store.Directory;

/**
 *  Lucene indexing engine.  Calls that touch the index lock on the writer
 *  lock - never a reader lock.
 */
public final class LuceneIndexEngine
        implements IndexEngine {

    private static final Logger LOG =
            Logger.getLogger(LuceneIndexEngine.class);

    /* Lucene related components */
    private final IndexWriter indexWriter;
    /**
     * Used for log and error messages and returned by getIndexDirectory; reload opens new readers
     * on the writer's directory instead.
     */
    private final File indexDirectory;
    private final AnnotationService annotationService;

    /* The reader used for lookups */
    private IndexReader indexReader;

    /**
     * Lock on writerLock instead of a reader lock in order to prevent confusion.
     */
    private final Object writerLock;

    /**
     * Cannot have a default constructor
     */
    private LuceneIndexEngine() {
        // Delegating with all nulls means this constructor always throws IllegalArgumentException.
        this(null, null, null);
    }

    /**
     * Only one way to construct this.
     * @param indexDirectory The index directory
     * @param indexWriter Use writer for all mutations
     * @param indexReader Use reader for all index searches
     */
    public LuceneIndexEngine(File indexDirectory,
            IndexWriter indexWriter,
            IndexReader indexReader) {

        // All three are required; any null throws before a field is assigned.
        if (indexDirectory == null ||
                indexWriter == null ||
                indexReader == null) {
            throw new IllegalArgumentException("Null values");
        }
        this.indexDirectory = indexDirectory;
        this.indexWriter = indexWriter;
        this.indexReader = indexReader;
        // A private monitor, so outside code cannot take it; it also guards replacement of
        // indexReader in reload.
        this.writerLock = new Object();
        // AnnotationService only stores this reference during construction; its later calls come
        // back through findDocumentByKey and update.
        this.annotationService = new AnnotationService(this);
    }

    private static void checkArgument(Object argument) {
        if (argument == null) {
            throw new IllegalArgumentException("Argument is null");
        }
    }

    private String getCorruptMessage() {
        return "Corrupted index: " + this.indexDirectory;
    }

    /**
     * Remove from the lucene document index.  This object is thread-safe to
     * call to change the index.
     * 
     * @param engineKey The key value of the main key field
     * @param isCommit Is this a commit?
     * @throws EngineException
     */
    private void remove(EngineKey engineKey, boolean isCommit) throws EngineException {
        checkArgument(engineKey);
        // The delete matches the key field by exact term, so every document carrying that key is
        // deleted, including duplicates left by add.
        Term term = createKeyTerm(engineKey.getKey());
        try {
            synchronized (writerLock) {
                this.indexWriter.deleteDocuments(term);
                // With isCommit false the deletion stays buffered in the writer until a later
                // commit, which the bulk callers issue once.
                if (isCommit) {
                    commit();
                }
            }
        } catch (CorruptIndexException ex) {
            throw new EngineException(getCorruptMessage(), ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    /**
     * Remove from the lucene document index.
     * 
     * @param engineKey The key value of the main key field
     * @throws EngineException
     */
    @Override
    public void remove(EngineKey engineKey) throws EngineException {
        // A single removal commits at once, unlike removeAll, which commits once per batch.
        remove(engineKey, true);
    }

    @Override
    public void removeAll(Collection<EngineKey> engineKeys) throws EngineException {
        checkArgument(engineKeys);
        // An empty collection returns before locking, so no commit happens.
        if (engineKeys.isEmpty()) {
            LOG.debug("Remove all with no keys specified");
            return;
        }
        // Holding writerLock around the loop keeps other locked writers out for the whole batch,
        // and the inner synchronized blocks re-enter the same monitor. If one removal throws,
        // commit is skipped and earlier deletions stay buffered until the next commit.
        synchronized (writerLock) {
            for (EngineKey engineKey : engineKeys) {
                remove(engineKey, false);
            }
            commit();
        }
    }

    private void update(EngineIndexDocument engineIndexDocument,
            boolean isCommit) throws EngineException {
        checkArgument(engineIndexDocument);
        EngineKey engineKey = engineIndexDocument.getEngineKey();
        Term keyTerm = createKeyTerm(engineKey.getKey());
        // createDocument runs outside the lock and may add a key field to the engine document when
        // it has none.
        Document document = createDocument(engineIndexDocument);
        // A document with no resource fields is dropped with only a debug log, not an error.
        if (document == null) {
            /* Just ignore this request */
            LOG.debug("Null document, not updating: " + engineKey);
            return;
        }
        try {
            synchronized (writerLock) {
                // updateDocument deletes every document holding the key term and adds the new one
                // as one writer operation, which is why update replaces instead of duplicating.
                this.indexWriter.updateDocument(keyTerm, document);
                if (isCommit) {
                    commit();
                }
            }
        } catch (CorruptIndexException ex) {
            throw new EngineException(getCorruptMessage(), ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    /**
     * Update in the lucene document index.  It's the same as an add except
     * that a remove is done first using the main key field.
     * @param engineIndexDocument The indexing document for Engine
     * @throws EngineException
     */
    @Override
    public void update(EngineIndexDocument engineIndexDocument)
            throws EngineException {
        // After the commit the change is in the index, but findDocumentByKey keeps reading the old
        // reader view until reload runs.
        update(engineIndexDocument, true);
    }

    /**
     * Do a bulk update to be more efficient than constantly locking.
     * 
     * @param engineIndexDocuments EngineIndexDocument collection
     * @throws EngineException
     */
    @Override
    public void updateAll(
            Collection<EngineIndexDocument> engineIndexDocuments)
            throws EngineException {
        checkArgument(engineIndexDocuments);
        if (engineIndexDocuments.isEmpty()) {
            LOG.debug("UpdateAll not documents specified");
            return;
        }
        synchronized (writerLock) {
            // Documents without fields are skipped inside update without stopping the batch.
            for (EngineIndexDocument document : engineIndexDocuments) {
                update(document, false);
            }
            commit();
        }
    }

    private void add(EngineIndexDocument engineIndexDocument,
            boolean isCommit) throws EngineException {
        checkArgument(engineIndexDocument);
        Document document = createDocument(engineIndexDocument);
        if (document == null) {
            LOG.debug("NULL document, not adding");
            return;
        }
        // Nothing is deleted first, so adding a key that is already indexed leaves two documents;
        // findDocumentByKey then returns whichever its term enumeration yields first.
        addDocument(document);
        if (isCommit) {
            commit();
        }
    }

    /**
     * Add to the lucene document index.
     * @param engineIndexDocument The indexing document for Engine
     * @throws EngineException
     * */
    @Override
    public void add(EngineIndexDocument engineIndexDocument)
            throws EngineException {
        add(engineIndexDocument, true);
    }

    /**
     * Add all documents in bulk.
     * @param engineIndexDocuments Collection of EngineIndexDocument objects
     * @throws EngineException
     */
    @Override
    public void addAll(
            Collection<EngineIndexDocument> engineIndexDocuments)
            throws EngineException {

        checkArgument(engineIndexDocuments);
        if (engineIndexDocuments.isEmpty()) {
            LOG.debug("AddAll no documents specified");
            return;
        }
        synchronized (writerLock) {
            for (EngineIndexDocument d : engineIndexDocuments) {
                add(d, false);
            }
            commit();
        }
    }

    private void addDocument(Document document) throws EngineException {
        try {
            // Locks the writer object rather than writerLock, so on its own it does not exclude
            // update, remove or commit; addAll gets that exclusion by holding writerLock around
            // its calls.
            synchronized (this.indexWriter) {
                this.indexWriter.addDocument(document);
            }
        } catch (CorruptIndexException ex) {
            throw new EngineException(getCorruptMessage(), ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    /**
     * Create the engine resource field from the lucene field
     * @param field The Lucene field
     * @return The engine resource field
     */
    private static ResourceField createResourceField(Field field) {
        if (field == null) {
            LOG.debug("Trying to create resource field which is null");
            return null;
        }
        // Flags are read back from the Lucene field, so a field written with COMPRESS comes back
        // as YES, and any stored term vector comes back as YES.
        ResourceField.FieldIndex fieldIndex = getFieldIndex(field);
        ResourceField.FieldStore fieldStore = getFieldStore(field);
        ResourceField.FieldTermVector fieldTermVector = getFieldTermVector(field);
        return new ResourceField(field.name(), field.stringValue(),
                fieldIndex, fieldStore, fieldTermVector);
    }

    /**
     * Create the engine document from the lucene document
     * @param engineKey The key
     * @param document The Lucene document
     * @return The engine document
     */
    private static EngineIndexDocument createEngineDocument(
            EngineKey engineKey, Document document) {

        // Only instances of Field are converted; other Fieldable kinds are skipped. Documents from
        // a reader hold stored fields only, so the unstored full text is rebuilt from the stored
        // text below; otherwise a document written back through update would lose it.
        Collection<ResourceField> resourceFields =
                new LinkedList<ResourceField>();
        Iterator fieldIterator = document.getFields().iterator();
        while (fieldIterator.hasNext()) {
            Object fieldable = fieldIterator.next();
            if (fieldable instanceof Field) {
                Field field = (Field) fieldable;
                ResourceField resourceField = createResourceField(field);
                if (resourceField != null) {
                    resourceFields.add(resourceField);
                }
            }
        }

        // Document.get returns the first value with that name or null, so the copy is made only
        // when resource text exists and no INDEXED_TEXT was loaded. The copy is unstored, so it
        // matters only when the document is written back.
        final String text = document.get(ResourceFieldContainer.BaseField.RESOURCE_TEXT.name());
        if (text != null && document.get(ResourceFieldContainer.BaseField.INDEXED_TEXT.name()) == null) {
            resourceFields.add(new ResourceField(ResourceFieldContainer.BaseField.INDEXED_TEXT.name(), text,
                    ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.NO));
        }

        return new EngineIndexDocument(engineKey, resourceFields);
    }

    private static Field.Index getIndex(ResourceField.FieldIndex fieldIndex) {
        // TOKENIZED maps to ANALYZED, so the value passes through the writer's analyzer; any other
        // constant except NO, such as UN_TOKENIZED, is indexed as one unanalyzed term.
        switch (fieldIndex) {
            case NO:
                return Field.Index.NO;
            case TOKENIZED:
                return Field.Index.ANALYZED;
            default:
                return Field.Index.NOT_ANALYZED;
        }
    }

    private static ResourceField.FieldIndex getFieldIndex(Field field) {
        // Inverse of getIndex: an unindexed field gives NO, and isTokenized then chooses between
        // TOKENIZED and UN_TOKENIZED, so an ANALYZED field reads back as TOKENIZED.
        if (!field.isIndexed()) {
            return ResourceField.FieldIndex.NO;
        } else if (field.isTokenized()) {
            return ResourceField.FieldIndex.TOKENIZED;
        } else {
            return ResourceField.FieldIndex.UN_TOKENIZED;
        }
    }

    private static Field.Store getStore(ResourceField.FieldStore fieldStore) {
        switch (fieldStore) {
            case YES:
                return Field.Store.YES;
            // COMPRESS is stored uncompressed, the same as YES, so a round trip through
            // getFieldStore turns it into YES.
            case COMPRESS:
                return Field.Store.YES;
            case NO:
                return Field.Store.NO;
        }
        // Reached only for a constant not named in the switch.
        return Field.Store.NO;
    }

    private static ResourceField.FieldStore getFieldStore(Field field) {
        if (field.isStored()) {
            return ResourceField.FieldStore.YES;
        } else {
            return ResourceField.FieldStore.NO;
        }
    }

    private static Field.TermVector getTermVector(ResourceField.FieldTermVector fieldTermVector) {
        // Only YES requests a term vector, and positions or offsets are never requested.
        switch (fieldTermVector) {
            case YES:
                return Field.TermVector.YES;
            case NO:
            default:
                return Field.TermVector.NO;
        }
    }

    private static ResourceField.FieldTermVector getFieldTermVector(Field field) {
        if (field.isTermVectorStored()) {
            return ResourceField.FieldTermVector.YES;
        } else {
            return ResourceField.FieldTermVector.NO;
        }
    }

    private static Field createField(ResourceField resourceField) {
        String name = resourceField.getName();
        // Lucene's Field constructor rejects a null value, so a missing value is indexed as the
        // empty string.
        String value = (resourceField.getValue() == null) ? "" :
            resourceField.getValue();
        ResourceField.FieldIndex fieldIndex = resourceField.getFieldIndex();
        ResourceField.FieldStore fieldStore = resourceField.getFieldStore();
        ResourceField.FieldTermVector fieldTermVector = resourceField.getFieldTermVector();
        Field.Index index = getIndex(fieldIndex);
        Field.Store store = getStore(fieldStore);
        Field.TermVector termVector = getTermVector(fieldTermVector);
        // Lucene also rejects a field that is neither stored nor indexed, so FieldIndex NO
        // together with FieldStore NO throws IllegalArgumentException here.
        return new Field(name, value, store, index, termVector);
    }

    /**
     * Create the lucene document from the Engine document
     * @param engineIndexDocument The Engine document
     * @return The lucene document
     */
    private static Document createDocument(
            EngineIndexDocument engineIndexDocument) {
        Collection<ResourceField> resourceFields =
                engineIndexDocument.getResourceFields();
        // Returning null is how add and update learn to skip the document without an error.
        if ((resourceFields == null) || resourceFields.isEmpty()) {
            LOG.debug("NULL or empty resource fields");
            return null;
        }
        String fieldName = KeyResourceField.getFieldName();
        ResourceField keyResource =
                engineIndexDocument.getResourceField(fieldName);
        // A document lacking the key field is given one built from its engine key, because update,
        // remove and findDocumentByKey all match on that field.
        if (keyResource == null) {
            EngineKey engineKey = engineIndexDocument.getEngineKey();
            ResourceField keyField = new KeyResourceField(engineKey.getKey());
            engineIndexDocument.addResourceField(keyField);
        }
        Document document = new Document();
        for (ResourceField resourceField : resourceFields) {
            document.add(createField(resourceField));
        }
        return document;
    }

    private static Term createTerm(String fieldName, String value) {
        return new Term(fieldName, value);
    }

    private static Term createKeyTerm(String uri) {
        return createTerm(KeyResourceField.getFieldName(), uri);
    }

    private static EngineKey getKeyFromDocument(Document document) {
        // Document.get returns null when the key field was not loaded, so the field selector used
        // must include it; LuceneUtility.createFieldSelector adds the key field to any non-empty
        // field list.
        return new EngineKey(document.get(KeyResourceField.getFieldName()));
    }

    /**
     * Get the document associated with the uri
     * @param engineKey The resource ID to look for
     * @return The engine document, null if no resource
     * @throws EngineException
     */
    public EngineIndexDocument findDocumentByKey(
            EngineKey engineKey) throws EngineException {

        checkArgument(engineKey);
        EngineIndexDocument document = null;
        try {
            // Taken because reload may close and replace indexReader; holding the lock keeps the
            // reader from closing mid-lookup.
            synchronized (this.writerLock) {
                IndexReader reader = this.indexReader;
                Term term = createKeyTerm(engineKey.getKey());
                // The lookup reads the reader's snapshot, so a document committed after the last
                // reload is not found until reload runs.
                TermDocs termDocs = reader.termDocs(term);
                try {
                    if ((termDocs != null) && termDocs.next()) {
                        /* Just take the first one */
                        int id = termDocs.doc();
                        // reader.document returns stored fields only; createEngineDocument
                        // rebuilds INDEXED_TEXT from the stored text so update can write the
                        // document back without losing it.
                        document = createEngineDocument(engineKey,
                                reader.document(id));
                    }
                } finally {
                    // Closed in finally so the term enumeration is released whether the lookup
                    // succeeds or throws.
                    if (termDocs != null) {
                        termDocs.close();
                    }
                }
            }
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
        return document;
    }

    /**
     * Get the directory of the index
     * @return Get the directory of the index
     */
    public File getIndexDirectory() {
        return this.indexDirectory;
    }

    public AnnotationService getAnnoationsService() {
        return this.annotationService;
    }

    private Document getDocument(int id,
            IndexReader reader,
            FieldSelector fieldSelector) throws EngineException {
        try {
            // maxDoc counts deleted slots, and Lucene will not load a deleted document, so deleted
            // ids yield null and callers skip them.
            if (reader.isDeleted(id)) {
                return null;
            }
            // A null selector loads every stored field.
            return reader.document(id, fieldSelector);
        } catch (CorruptIndexException ex) {
            throw new EngineException(getCorruptMessage(), ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    private IndexReader openReader(Directory directory,
            boolean isReadOnly) throws EngineException {
        try {
            // Opened read-only, so every deletion still goes through the writer.
            return IndexReader.open(directory, isReadOnly);
        } catch (CorruptIndexException ex) {
            throw new EngineException(ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    /**
     * Remove objects that match a criteria
     * @param engineCriteria The criteria in which to remove
     * @return Number of documents removed
     * @throws EngineException 
     */
    public int removeByCriteria(EngineCriteria engineCriteria) throws EngineException {
        checkArgument(engineCriteria);

        int nRemovedDocuments = 0;
        try {
            synchronized (writerLock) {
                LOG.debug("Reload the reader");
                // Reloading first makes the scan see everything committed so far.
                reload();
                int size = indexReader.maxDoc();
                LOG.debug("Remove by criteria: " + size);
                // With no field names the selector is null (isTextLazyLoaded is false), so each
                // document loads all stored fields; otherwise only the named fields plus the key
                // field are loaded, which getKeyFromDocument needs.
                FieldSelector fieldSelector =
                        LuceneUtility.createFieldSelector(
                        engineCriteria.getFieldNames(),
                        false);
                // Example: maxDoc 5 with document 2 deleted tests ids 0, 1, 3 and 4. Deletions
                // made in this loop go to the writer and leave the reader unchanged, so the
                // scanned view stays fixed.
                for (int i = 0; i < size; i++) {
                    Document document = getDocument(i, indexReader, fieldSelector);
                    if (document != null) {
                        EngineKey engineKey = getKeyFromDocument(document);
                        EngineIndexDocument indexDocument =
                                createEngineDocument(engineKey, document);
                        if (engineCriteria.isMatch(indexDocument)) {
                            ++nRemovedDocuments;
                            remove(engineKey, false); // Do not commit
                        }
                    }
                }
                LOG.debug("Number of removed: " + nRemovedDocuments);
                // Nothing is committed or expunged when no document matched. The reader is not
                // reopened here, so findDocumentByKey can return removed documents until the next
                // reload.
                if (nRemovedDocuments != 0) {
                    /* Remove the memory of deleted documents */
                    commit();
                    LOG.debug("Remove deleted documents");
                    // Merges away the deleted documents so they no longer occupy space in the
                    // index.
                    this.indexWriter.expungeDeletes();
                    LOG.debug("Done removing deleted documents");
                }
            }
            return nRemovedDocuments;
        } catch (CorruptIndexException ex) {
            throw new EngineException(ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    public int getNumberOfDocuments() throws EngineException {
        try {
            synchronized (writerLock) {
                // Counts through the writer, so the result can include changes the reader has not
                // seen yet.
                return indexWriter.numDocs();
            }
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    private void commit() throws EngineException {
        try {
            // Re-entrant, so bulk operations already holding writerLock can call it.
            synchronized (writerLock) {
                indexWriter.commit();
            }
        } catch (CorruptIndexException ex) {
            throw new EngineException(getCorruptMessage(), ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    /**
     * Close the IndexWriter
     * @throws EngineException
     */
    public void close() throws EngineException {
        LOG.debug("Close index eninge: " + indexDirectory);
        try {
            synchronized (writerLock) {
                try {
                    // The writer is closed first, and the reader is closed in finally even if that
                    // fails; an exception from the reader's close then replaces the writer's.
                    this.indexWriter.close();
                } finally {
                    this.indexReader.close();
                }
            }
        } catch (CorruptIndexException ex) {
            throw new EngineException(getCorruptMessage(), ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
        LOG.debug("Done closing engine: " + indexDirectory);
    }

    /**
     * Reload reader if necessary.
     * @throws EngineException
     */
    public void reload() throws EngineException {
        try {
            synchronized (writerLock) {
                // isCurrent is false once the index changed since the reader opened, so an
                // unchanged index keeps the existing reader. The old reader is closed before the
                // new one opens, including a reader passed to the constructor.
                if (!this.indexReader.isCurrent()) {
                    /* Try to re-open it */
                    this.indexReader.close();
                    // The new reader is opened on the writer's directory, not on indexDirectory.
                    this.indexReader = openReader(this.indexWriter.getDirectory(),
                            true);
                }
            }
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }

    @Override
    public void optimize() throws EngineException {
        LOG.debug("Optimize index engine: " + indexDirectory);
        try {
            // Unlike the other writer calls this one takes no writerLock, so it can run while a
            // locked batch is in progress.
            indexWriter.optimize();
        } catch (CorruptIndexException ex) {
            throw new EngineException(getCorruptMessage(), ex);
        } catch (IOException ex) {
            throw new EngineException(ex);
        }
    }
}
