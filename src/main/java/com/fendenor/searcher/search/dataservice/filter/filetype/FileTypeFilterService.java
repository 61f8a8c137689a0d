/*
 * Data service for file type filters that adds a query for activated filters and a validity rule.
 * A filter needs a non-empty name that is unique, ignoring case, among stored filters with other
 * ids. Both the query and the rule read the full stored list through getAll.
 */
package com.fendenor.searcher.search.dataservice.filter.filetype;

import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.generic.GenericDataService;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public final class FileTypeFilterService extends GenericDataService<FileTypeFilter, Long> {

    private static final Logger LOG = Logger.getLogger(FileTypeFilterService.class);

    private FileTypeFilterService() {
        super(null);
    }

    public FileTypeFilterService(GenericDao<FileTypeFilter, Long> filterDao) {
        super(filterDao);
    }

    public List<FileTypeFilter> getActivatedFilters() throws DataServiceException {
        // Selects from the full list in memory, keeping the stored order. Here a read failure
        // propagates as DataServiceException rather than being logged.
        final List<FileTypeFilter> filters = super.getAll();
        final List<FileTypeFilter> activatedFilters = new ArrayList<FileTypeFilter>();
        for (FileTypeFilter f : filters) {
            if (f.isActivated()) {
                activatedFilters.add(f);
            }
        }
        return activatedFilters;
    }

    @Override
    protected boolean isValid(final FileTypeFilter filter) {
        final String name = filter.getName();
        // The id is unboxed, so a filter must carry an id before validation; FileTypeFilterImpl
        // gives -1 when built without one.
        final long id = filter.getId().longValue();
        if ((name == null) || (name.length() == 0)) {
            return false;
        }

        List<FileTypeFilter> filters;
        try {
            filters = super.getAll();
            for (FileTypeFilter f : filters) {
                // Null entries in the stored list are skipped with a debug log rather than failing
                // validation.
                if (f == null) {
                    LOG.debug("Null file type filter");
                    continue;
                }
                // equalsIgnoreCase is called on the non-null new name, so a stored filter with a
                // null name simply does not match. Example: stored 'Images' with id 2 blocks a new
                // 'IMAGES' with id -1.
                if (name.equalsIgnoreCase(f.getName()) && (f.getId() != id)) {
                    // Filter with the same name and different ids (similar names are not allowed)
                    return false;
                }
            }
        } catch (DataServiceException e) {
            LOG.error(e);
            return false;
        }
        return true;
    }
}
