/*
 * Wraps a folder as a resource. The four-argument base constructor stores -1 for size and modified
 * time, so getSize and getModifiedTime always come here and report 0.
 */
package com.fendenor.searcher.resource.outlook;

import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.resource.Resource;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;

public final class OutlookFolderResource extends Resource {

    private final OutlookFolder folder;

    public OutlookFolderResource(String name, String uri, ResourceType resourceType, DataSource.DataSourceType dataSourceType,
            OutlookFolder outlookFolder) {
        super(name, uri, resourceType, dataSourceType);

        this.folder = outlookFolder;
    }

    public OutlookFolder getOutlookFolder() {
        return folder;
    }

    @Override
    protected long getLazyModifiedTime() {
        return 0;
    }

    @Override
    protected long getLazySize() {
        return 0;
    }
}
