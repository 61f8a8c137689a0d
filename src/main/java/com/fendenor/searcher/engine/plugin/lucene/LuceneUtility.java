package com.fendenor.searcher.engine.plugin.lucene;

import com.fendenor.searcher.engine.EngineLanguage;
import com.fendenor.searcher.engine.plugin.lucene.search.ExcludeFieldSelector;
import com.fendenor.searcher.engine.search.EngineSearchDocument;
import com.fendenor.searcher.index.resource.KeyResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.snowball.SnowballAnalyzer;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.Fieldable;
import org.apache.lucene.document.MapFieldSelector;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.apache.lucene.store.RAMDirectory;
import org.apache.lucene.util.Version;

/**
 * Utility class for Lucene clients
 */
public final class LuceneUtility {

    /**
     * Cache of single-field selectors keyed by field name. Entries are never evicted, so it grows
     * with each distinct name requested.
     */
    private final static Map<String, FieldSelector> fieldSelectors =
            new HashMap<String, FieldSelector>();

    private final static FieldSelector excludedFieldSelector =
            new ExcludeFieldSelector(ResourceFieldContainer.BaseField.RESOURCE_TEXT.name());

    /**
     *  Private constructor
     */
    private LuceneUtility() {
    }

    /**
     * Repeated calls with the same name return the same selector instance.
     */
    public static synchronized FieldSelector createFieldSelector(String fieldName) {

        FieldSelector fieldSelector = fieldSelectors.get(fieldName);
        if (fieldSelector != null) {
            return fieldSelector;
        }

        FieldSelector newFieldSelector = new MapFieldSelector(fieldName);
        fieldSelectors.put(fieldName, newFieldSelector);

        return newFieldSelector;
    }

    /**
     * Create a field selector
     * 
     * @param fields The list of resource fields that are necessary
     * @param isTextLazyLoaded Does this search want lazy loaded text loading?
     * @return The lucene field selector
     */
    public static FieldSelector createFieldSelector(
            Collection<String> fields, boolean isTextLazyLoaded) {

        // The key field is added to the caller's collection itself. The collection must therefore
        // be modifiable, and it still holds the key field after the call. Results need the key
        // field so that a document can be turned back into an EngineKey.
        if (fields != null && !fields.isEmpty()) {
            String uriField = KeyResourceField.getFieldName();
            if (!fields.contains(uriField)) {
                fields.add(uriField);
            }
            return new MapFieldSelector(fields.toArray(new String[fields.size()]));
        } else if (isTextLazyLoaded) {
            return excludedFieldSelector;
        }

        // A null selector makes Lucene load every stored field.
        return null;
    }

    /**
     * Generate a search document using a Lucene document
     * where all the fields have indexed value
     * @param document The Lucene document
     * @return The search document with value fields set
     */
    public static EngineSearchDocument createSearchDocument(Document document) {
        // Fields that repeat a name keep only the last value in the map. Fields without a string
        // value map to null.
        List<Fieldable> fields = document.getFields();
        Map<String, String> engineFields = new HashMap<String, String>();
        for (Fieldable f : fields) {
            engineFields.put(f.name(), f.stringValue());
        }
        return new EngineSearchDocument(engineFields);
    }

    /**
     * Get the directory reference. Notice that the caller must call close()
     * on the object returned to release resources.
     * @param indexDirectory The index directory source
     * @param isRam Is the directory stored in memory?
     * @return The directory reference
     * @throws IOException
     */
    public static Directory getDirectory(File indexDirectory,
            boolean isRam) throws IOException {
        // A null directory yields null instead of an exception, so callers must check the result.
        if (indexDirectory == null) {
            return null;
        }

        Directory directory = FSDirectory.open(indexDirectory);
        if (isRam) {
            // The RAM copy is a snapshot of the on-disk index taken now. Later changes on disk are
            // not seen through it.
            try {
                return new RAMDirectory(directory);
            } finally {
                directory.close();
            }
        } else {
            return directory;
        }
    }

    /**
     * Get the language dependent analyzer.
     * @return The language dependent analyzer
     */
    public static Analyzer getAnalyzer() {
        // The match is exact and case-sensitive. Only "Spanish" gets the Snowball stemmer, whose
        // stemmer name is the language string itself. Every other value, including "spanish", gets
        // StandardAnalyzer. The language must not be null.
        String language = EngineLanguage.getInstance().getLanguage();
        if (language.equals("Spanish")) {
            return new SnowballAnalyzer(Version.LUCENE_CURRENT, language);
        } else {
            return new StandardAnalyzer(Version.LUCENE_CURRENT);
        }
    }
}
