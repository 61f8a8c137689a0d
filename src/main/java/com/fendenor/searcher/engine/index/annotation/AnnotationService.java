/*
 * Keeps comma-separated annotation lists inside one field of an indexed document, where the field
 * is chosen by the annotation type's base field. Each public operation looks the document up by
 * its URI through the injected IndexEngine. It then rewrites the whole field value as a stored,
 * tokenized field and writes the document back with IndexEngine.update. When no document matches,
 * the operation is only logged and nothing is written. EngineException from the engine is rethrown
 * as AnnotationException, and removeAllAndAdd relies on removeAll running before add against the
 * same document.
 */
package com.fendenor.searcher.engine.index.annotation;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.index.EngineIndexDocument;
import com.fendenor.searcher.engine.index.IndexEngine;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.resource.ResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;

import java.io.File;
import java.util.List;

import org.apache.log4j.Logger;

public final class AnnotationService {

    private final static Logger LOG = Logger.getLogger(AnnotationService.class);

    private final IndexEngine indexEngine;

    /**
     * Passing null to the public constructor means this constructor always throws
     * IllegalArgumentException.
     */
    private AnnotationService() {
        this(null);
    }

    public AnnotationService(IndexEngine indexEngine) {
        if (indexEngine == null) {
            throw new IllegalArgumentException("Null index engine");
        }
        this.indexEngine = indexEngine;
    }

    public void add(String uri,
            List<String> annotations,
            File indexPath,
            IndexService.AnnotationType annotationType) throws AnnotationException {

        LOG.debug("Add annotations: " + uri);
        try {
            ResourceFieldContainer.BaseField baseField = annotationType.getBaseField();
            EngineIndexDocument document =
                    indexEngine.findDocumentByKey(new EngineKey(uri));
            if (document != null) {
                String fieldName = baseField.name();
                String tags = document.getValue(fieldName);
                // A document without the field is treated as an empty list, so the first add
                // starts from the empty string.
                if (tags == null) {
                    tags = "";
                }
                // Each annotation is appended with a trailing comma onto the old value, so the
                // stored value is expected to be empty or comma-terminated: "x," plus ["y", "z"]
                // gives "x,y,z,". Duplicates are not checked, so adding "x" again gives
                // "x,y,z,x,".
                StringBuilder b = new StringBuilder(tags);
                for (String annotation : annotations) {
                    b.append(annotation).append(",");
                }
                String newAnnotations = b.toString();
                // The rebuilt value goes into a new field with the same name, and the update call
                // that follows persists the whole document.
                document.addResourceField(createAnnotationResourceField(fieldName, newAnnotations));
                indexEngine.update(document);
                LOG.debug("Added annotations: " + uri + ", " + baseField.name() + ": " + newAnnotations);
            } else {
                LOG.debug("Couldn't find: " + uri + ", in repository: " + indexPath);
            }
        } catch (EngineException ex) {
            LOG.error("Error with adding annotations", ex);
            throw new AnnotationException(ex);
        }
    }

    public void remove(String uri,
            List<String> annotations,
            File indexPath, IndexService.AnnotationType annotationType) throws AnnotationException {

        LOG.debug("Remove annotations: " + uri);
        try {
            ResourceFieldContainer.BaseField baseField = annotationType.getBaseField();
            EngineIndexDocument document =
                    indexEngine.findDocumentByKey(new EngineKey(uri));
            if (document != null) {
                String fieldName = baseField.name();
                String tags = document.getValue(fieldName);
                if (tags == null) {
                    tags = "";
                }
                // String.split drops trailing empty strings, so "a,b,c," yields a, b and c with no
                // empty tag. The isEmpty check keeps "" from becoming one empty tag.
                String[] tagValues = tags.isEmpty() ? new String[0] : tags.split(",");
                StringBuilder b = new StringBuilder();
                for (String tag : tagValues) {
                    // Matching uses exact equality through List.contains, every occurrence of a
                    // listed tag is dropped and the rest keep their order: removing ["b"] from
                    // "a,b,c,b," leaves "a,c,".
                    if (!annotations.contains(tag)) {
                        /* Same trailing-comma layout as add() */
                        b.append(tag + ",");
                    }
                }
                document.addResourceField(createAnnotationResourceField(fieldName, b.toString()));
                indexEngine.update(document);
            } else {
                LOG.debug("Couldn't find for removal of annotations: " + uri);
            }

        } catch (EngineException ex) {
            throw new AnnotationException("Couldn't remove from resource: " + uri);
        }
    }

    public void removeAll(String uri,
            File indexPath,
            IndexService.AnnotationType annotationType) throws AnnotationException {

        LOG.debug("Remove all annotations: " + uri);
        try {
            ResourceFieldContainer.BaseField baseField = annotationType.getBaseField();
            EngineIndexDocument document =
                    indexEngine.findDocumentByKey(new EngineKey(uri));
            if (document != null) {
                String fieldName = baseField.name();
                // Clearing writes an empty value instead of dropping the field, so a later add
                // starts from an empty list.
                document.addResourceField(createAnnotationResourceField(fieldName, ""));
                indexEngine.update(document);
                LOG.debug("Removed all annotations: " + uri + ", " + baseField.name());
            } else {
                LOG.debug("Couldn't find for remove all of annotations: " + uri);
            }
        } catch (EngineException ex) {
            throw new AnnotationException("Couldn't remove all annotations", ex);
        }
    }

    public void removeAllAndAdd(String uri,
            List<String> annotations,
            File indexPath,
            IndexService.AnnotationType annotationType) throws AnnotationException {

        LOG.debug("Remove and add annotations: " + uri);
        // Each call looks up and writes the document on its own, and an AnnotationException from
        // removeAll stops the method before add runs.
        removeAll(uri, indexPath, annotationType);
        add(uri, annotations, indexPath, annotationType);
    }

    /**
     * Storing the value lets a document read back from the index carry the list, which is where
     * add and remove get the old value.
     */
    private static ResourceField createAnnotationResourceField(String name, String value) {
        return new ResourceField(name, value,
                ResourceField.FieldIndex.TOKENIZED, ResourceField.FieldStore.YES);
    }
}
