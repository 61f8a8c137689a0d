/*
 * Builds the searchable form of an item that came from a plug-in data source. The constructor
 * copies the repository id, resource id, URI, name, hierarchy and text from the IndexerResource
 * into a ResourceFieldContainer typed PLUG_IN. It also adds the indexer resource's URL as an extra
 * field, and that container becomes the resource's fields.
 */
package com.fendenor.searcher.index.resource.plugin;

import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.BaseIndexResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.ResourceField;
import com.fendenor.searcher.index.resource.ResourceFieldContainer;
import com.fendenor.searcher.index.resource.filesystem.FileSystemIndexResource;
import com.fendenor.searcher.resource.Resource;

/**
 * Represents an index source from a plug-in data source.
 */
public final class PlugInIndexResource extends BaseIndexResource {

   /**
    * Creates the class.
    */
   private PlugInIndexResource() {
      this(null, null);
   }

   /**
    * Creates the class.
    * @param indexerResource The resource which we're indexing.
    * @param text The text content of the resource.
    */
   public PlugInIndexResource(final IndexerResource indexerResource, final String text) {
      // The indexerResource is dereferenced at once, so it must be non-null and must already carry
      // its resource, hierarchy and URL.
      final long repositoryId = indexerResource.getRepositoryId();
      final Resource resource = indexerResource.getResource();

         final long resourceId = indexerResource.getId();
         final String uri = resource.getUri();
         final String displayName = resource.getName();
         final String hierarchy = indexerResource.getHierarchy();
         // The URL is whatever the IndexerResource holds when construction starts;
         // PlugInIndexResourceFactory sets it from the plug-in file before calling this
         // constructor.
         final String url = indexerResource.getUrl();
         final IndexResource.IndexResourceType type = IndexResource.IndexResourceType.PLUG_IN;

         // The display name fills two consecutive arguments, the two long arguments are zero and
         // the last two strings are empty, so these documents carry none of the values passed in
         // those positions.
         final ResourceFieldContainer fieldContainer =
            new ResourceFieldContainer(resourceId, repositoryId, text, displayName, displayName, 0L,
               0L, hierarchy, type, uri, "", "");
         // The URL is stored under the file-system RESOURCE_URL field name, so plug-in and
         // file-system documents expose their URL under the same field.
         fieldContainer.addField(
            new ResourceField(FileSystemIndexResource.FileSystemField.RESOURCE_URL.name(), url));
         // The field container is handed to the base class, which holds the fields for the rest of
         // indexing.
         super.setFieldContainer(fieldContainer);
   }

}
