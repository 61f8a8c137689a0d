/*
 * A Lucene field selector that loads every stored field of a document except the one named at
 * construction.
 */
package com.fendenor.searcher.engine.plugin.lucene.search;

import org.apache.lucene.document.FieldSelector;
import org.apache.lucene.document.FieldSelectorResult;

public final class ExcludeFieldSelector implements FieldSelector
{
   private static final long serialVersionUID = 6975326396324442236L;

   private final String excludedFieldName;

   private ExcludeFieldSelector()
   {
      this(null);
   }

   public ExcludeFieldSelector(final String fieldName)
   {
      excludedFieldName = fieldName;
   }

   public FieldSelectorResult accept(final String fieldName)
   {
      // The excluded name must not be null, because equals is called on it; a null field name
      // passed in here is loaded.
      return excludedFieldName.equals(fieldName) ? FieldSelectorResult.NO_LOAD : FieldSelectorResult.LOAD;
   }
}
