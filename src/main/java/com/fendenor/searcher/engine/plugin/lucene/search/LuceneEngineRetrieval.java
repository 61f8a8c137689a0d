/*
 * Base retrieval that turns a raw hit into an engine search document and leaves it to subclasses
 * to fetch the Lucene Document. Each lookup builds a field selector with LuceneUtility, calls
 * getDocument with it, and converts the result. The selector holds either the listed fields, the
 * default selector built once, or a single field for getValue. The highlight settings given at
 * construction become the default for highlight(String), which delegates to the two-argument
 * highlight that each subclass provides.
 */
package com.fendenor.searcher.engine.plugin.lucene.search;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.plugin.lucene.LuceneUtility;
import com.fendenor.searcher.engine.search.EngineHighlightProperties;
import com.fendenor.searcher.engine.search.EngineRetrieval;
import com.fendenor.searcher.engine.search.EngineSearchDocument;
import com.fendenor.searcher.engine.search.RawHit;

import java.util.Collection;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;

public abstract class LuceneEngineRetrieval implements EngineRetrieval
{
   /**
    * Built once with no field list and the lazy-loading flag, then reused for every full-document
    * fetch.
    */
   private final FieldSelector defaultFieldSelector;
   private final boolean isTextLazyLoaded;
   private final EngineHighlightProperties highlightProperties;

   private LuceneEngineRetrieval()
   {
      this(false, null);
   }

   public LuceneEngineRetrieval(final boolean isTextLazyLoaded, final EngineHighlightProperties highlightProperties)
   {
      this.isTextLazyLoaded = isTextLazyLoaded;
      this.highlightProperties = highlightProperties;
      defaultFieldSelector = LuceneUtility.createFieldSelector(null, isTextLazyLoaded);
   }

   protected abstract Document getDocument(RawHit rawHit, FieldSelector fieldSelector)
      throws EngineException;

   public final EngineSearchDocument getEngineDocument(final RawHit rawHit, final Collection<String> fieldNames)
      throws EngineException
   {
      // A null or empty list falls back to the default selector, so an empty list loads the full
      // document rather than nothing.
      if (fieldNames == null || fieldNames.isEmpty())
      {
         return getEngineDocument(rawHit);
      }
      final FieldSelector fieldSelector = LuceneUtility.createFieldSelector(fieldNames, isTextLazyLoaded);
      final Document document = getDocument(rawHit, fieldSelector);
      return LuceneUtility.createSearchDocument(document);
   }

   public final EngineSearchDocument getEngineDocument(final RawHit rawHit) throws EngineException
   {
      final Document document = getDocument(rawHit, defaultFieldSelector);
      return LuceneUtility.createSearchDocument(document);
   }

   public final String getValue(final RawHit rawHit, final String fieldName) throws EngineException
   {
      // Only the requested field is loaded, and the result is null when the document does not
      // store that field.
      final FieldSelector fieldSelector = LuceneUtility.createFieldSelector(fieldName);
      final Document document = getDocument(rawHit, fieldSelector);
      return document.get(fieldName);
   }

   public final String highlight(final String text) throws EngineException
   {
      // Uses the settings given at construction, which are null for browse retrievals.
      return highlight(text, highlightProperties);
   }

   public final boolean isTextLazyLoaded()
   {
      return isTextLazyLoaded;
   }
}
