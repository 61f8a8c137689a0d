/*
 * Retrieval for browsing, where each hit's id is a document number in the IndexReader given at
 * construction. Documents are read directly from that reader, and closing the retrieval closes the
 * reader. Highlighting uses LuceneSearchEngine's plain leading snippet, because browsing has no
 * query to match terms against.
 */
package com.fendenor.searcher.engine.plugin.lucene.search;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.search.EngineHighlightProperties;
import com.fendenor.searcher.engine.search.RawHit;

import java.io.IOException;

import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;

public final class LuceneBrowseRetrieval extends LuceneEngineRetrieval
{
   /**
    * For browse this is the MultiReader over every index directory, so ids run across all indexes.
    */
   private final IndexReader indexReader;

   private LuceneBrowseRetrieval()
   {
      this(null, false, null);
   }

   public LuceneBrowseRetrieval(final IndexReader indexReader, final boolean isTextLazyLoaded,
      final EngineHighlightProperties highlightProperties)
   {
      super(isTextLazyLoaded, highlightProperties);
      this.indexReader = indexReader;
   }

   @Override
   protected Document getDocument(final RawHit rawHit, final FieldSelector fieldSelector)
      throws EngineException
   {
      final int id = rawHit.getId();
      try
      {
         // When no selector is given, the document is loaded with all of its stored fields.
         if (fieldSelector != null)
         {
            return indexReader.document(id, fieldSelector);
         }
         return indexReader.document(id);
      }
      catch (final CorruptIndexException e)
      {
         throw new EngineException("Corrupted index", e);
      }
      catch (final IOException e)
      {
         throw new EngineException(e);
      }
   }

   public void close() throws EngineException
   {
      try
      {
         // browse hands the reader over and never closes it, so this call is what releases it.
         indexReader.close();
      }
      catch (final IOException e)
      {
         throw new EngineException(e);
      }
   }

   public String highlight(final String text, final EngineHighlightProperties highlightProperties) throws EngineException
   {
      // With no query, the result is the start of the text trimmed back to a word boundary, or an
      // empty string when the settings are null or default display is off.
      return LuceneSearchEngine.highlight(text, highlightProperties);
   }
}
