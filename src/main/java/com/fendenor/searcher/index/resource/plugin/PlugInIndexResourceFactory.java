/*
 * Creates index resources for plug-in data sources through a single shared factory instance.
 * Before building a PlugInIndexResource, createIndexResource copies the plug-in file's URL into
 * the IndexerResource, so the URL field the constructor reads is already filled. Resources of any
 * other kind are passed through with whatever URL they already had.
 */
package com.fendenor.searcher.index.resource.plugin;

import com.fendenor.searcher.index.crawler.plugin.PlugInFile;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.IndexResourceFactory;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.resource.plugin.PlugInResource;

/**
 * Instantiates the resources from the plug-in data source.
 */
public final class PlugInIndexResourceFactory extends IndexResourceFactory {

   /** The index for plug-in sources. */
   private static final PlugInIndexResourceFactory FACTORY = new PlugInIndexResourceFactory();

   /**
    * Creates the class.
    */
   private PlugInIndexResourceFactory() {
   }

   /**
    * Returns the singleton factory.
    * @return The factory.
    */
   public static IndexResourceFactory getFactory() {
      // Every caller gets the same eagerly created instance; the class holds no per-call state.
      return PlugInIndexResourceFactory.FACTORY;
   }

   /** @see IndexResourceFactory */
   // CHECKSTYLE:OFF
   @Override
   public IndexResource createIndexResource(final IndexerResource indexerResource, final String text) {
   // CHECKSTYLE:ON
      final Resource resource = indexerResource.getResource();
      // Only a PlugInResource carries a PlugInFile, so the URL is copied only in that case and any
      // other resource keeps its existing URL.
      if (resource instanceof PlugInResource) {
         final PlugInResource plugInResource = (PlugInResource) resource;
         final PlugInFile plugInFile = plugInResource.getPlugInFile();
         // The caller's IndexerResource is changed in place, and this must happen before the
         // constructor below, which reads getUrl().
         indexerResource.setUrl(plugInFile.getUrl());
      }
      return new PlugInIndexResource(indexerResource, text);
   }

}
