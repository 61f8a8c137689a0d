package com.fendenor.irisd.gui.index;

import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.filesystem.FileSystemDataSource;
import com.fendenor.searcher.datasource.outlook.OutlookDataSource;
import com.fendenor.searcher.datasource.outlook.OutlookManager;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

/**
 * Builds the first set of repositories: one per indexable root drive, plus an Outlook one on
 * Windows or wherever Outlook is available. Each is indexed as soon as it is added.
 */
public final class IndexConfigurator {
    private static final Logger LOG = Logger.getLogger(
			IndexConfigurator.class);

    /**
     * On the root drive, system folders (Windows only) and the parent of user.home are skipped.
     * Any other Windows drive lists itself as excluded; elsewhere the indexable root is the
     * user's home, which is indexed whole.
     */
    private List<String> getExcludedPaths(String drive) {
	List<String> excludedPaths = new LinkedList<String>();
	if (drive.equals(Utility.getRootDrive())) {
	    if (Utility.isWindows()) {
		excludedPaths.add(drive + "WINDOWS");
		excludedPaths.add(drive + "Program Files");
		excludedPaths.add(drive + "RECYCLER");
	    }
        // The parent of user.home holds every user's home folder, so all of them are left out
        // here. The current user's folders are added back in getDataSourcePaths.
        File f = new File(System.getProperty("user.home"));
	    excludedPaths.add(f.getParent());
	} else if (Utility.isWindows()) {
	    excludedPaths.add(drive);
	}
	return excludedPaths;
    }

    private List<DataSourcePath> getDataSourcePaths(String drive) {
        List<DataSourcePath> dataSourcePaths = new LinkedList<DataSourcePath>();
        dataSourcePaths.add(new DataSourcePath(drive, getExcludedPaths(drive),
		    Utility.getRootOrdinal(drive)));

	// Only the root drive excluded the home parent, so only there do the home and default
	// directories need entries of their own, each carrying its parent path.
	if (drive.equals(Utility.getRootDrive())) {
	    FileSystemView fsv = FileSystemView.getFileSystemView();
	    File homeDirectory = fsv.getHomeDirectory();
	    File f = new File(System.getProperty("user.home"));
	    String homePath = homeDirectory.getAbsolutePath();
	    if (homePath.startsWith(f.getParent())) {
		// lies under the excluded parent of user.home, so add it separately
		File defFile = new File(homePath);
		dataSourcePaths.add(new DataSourcePath(homePath, new LinkedList<String>(),
			    Utility.getRootOrdinal(homePath), defFile.getParent()));
	    }

	    File defaultDirectory = fsv.getDefaultDirectory();
	    String defaultPath = defaultDirectory.getAbsolutePath();
	    if (defaultPath.startsWith(f.getParent())) {
		// lies under the excluded parent of user.home, so add it separately
		File defFile = new File(defaultPath);
		dataSourcePaths.add(new DataSourcePath(defaultPath, new LinkedList<String>(),
			    Utility.getRootOrdinal(defaultPath), defFile.getParent()));
	    }
	}
	return dataSourcePaths;
    }

    private DataSource getDataSource(String drive) {
        return new FileSystemDataSource(getDataSourcePaths(drive));
    }

    private AddRepositoryRequest getRequest(String drive) {
        return new AddRepositoryRequest(
			drive,
			false,
			null,
        		new ScheduleImpl(Schedule.ScheduleType.CONTINUOUS),
			getDataSource(drive));
    }

    /**
     * Each request is handled on its own: a failure is logged and the remaining requests are still
     * added. A null repository is not indexed.
     */
    public void configureInitial() {
        List<String> rootDrives = Utility.getIndexableRoots();
        List<AddRepositoryRequest> requests = new LinkedList<AddRepositoryRequest>();
	for (String drive : rootDrives) {
	    requests.add(getRequest(drive));
	}
	if (Utility.isWindows() || OutlookManager.getInstance().isOpen()) {
	    Schedule outlookSchedule = new ScheduleImpl(
			Schedule.ScheduleType.CONTINUOUS, 0, 10);
	    AddRepositoryRequest outlookRequest = new AddRepositoryRequest(
			    "Outlook Email", outlookSchedule,
			    new OutlookDataSource());
	    requests.add(outlookRequest);
	}

	IndexService indexService = IndexServiceFactory.getFactory().getService();
    	RepositoryService repositoryService =
				    	RepositoryServiceFactory.getFactory().getService();
	for (AddRepositoryRequest r : requests) {
            try {
            	Repository repository = repositoryService.addRepository(r);
		if (repository != null) {
		    indexService.index(repository.getId());
		}
            } catch (Exception e) {
		LOG.error(e);
            }
	}
    }
}
