/*
 * Runs queries, browsing and single-document lookups over a set of Lucene index directories, and
 * feeds the results to a view handler. Each operation opens read-only readers for the directories
 * that already hold an index, then wraps them in a MultiReader, in searchers, or in a single
 * searcher. The handler is driven in a fixed order: start, setEngineRetrieval, handleDocument for
 * each hit until isDone, then done. Queries are parsed by a multi-field parser built from the
 * configured field names and boosts. Highlighting parses the query again into a FirstQueryScorer
 * and falls back to a leading snippet of the text when no fragment is produced.
 */
package com.fendenor.searcher.engine.plugin.lucene.search;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.EngineKey;
import com.fendenor.searcher.engine.plugin.lucene.LuceneUtility;
import com.fendenor.searcher.engine.plugin.lucene.search.collector.LuceneRawHitCollector;
import com.fendenor.searcher.engine.plugin.lucene.search.scorer.FirstQueryScorer;
import com.fendenor.searcher.engine.search.EngineBrowseProperties;
import com.fendenor.searcher.engine.search.EngineHighlightProperties;
import com.fendenor.searcher.engine.search.EngineSearchDocument;
import com.fendenor.searcher.engine.search.EngineSearchProperties;
import com.fendenor.searcher.engine.search.EngineViewHandler;
import com.fendenor.searcher.engine.search.RawHit;
import com.fendenor.searcher.engine.search.SearchEngine;
import com.fendenor.searcher.index.resource.KeyResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.lucene.analysis.CachingTokenFilter;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.MultiReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.MultiFieldQueryParser;
import org.apache.lucene.queryParser.ParseException;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.ConstantScoreQuery;
import org.apache.lucene.search.FieldCacheRangeFilter;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.ParallelMultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.ScoreDoc;
import org.apache.lucene.search.Searchable;
import org.apache.lucene.search.Searcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.lucene.store.Directory;
import org.apache.lucene.util.Version;

public final class LuceneSearchEngine implements SearchEngine
{
   private static final Logger LOG = Logger.getLogger(LuceneSearchEngine.class);

   /**
    * Keyed by field name and handed to the parser, so a term that matches in a higher-boosted
    * field scores higher.
    */
   private final Map<String, Float> searchFieldBoosts;
   /**
    * The fields searched for any query term that names no field.
    */
   private final String[] searchFieldNames;

   private LuceneSearchEngine()
   {
      this(null, null);
   }

   public LuceneSearchEngine(final Map<String, Float> searchFieldBoosts, final String[] searchFieldNames)
   {
      this.searchFieldBoosts = searchFieldBoosts;
      this.searchFieldNames = searchFieldNames;
   }

   /**
    * Hands every live document in all directories to the handler in document-number order, each
    * with score 0. The total passed to start is the live document count. The MultiReader goes to
    * the retrieval and is not closed here.
    */
   public void browse(final Collection<File> indexDirectories, final EngineBrowseProperties browseProperties,
      final EngineViewHandler engineSearchHandler) throws EngineException
   {
      final List<IndexReader> readers = generateIndexReaders(indexDirectories);
      // The combined reader numbers documents across indexes in sequence; for example, indexes
      // with maxDoc 10 and 5 give ids 0 to 14, and the second index starts at 10.
      final IndexReader multiReader = new MultiReader(readers.toArray(new IndexReader[readers.size()]));

      final int numDocs = multiReader.numDocs();
      LOG.debug("Number of documents to browse: " + numDocs);

      final LuceneBrowseRetrieval retrieval =
         new LuceneBrowseRetrieval(multiReader, browseProperties != null ? browseProperties.isTextLazyLoaded() : false,
            null);
      try
      {
         // Browsing has no scores, so the low and high scores are both 0.
         engineSearchHandler.start(numDocs, 0.0f, 0.0f);
         engineSearchHandler.setEngineRetrieval(retrieval);
      }
      catch (final Throwable t)
      {
         throw new EngineException("Error in starting", t);
      }

      boolean isStart;
      try
      {
         // The handler may already be done after start; in that case no document is handed over,
         // but done is still called below.
         isStart = !engineSearchHandler.isDone();
      }
      catch (final Throwable t)
      {
         throw new EngineException("Error by handler", t);
      }

      if (isStart)
      {
         // The loop runs up to maxDoc, which includes deleted slots, and isDeleted skips them, so
         // only live documents reach the handler.
         for (int i = 0; i < multiReader.maxDoc(); i++)
         {
            if (multiReader.isDeleted(i))
            {
               LOG.debug("Has been deleted: " + i);
            }
            else
            {
               // The id is the MultiReader-wide number that LuceneBrowseRetrieval.getDocument
               // reads back.
               final RawHit rawHit = new RawHit(i, 0.0f);
               try
               {
                  engineSearchHandler.handleDocument(rawHit, retrieval);
                  if (engineSearchHandler.isDone())
                  {
                     break;
                  }
               }
               catch (final Throwable t)
               {
                  throw new EngineException("Error by handler", t);
               }
            }
         }
      }
      try
      {
         // This is reached when the loop finishes or the handler stops early, but not after a
         // handler exception, which leaves the method before this point.
         engineSearchHandler.done();
      }
      catch (final Throwable t)
      {
         throw new EngineException("Error in done by handler", t);
      }
   }

   /**
    * A new parser on each call. Unqualified terms are searched across all search fields, with each
    * field's boost from the map. Sizes and dates are stored as plain decimal text, so a range on
    * them compares numbers, not text.
    */
   private QueryParser getQueryParser()
   {
      return new MultiFieldQueryParser(Version.LUCENE_CURRENT, searchFieldNames, LuceneUtility.getAnalyzer(),
         searchFieldBoosts)
      {
         @Override
         protected Query getRangeQuery(final String field, final String part1, final String part2,
            final boolean inclusive) throws ParseException
         {
            // Only the size and last-modified fields get numeric ranges; any other field keeps the
            // parser's text range.
            if (!ResourceFieldContainer.BaseField.RESOURCE_SIZE.name().equals(field)
               && !ResourceFieldContainer.BaseField.LAST_MODIFIED_DATE.name().equals(field))
            {
               return super.getRangeQuery(field, part1, part2, inclusive);
            }
            try
            {
               // Both bounds are parsed as longs, and inclusive applies to both ends, so
               // RESOURCE_SIZE:[100 TO 2000] matches sizes 100 through 2000. The constant-score
               // wrapper gives every match the same score.
               return new ConstantScoreQuery(FieldCacheRangeFilter.newLongRange(field, Long.valueOf(part1),
                  Long.valueOf(part2), inclusive, inclusive));
            }
            catch (final NumberFormatException e)
            {
               // A bound such as "*" or "abc" becomes a ParseException, so isQueryValid reports
               // the query as invalid and search returns an empty result.
               throw new ParseException(e.getMessage());
            }
         }
      };
   }

   /**
    * Directories without an index are skipped, so the list can be shorter than the input or empty.
    * The caller owns the returned read-only readers and must close them.
    */
   private List<IndexReader> generateIndexReaders(final Collection<File> indexDirectories) throws EngineException
   {
      final List<IndexReader> readers = new LinkedList<IndexReader>();
      Directory directory;
      IndexReader reader;
      for (final File indexDirectory : indexDirectories)
      {
         try
         {
            directory = LuceneUtility.getDirectory(indexDirectory, false);
            if (IndexReader.indexExists(directory))
            {
               reader = IndexReader.open(directory, true);
               if (reader.isCurrent())
               {
                  LOG.debug("Adding " + indexDirectory + ": " + reader.numDocs());
                  readers.add(reader);
               }
               else
               {
                  LOG.debug("Not current, re-open");
                  // A reader that is not current is replaced by its reopened version, and the
                  // original is closed.
                  readers.add(reader.reopen());
                  reader.close();
               }
            }
            else
            {
               LOG.debug("Index doesn't exist yet: " + indexDirectory);
            }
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

      return readers;
   }

   /**
    * Parses the query with a fresh parser and collects hits through LuceneRawHitCollector with the
    * given limit. getTotalFound can exceed the number of hits kept, because the log reports it
    * before pruning.
    */
   private LuceneRawHitCollector search(final Searcher searcher, final String rawQuery, final long limit)
      throws EngineException
   {
      final QueryParser parser = getQueryParser();
      Query query = null;
      final Date date = new Date();

      try
      {
         query = parser.parse(rawQuery);
         LOG.debug("Query: " + query);
      }
      catch (final ParseException e)
      {
         throw new EngineException("Couldn't parse query: " + rawQuery, e);
      }

      final LuceneRawHitCollector rawCollector = new LuceneRawHitCollector(limit);
      try
      {
         searcher.search(query, rawCollector);
      }
      catch (final IOException e)
      {
         throw new EngineException(e);
      }

      final long time = new Date().getTime() - date.getTime();
      LOG.debug("Found " + rawCollector.getTotalFound() + " for query: " + rawQuery + ", before filtering and pruning with a limit of: " + limit + ", in " + time +
         " ms");

      return rawCollector;
   }

   /**
    * Null directories or properties are rejected. An invalid query, or directories with no index,
    * produce an empty result: start with 0 and then done. Otherwise hits go to the handler best
    * first, until it reports done.
    */
   public void search(final Collection<File> indexDirectories, final EngineSearchProperties searchProperties,
      final EngineViewHandler engineSearchHandler) throws EngineException
   {
      if (indexDirectories == null || searchProperties == null)
      {
         throw new EngineException("Trying to search with wrong input");
      }

      final String query = searchProperties.getQuery();
      LOG.debug("Search: " + query);

      // An invalid query is checked first, so a syntax error gives an empty result instead of an
      // exception from search below.
      if (!isQueryValid(query))
      {
         LOG.debug("Invalid query: " + query);
         engineSearchHandler.start(0, 0.0f, 0.0f);
         engineSearchHandler.done();
         return;
      }

      Searcher searcher = null;
      final List<Searchable> searchables = new LinkedList<Searchable>();

      try
      {
         final List<IndexReader> readers = generateIndexReaders(indexDirectories);
         if (readers.isEmpty())
         {
            LOG.debug("No readers for searching");
            engineSearchHandler.start(0, 0.0f, 0.0f);
            engineSearchHandler.done();
            return;
         }

         for (final IndexReader reader : readers)
         {
            // There is one searcher per reader, and ParallelMultiSearcher searches them together
            // and merges the hits into one id space.
            searchables.add(new IndexSearcher(reader));
         }

         LOG.debug("Number of repos: " + searchables.size());
         searcher = new ParallelMultiSearcher(searchables.toArray(new Searchable[searchables.size()]));

         final LuceneRawHitCollector collector = search(searcher, query, searchProperties.getHitLimit());

         final RawHit[] rawHits = collector.getHits();
         // The query is parsed again to build the scorer used for highlighting, separate from the
         // query that was searched.
         final Query engineQuery = getQuery(query);
         final FirstQueryScorer scorer = getScorer(engineQuery);
         final EngineHighlightProperties highlightProperties = searchProperties.getHighlightProperties();
         // The retrieval keeps the searcher, which the handler uses to load documents for the hits
         // it receives.
         final LuceneSearchRetrieval retrieval =
            new LuceneSearchRetrieval(searcher, getHighlighter(scorer, highlightProperties), highlightProperties,
               scorer, searchProperties.isTextLazyLoaded());
         final float lowScore;
         final int length = rawHits.length;

         if (length > 0)
         {
            // The collector's array is ordered lowest score first, so its first element gives the
            // low score; with no hits, the low score is 0.
            lowScore = rawHits[0].getScore();
         }
         else
         {
            lowScore = 0.0f;
         }

         engineSearchHandler.start(collector.getTotalFound(), lowScore, collector.getHighScore());
         engineSearchHandler.setEngineRetrieval(retrieval);

         // Walking from the end of the array hands the highest-scoring hits to the handler first.
         for (int i = rawHits.length - 1; i >= 0; i--)
         {
            // isDone is checked before each hit, so a handler that is done right after start
            // receives none.
            if (engineSearchHandler.isDone())
            {
               break;
            }
            engineSearchHandler.handleDocument(rawHits[i], retrieval);
         }
         engineSearchHandler.done();
      }
      catch (final IOException e)
      {
         LOG.error(e);
         throw new EngineException(e);
      }
      finally
      {
         // Closing the searcher here runs even when the handler throws. A close failure is only
         // logged, so it cannot hide the first exception. The searchers don't close the readers
         // they were built over; those stay open only for a result that loads its text lazily.
         try
         {
            if (searcher != null)
            {
               searcher.close();
            }
            if (!searchProperties.isTextLazyLoaded())
            {
               for (final Searchable searchable : searchables)
               {
                  ((IndexSearcher) searchable).getIndexReader().close();
               }
            }
         }
         catch (final IOException e)
         {
            LOG.error(e);
         }
      }
   }

   public boolean isQueryValid(final String query) throws EngineException
   {
      // Syntax errors, and numeric range bounds on size or date that are not whole numbers, both
      // count as invalid.
      final QueryParser parser = getQueryParser();
      try
      {
         parser.parse(query);
      }
      catch (final ParseException e)
      {
         return false;
      }
      return true;
   }

   /**
    * Looks up the document whose key field equals the engine key, and returns null when the
    * directory has no index or no document matches.
    */
   private EngineSearchDocument findByKey(final File indexDirectory, final EngineKey engineKey,
      final FieldSelector fieldSelector) throws EngineException
   {
      final List<IndexReader> readers = generateIndexReaders(Arrays.asList(new File[] { indexDirectory }));

      if (readers.isEmpty())
      {
         return null;
      }

      final IndexSearcher indexSearcher = new IndexSearcher(readers.get(0));
      try
      {
         final Query query =
            new TermQuery(new Term(KeyResourceField.getFieldName(), engineKey.getKey()));
         // Only the top hit is fetched, so if several documents share the key, just the
         // best-scoring one is returned.
         final TopDocs topDocs = indexSearcher.search(query, 1);
         final ScoreDoc[] scoreDocs = topDocs.scoreDocs;
         if (topDocs.totalHits > 0 && scoreDocs.length > 0)
         {
            final ScoreDoc scoreDoc = topDocs.scoreDocs[0];
            final int id = scoreDoc.doc;
            final Document document = indexSearcher.doc(id, fieldSelector);
            return LuceneUtility.createSearchDocument(document);
         }
      }
      catch (final IOException e)
      {
         throw new EngineException(e);
      }
      finally
      {
         try
         {
            // The reader is closed before the document is returned, so the fields must already be
            // loaded; the list overload asks for eager loading.
            readers.get(0).close();
         }
         catch (final IOException e)
         {
            LOG.error(e);
         }
      }
      return null;
   }

   public EngineSearchDocument findByKey(final File indexDirectory, final EngineKey engineKey,
      final Collection<String> fieldNames) throws EngineException
   {
      return findByKey(indexDirectory, engineKey, LuceneUtility.createFieldSelector(fieldNames, false));
   }

   private Query getQuery(final String rawQuery) throws EngineException
   {
      try
      {
         return getQueryParser().parse(rawQuery);
      }
      catch (final ParseException e)
      {
         throw new EngineException("Can't parse query: " + rawQuery, e);
      }
   }

   private FirstQueryScorer getScorer(final Query query)
   {
      return new FirstQueryScorer(query);
   }

   /**
    * Returns null without settings, which the four-argument highlight treats as a signal to use
    * the plain snippet. Matched terms are wrapped in the pre and post tags, and the text is split
    * into fragments of about the highlight size in characters.
    */
   private Highlighter getHighlighter(final FirstQueryScorer scorer,
      final EngineHighlightProperties highlightProperties)
   {
      if (highlightProperties == null)
      {
         return null;
      }

      final String preTag = highlightProperties.getPreTag();
      final String postTag = highlightProperties.getPostTag();
      final SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(preTag, postTag);
      final Highlighter highlighter = new Highlighter(formatter, scorer);

      final int fragmentSize = highlightProperties.getHighlightSize();
      highlighter.setTextFragmenter(new SimpleFragmenter(fragmentSize));

      return highlighter;
   }

   /**
    * Plain snippet with no matching: it returns an empty string when the settings are null or
    * default display is off, the whole text when it fits, and otherwise the start of the text. For
    * example, "hello world again" with size 8 gives "hello wo"; its last character is not
    * whitespace, so the scan back finds the space at index 5 and returns "hello".
    */
   protected static String highlight(final String text, final EngineHighlightProperties highlightProperties)
   {
      if (highlightProperties == null || !highlightProperties.isDisplayDefault())
      {
         return "";
      }
      String highText = null;
      final int fragmentSize = highlightProperties.getHighlightSize();
      if (text.length() > fragmentSize)
      {
         final String t = text.substring(0, fragmentSize);
         if (!Character.isWhitespace(t.charAt(fragmentSize - 1)))
         {
            // cut back to the last whitespace so no word is split
            int lastIndex;
            for (lastIndex = fragmentSize - 2; lastIndex > 0 && !Character.isWhitespace(t.charAt(lastIndex));)
            {
               lastIndex--;
            }

            // When no whitespace is found after position 0, the cut at the full size is kept, even
            // if it splits a word.
            if (lastIndex > 0)
            {
               highText = t.substring(0, lastIndex);
            }
         }
         if (highText == null)
         {
            highText = t;
         }
      }
      else
      {
         highText = text;
      }
      return highText;
   }

   protected static String highlight(final Highlighter highlighter, final String text,
      final EngineHighlightProperties highlightProperties, final FirstQueryScorer scorer) throws EngineException
   {
      // Without highlight settings there is no highlighter, and the fallback snippet is used.
      if (highlighter == null)
      {
         return highlight(text, highlightProperties);
      }
      // One scorer serves every document of a search through the retrieval, so it is reset before
      // each text.
      scorer.reset();
      // The whole text is analyzed, so terms beyond the highlighter's default character limit can
      // still be highlighted.
      highlighter.setMaxDocCharsToAnalyze(text.length());
      try
      {
         final TokenStream tokenStream =
            new CachingTokenFilter(LuceneUtility.getAnalyzer().tokenStream(null, new StringReader(text)));
         tokenStream.reset();
         final int nFragments = highlightProperties.getNumFragments();
         final String fragmentSeparator = highlightProperties.getFragmentSeparator();
         String highText = highlighter.getBestFragments(tokenStream, text, nFragments, fragmentSeparator);
         if (highText == null || highText.length() == 0)
         {
            // When no fragment contains a query term, the plain leading snippet is returned
            // instead.
            highText = highlight(text, highlightProperties);
         }
         return highText;
      }
      catch (final IOException e)
      {
         throw new EngineException("Couldn't create highlighted text", e);
      }
      catch (final InvalidTokenOffsetsException e)
      {
         throw new EngineException(e);
      }
   }

   public String highlight(final File indexDirectory, final EngineKey engineKey, final String fieldName,
      final String rawQuery, final EngineHighlightProperties highlightProperties)
      throws EngineException
   {
      // Only the requested field is loaded. The result is null when no document has the key, and
      // an empty string when the field is missing or empty.
      final EngineSearchDocument document = findByKey(indexDirectory, engineKey, fieldName);
      if (document == null)
      {
         return null;
      }
      final String text = document.getValue(fieldName);
      if (text == null || text.length() == 0)
      {
         return "";
      }

      return highlight(text, rawQuery, highlightProperties);
   }

   public String highlight(final String text, final String rawQuery,
      final EngineHighlightProperties highlightProperties) throws EngineException
   {
      // A query that cannot be parsed fails here with an EngineException before any highlighting
      // is done.
      final Query query = getQuery(rawQuery);
      final FirstQueryScorer scorer = getScorer(query);
      final Highlighter highlighter = getHighlighter(scorer, highlightProperties);
      return highlight(highlighter, text, highlightProperties, scorer);
   }

   public EngineSearchDocument findByKey(final File indexDirectory, final EngineKey engineKey, final String fieldName)
      throws EngineException
   {
      return findByKey(indexDirectory, engineKey, LuceneUtility.createFieldSelector(fieldName));
   }
}
