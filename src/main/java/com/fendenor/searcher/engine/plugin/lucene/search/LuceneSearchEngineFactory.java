/*
 * Single shared factory that turns the configured search fields into a LuceneSearchEngine. Each
 * field's name is added to the default search fields, and its boost is stored under that name.
 * Null or empty input is rejected.
 */
package com.fendenor.searcher.engine.plugin.lucene.search;

import com.fendenor.searcher.engine.EngineException;
import com.fendenor.searcher.engine.search.EngineSearchField;
import com.fendenor.searcher.engine.search.SearchEngine;
import com.fendenor.searcher.engine.search.SearchEngineFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class LuceneSearchEngineFactory extends SearchEngineFactory
{
   private static final LuceneSearchEngineFactory instance = new LuceneSearchEngineFactory();

   public static LuceneSearchEngineFactory getInstance()
   {
      return instance;
   }

   @Override
   public SearchEngine getSearchEngine(final Collection<EngineSearchField> searchFields)
      throws EngineException
   {
      if (searchFields == null || searchFields.isEmpty())
      {
         throw new EngineException("Search fields is invalid");
      }

      final List<String> searchFieldNames = new LinkedList<String>();
      final Map<String, Float> fieldBoosts = new HashMap<String, Float>();
      // A name that appears twice is added to the list twice, while the boost map keeps only the
      // boost of the later entry.
      for (final EngineSearchField field : searchFields)
      {
         final String name = field.getName();
         searchFieldNames.add(name);
         fieldBoosts.put(name, field.getBoost());
      }
      return new LuceneSearchEngine(fieldBoosts, searchFieldNames.toArray(new String[0]));
   }
}
