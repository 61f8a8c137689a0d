/*
 * Adapts Outlook to the searcher's data source model. createResource(Object) turns an
 * OutlookFolder into a DIRECTORY resource keyed by its full folder path, and an OutlookItem into a
 * FILE resource keyed by its entry id. createIndexResource later picks an extractor by the
 * resource's class: OUTLOOK for OutlookResource, FILE_SYSTEM for OutlookAttachmentResource, and
 * none for anything else. It then wraps the text in an OUTLOOK index resource. Paths pass through
 * unconverted, and these overrides accept every uri as readable and valid.
 */
package com.fendenor.searcher.datasource.outlook;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourceConfiguration;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.index.extractor.Extractor;
import com.fendenor.searcher.index.extractor.ExtractorFactory;
import com.fendenor.searcher.index.indexer.IndexerResource;
import com.fendenor.searcher.index.resource.IndexResource;
import com.fendenor.searcher.index.resource.IndexResourceFactory;
import com.fendenor.searcher.resource.Resource;
import com.fendenor.searcher.resource.outlook.OutlookAttachmentResource;
import com.fendenor.searcher.resource.outlook.OutlookFolderResource;
import com.fendenor.searcher.resource.outlook.OutlookResource;
import com.fendenor.searcher.search.dataservice.filetype.FileType;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * Data source for Outlook. Folders become directory resources whose uri is
 * the full folder path, items become file resources whose uri is the entry id.
 */
public final class OutlookDataSource extends DataSource {

    private static final long serialVersionUID = 4170542906735148152L;
    
    private static final Logger LOG = Logger.getLogger(OutlookDataSource.class);
    
    /**
     * Creates a data source over all of the outlook folders
     */
    public OutlookDataSource() {
        // Wraps the uri from OutlookUtil.getRootRootUri in a single DataSourcePath; the other
        // constructors hand their arguments straight to DataSource.
        super(new DataSourcePath(OutlookUtil.getRootRootUri()));
    }
    
    public OutlookDataSource(DataSourcePath dataSourcePath) {
        super(dataSourcePath);
    }

    public OutlookDataSource(List<DataSourcePath> dataSourcePaths) {
        super(dataSourcePaths);
    }

    public OutlookDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes) {
        super(dataSourcePaths, fileTypes);
    }

    public OutlookDataSource(List<DataSourcePath> dataSourcePaths,
            DataSourceConfiguration dataSourceConfiguration) {
        super(dataSourcePaths, dataSourceConfiguration);
    }

    public OutlookDataSource(List<DataSourcePath> dataSourcePaths,
            List<FileType> fileTypes,
            DataSourceConfiguration dataSourceConfiguration) {
        super(dataSourcePaths, fileTypes, dataSourceConfiguration);
    }

    /**
     * Unconditionally true, so no uri is turned away here.
     */
    @Override
    protected boolean canRead(String uri) {
        return true;
    }

    /**
     * No conversion is applied; the same path instance is returned.
     */
    @Override
    protected DataSourcePath convert(DataSourcePath dataSourcePath) {
        return dataSourcePath;
    }

    /**
     * Items are extracted by the outlook extractor, attachments by the file
     * system extractor from their saved file
     */
    @Override
    public IndexResource createIndexResource(final IndexerResource indexerResource) {
        
        final Resource resource = indexerResource.getResource();
        // Starts empty, so an unknown resource type or a failed extraction still ends with empty
        // text rather than null.
        String text = "";
        try {
            Extractor extractor = null;
            if (resource instanceof OutlookResource) {
                extractor = ExtractorFactory.getFactory(Extractor.ExtractorType.OUTLOOK).createExtractor();
            } else if (resource instanceof OutlookAttachmentResource) {
                extractor = ExtractorFactory.getFactory(Extractor.ExtractorType.FILE_SYSTEM).createExtractor();
            }
            if (extractor != null) {
                text = extractor.extract(resource);
            }
        } catch (Throwable t) {
            // Catching Throwable means any extraction failure, Errors included, is only logged at
            // debug level; text is assigned only after extract returns, so it stays empty.
            LOG.debug("Couldn't extract outlook resource", t);
        }
        
        // Reached in every case, so a resource whose extraction failed still gets an index
        // resource, with empty text.
        return IndexResourceFactory.getFactory(IndexResource.IndexResourceType.OUTLOOK)
                .createIndexResource(indexerResource, text);
    }

    @Override
    public Resource createResource(Object object) {
        
        // The full folder path is the uri, so two folders with the same name under different
        // parents get distinct uris.
        if (object instanceof OutlookFolder) {
            final OutlookFolder folder = (OutlookFolder) object;
            return new OutlookFolderResource(folder.getName(), folder.getFullFolderPath(),
                    Resource.ResourceType.DIRECTORY, DataSourceType.OUTLOOK, folder);
        } else if (object instanceof OutlookItem) {
            final OutlookItem item = (OutlookItem) object;
            // Keyed by entry id rather than subject, so items sharing a subject still get distinct
            // uris; the item's own type is passed along.
            return new OutlookResource(item.getSubject(), item.getEntryId(),
                    Resource.ResourceType.FILE, DataSourceType.OUTLOOK, item, item.getType());
        }
        // Any other object, null included, gives null, so callers must check the result.
        return null;
    }
    
    @Override
    public Resource createResource(String uri) {
        // Items are only built from the objects the crawler finds.
        return null;
    }
    
    @Override
    public DataSourceType getDataSourceType() {
        return DataSourceType.OUTLOOK;
    }

    /**
     * Unconditionally true: no source uri is rejected.
     */
    @Override
    protected boolean isValidSourceUri(String sourceUri) {
        return true;
    }
}
