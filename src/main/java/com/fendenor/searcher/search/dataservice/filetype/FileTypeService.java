/*
 * Data service for file types that adds a validity rule on top of GenericDataService. A file type
 * needs a non-empty name that no stored file type with a different id shares, ignoring case.
 */
package com.fendenor.searcher.search.dataservice.filetype;

import com.fendenor.searcher.persistence.dao.GenericDao;
import com.fendenor.searcher.search.dataservice.exceptions.DataServiceException;
import com.fendenor.searcher.search.dataservice.generic.GenericDataService;

import java.util.List;

import org.apache.log4j.Logger;

public final class FileTypeService extends GenericDataService<FileType, Long> {

    private static final Logger LOG = Logger.getLogger(FileTypeService.class);

    private FileTypeService() {
        super(null);
    }

    public FileTypeService(GenericDao<FileType, Long> fileTypeDao) {
        super(fileTypeDao);
    }

    @Override
    protected boolean isValid(final FileType fileType) {
        final String name = fileType.getName();
        // The id is unboxed here, so a file type must carry an id before it is validated.
        final long id = fileType.getId().longValue();
        if ((name == null) || (name.length() == 0)) {
            return false;
        }

        List<FileType> fileTypes;
        try {
            // Each check reads every stored file type through getAll; a read failure is logged and
            // treated as invalid rather than thrown.
            fileTypes = getAll();
        } catch (DataServiceException e) {
            LOG.error(e);
            return false;
        }

        for (FileType ft : fileTypes) {
            // Example: stored 'PDF' has id 3. A new 'pdf' with id 7 is rejected, while 'pdf' with
            // id 3 passes, so an update may keep its own name.
            if (ft.getName().equalsIgnoreCase(name) && (id != ft.getId())) {
                // File type with the same name and different ids (similar names are not allowed)
                return false;
            }
        }

        return true;
    }
}
