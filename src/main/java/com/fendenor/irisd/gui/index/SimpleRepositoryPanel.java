/*
 * Lets the user pick folders, and Outlook, to index from a tree, then turns the picks into new or
 * changed repositories. The tree starts from the stored repositories: createDataSourcePaths reads
 * them into a name to path to excludes map, and setupChooser hands that map to the static
 * LazyMutableTreeNode state before building a DataSourceChooser. Save reads the edited map back
 * from LazyMutableTreeNode and passes it to updateDataSources. That method matches entries to
 * existing repositories by name, adds the unmatched ones at once and updates changed ones on a
 * SwingWorker thread. Reset and Cancel rebuild the chooser from the stored repositories, replacing
 * the static map.
 */
package com.fendenor.irisd.gui.index;

import com.fendenor.irisd.gui.BasePanel;
import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.index.configuration.DataSourceChooser;
import com.fendenor.irisd.gui.index.configuration.FileTreeNode;
import com.fendenor.irisd.gui.index.configuration.LazyMutableTreeNode;
import com.fendenor.irisd.gui.license.EditionManager;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.filesystem.FileSystemDataSource;
import com.fendenor.searcher.datasource.outlook.OutlookDataSource;
import com.fendenor.searcher.datasource.outlook.OutlookUtil;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceException;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleFactory;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.RepositoryStatus;
import com.fendenor.searcher.repository.exceptions.DataSourceErrorException;
import com.fendenor.searcher.repository.exceptions.DuplicateNameException;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

public final class SimpleRepositoryPanel extends BasePanel {
    private static final long serialVersionUID = 4386192745895819298L;

    private static final Logger LOG = Logger.getLogger(
			SimpleRepositoryPanel.class);
    /**
     * Replaced by every setupChooser call, so the scroll pane's viewport has to be pointed at the
     * new tree each time.
     */
    private transient DataSourceChooser chooser = null;
    private JDialog dialog = null;
    /**
     * Set once createDataSourcePaths finds an enabled Outlook repository; setupChooser then adds
     * the Outlook node to the tree.
     */
    private boolean hasOutlook = false;
    /**
     * Kept so Reset and Cancel can swap the rebuilt tree into the same scroll pane.
     */
    private JScrollPane treeScrollPane = null;

    @SuppressWarnings("unused")
	private SimpleRepositoryPanel() {
	// Disable default constructor
	this(null);
    }

    /**
     * The dialog must not be null: the button panel sets the dialog's default button and disposes
     * the dialog.
     */
    public SimpleRepositoryPanel(JDialog dialog) {
	super(dialog);
	this.dialog = dialog;
	setup();
    }

    private void setup() {
	JPanel panel = new JPanel(new BorderLayout());
	getTopPanel().add(new JLabel(Messages.getString(
			"SimpleRepositoryPanel.0"))); //$NON-NLS-1$
	// Must run before the scroll pane is built, because the pane wraps the chooser's tree.
	setupChooser();
	treeScrollPane = new JScrollPane(chooser.getTree());
	treeScrollPane.setBorder(
	    BorderFactory.createTitledBorder(
	    Messages.getString("SimpleRepositoryPanel.1"))); //$NON-NLS-1$
	panel.add(treeScrollPane, BorderLayout.CENTER);
	getBottomPanel().add(panel, BorderLayout.CENTER);
	panel.add(createButtonPanel(), BorderLayout.SOUTH);
    }

    /**
     * Maps each repository name to its source paths, and each source path to its excluded paths.
     * For example, a repository named "C:\" with one path "C:\" excluding "C:\WINDOWS" gives
     * {"C:\" → {"C:\" → ["C:\WINDOWS"]}}. If the repository service fails, the error is logged and
     * the entries gathered so far are returned.
     */
    private Map<String, Map<String, List<String>>> createDataSourcePaths() {
        Map<String, Map<String, List<String>>> dataSourcePaths =
				new HashMap<String, Map<String, List<String>>>();
	try {
	    List<Repository> repos =
			RepositoryServiceFactory.getFactory().getService().getAllRepositories();
	    for (Repository r : repos) {
		if (!r.isEnabled()) {
		    LOG.debug("Not adding repository that isn't enabled");
		    continue;
		}
		Map<String, List<String>> dataSourceExcludes =
				new HashMap<String, List<String>>();

		// Web-enabled and plug-in repositories are left out, so the tree never shows or edits
		// them.
		if (r.isWebEnabled() || r.getType() == Repository.RepositoryType.PLUG_IN) {
		    continue;
		}

		for (DataSourcePath dataSourcePath
						: r.getDataSource().getDataSourcePaths()) {
		    String path = dataSourcePath.getSourcePath();
		    List<String> excludedPaths = dataSourcePath.getExcludedPaths();
		    // If a repository has the same source path twice, the later excludes overwrite the
		    // earlier ones.
		    dataSourceExcludes.put(path, excludedPaths);
		}
		String name = null;
		if (r.getType() == Repository.RepositoryType.OUTLOOK) {
		    hasOutlook = true;
		    // Outlook is keyed by its root URI instead of its name; updateDataSources looks it up
		    // by the same key.
		    name = OutlookUtil.getRootRootUri();
		} else {
		    name = r.getName();
		}
		// A later repository with the same key replaces an earlier one in the map.
		dataSourcePaths.put(name, dataSourceExcludes);
	    }
	} catch (RepositoryServiceException e) {
	    LOG.error(e);
	}
	return dataSourcePaths;
    }

    private void setupChooser() {
        // The static settings on FileTreeNode and LazyMutableTreeNode are set first, and only then
        // is a new chooser made from them.
        FileTreeNode.setShowOtherDrives(
     EditionManager.getInstance().isAllowed(EditionManager.Function.NETWORK_DRIVES));
	FileTreeNode.refreshCache();
	Map<String, Map<String, List<String>>> dataSourcePaths
		    = createDataSourcePaths();
	logDataSources(dataSourcePaths);
        LazyMutableTreeNode.setDataSourcePaths(dataSourcePaths);
        chooser = new DataSourceChooser();
        // Add the home folder
        FileSystemView fsv = FileSystemView.getFileSystemView();
        chooser.addRootFolder(fsv.getHomeDirectory());
        // Add the default directory
        File defaultFolder = fsv.getDefaultDirectory();
        chooser.addRootFolder(defaultFolder);
        // Add the parent directory of the root drive, but first
        // make sure that it has one
        File file = new File(Utility.getRootDrive());
        // The root drive may have no parent in the file system view. In that case no third root
        // folder is added.
        if (fsv.getParentDirectory(file) != null) {
	    chooser.addRootFolder(fsv.getParentDirectory(file));
	}
	if (hasOutlook) {
	    LOG.debug("Add outlook");
	    chooser.addOutlook();
	}
    }

    private void logDataSources(Map<String, Map<String, List<String>>> dataSources) {
        for (Map.Entry<String, Map<String, List<String>>> pSet :
			    dataSources.entrySet()) {
	    String p = pSet.getKey();
	    LOG.debug("Repo: " + p);
	    Map<String, List<String>> pm = pSet.getValue();
	    for (Map.Entry<String, List<String>> dSet : pm.entrySet()) {
		String d = dSet.getKey();
		LOG.debug("\t: " + d);
		for (String dd : dSet.getValue()) {
		    LOG.debug("\t\t:: " + dd);
		}
	    }

	}
    }

    /**
     * Works in three stages. The tree map is turned into DataSourcePath lists. Existing
     * repositories claim their lists by name, and whatever is left becomes a new repository.
     * Changed repositories are updated in the background. Being synchronized stops two saves from
     * running the first two stages at once.
     */
    private synchronized void updateDataSources(Map<String, Map<String, List<String>>> dataSources) {
    	LOG.debug("\n\n\n:::Update:::");
    	logDataSources(dataSources);
        Map<String, List<DataSourcePath>> dataSourceUpdates =
			    new HashMap<String, List<DataSourcePath>>();
        for (Map.Entry<String, Map<String, List<String>>> sEntry :
			    dataSources.entrySet()) {
	    String s = sEntry.getKey();
	    Map<String, List<String>> dsPaths = sEntry.getValue();
	    List<DataSourcePath> dataSourcePaths = new LinkedList<DataSourcePath>();
	    for (Map.Entry<String, List<String>> kSet : dsPaths.entrySet()) {
		String k = kSet.getKey();
		String parentPath = null;
                // Drives and the Outlook URI get no parent path. Any other path gets its parent:
                // "C:\Data\Docs" gets "C:\Data", while "D:\" stays null.
                if (!k.equals(OutlookUtil.getRootRootUri())) {
		        File f = new File(k);
        		if (!FileSystemView.getFileSystemView().isDrive(f)) {
	        	    parentPath = f.getParent();
        		}
                }
		dataSourcePaths.add(
			new DataSourcePath(k, kSet.getValue(),
				Utility.getRootOrdinal(k), parentPath));
	    }
	    dataSourceUpdates.put(s, dataSourcePaths);
        }

    	// Matched entries are removed from dataSourceUpdates, so after this loop only names with
    	// no existing repository are left. Disabled repositories are matched here too, unlike in
    	// createDataSourcePaths.
    	final Map<Repository, DataSource> repositoryUpdates =
				new HashMap<Repository, DataSource>();
    	Schedule schedule = null;
    	try {
	    List<Repository> repositories =
			RepositoryServiceFactory.getFactory().getService().getAllRepositories();
	    for (Repository r : repositories) {
		if (r.isWebEnabled() || r.getType() == Repository.RepositoryType.PLUG_IN) {
		    continue;
		}
	        DataSource dataSource = null;
		// New repositories reuse the schedule of the first repository looked at here. It stays
		// null if there is none.
		if (schedule == null) {
		    schedule = r.getSchedule();
		}
                if (r.getType() == Repository.RepositoryType.OUTLOOK) {
		    List<DataSourcePath> dataSourcePaths =
				dataSourceUpdates.remove(OutlookUtil.getRootRootUri());
		    if (dataSourcePaths != null) {
		        dataSource = new OutlookDataSource(dataSourcePaths);
		    }
                } else {
	            List<DataSourcePath> dataSourcePaths =
				dataSourceUpdates.remove(r.getName());
		    if (dataSourcePaths != null) {
		        dataSource = new FileSystemDataSource(dataSourcePaths);
        	    }
	        }
		if (dataSource != null) {
	    	    repositoryUpdates.put(r, dataSource);
		}
	    }
	} catch (RepositoryServiceException e) {
	    LOG.error(e);
	    // If the repository list cannot be read, nothing is added or updated.
	    return;
	}

        Map<String, DataSource> repositoryAdds = new HashMap<String, DataSource>();

	// Every name left over becomes a new file-system repository.
	for (Map.Entry<String, List<DataSourcePath>> sSet :
			    dataSourceUpdates.entrySet()) {
	    String s = sSet.getKey();
	    LOG.debug("Add repo: " + s);
	    List<DataSourcePath> dataSourcePaths = sSet.getValue();
	    DataSource dataSource = null;
	    if (dataSourcePaths != null) {
	        dataSource = new FileSystemDataSource(dataSourcePaths);
		repositoryAdds.put(s, dataSource);
	    }
	}
	final IndexService indexService =
				    IndexServiceFactory.getFactory().getService();

	final Schedule addedSchedule = schedule;
	for (Map.Entry<String, DataSource> sSet :
			    repositoryAdds.entrySet()) {
	    String s = sSet.getKey();
	    LOG.debug("Add repo: " + s);
	    DataSource dataSource = sSet.getValue();
    		AddRepositoryRequest addRepositoryRequest =
			new AddRepositoryRequest(s, false, null, addedSchedule, dataSource);
    		RepositoryService service = RepositoryServiceFactory.getFactory().getService();
    		// Adds and their first index run on the calling thread. Each failure is logged at
    		// debug level and the loop goes on to the next entry.
    		try {
            		indexService.index(service.addRepository(addRepositoryRequest).getId());
    		} catch (IndexServiceException e) {
			LOG.debug(e);
    		} catch (RepositoryServiceException e) {
			LOG.debug(e);
	    	} catch (DuplicateNameException e) {
			LOG.debug(e);
        	} catch (DataSourceErrorException e) {
            		LOG.debug(e);
		}
	}

        // Updates run off the event thread. A repository is skipped when its stored data source
        // equals the new one. Otherwise its schedule is removed before updateDataSourcePath; if
        // that throws, the schedule is put back and the repository is dropped from the second
        // pass.
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {
	    protected Void doInBackground() throws Exception {
		Map<Repository, DataSource> updatedRepositories =
			    new HashMap<Repository, DataSource>();
	        for (Map.Entry<Repository, DataSource> rSet :
							    repositoryUpdates.entrySet()) {
		    Repository r = rSet.getKey();
		    DataSource dataSource = rSet.getValue();
		    if (r.getDataSource().equals(dataSource)) {
		        continue;
		    }
		    LOG.debug("\n\n!!!!!!!!Updating the data source: " + r.getName());
		    try {
			ScheduleFactory.getFactory().removeSchedule(r);
			LOG.debug("The data source for: " + r.getName() + ", has changed");

			indexService.updateDataSourcePath(r, dataSource);
		    } catch (Exception e) {
			LOG.error(e);
			// The repository keeps its old data source, so its old schedule is put back.
			ScheduleFactory.getFactory().addSchedule(r);
			continue;
		    }

		    updatedRepositories.put(r, dataSource);
		}

		RepositoryService repositoryService =
				    RepositoryServiceFactory.getFactory().getService();
		for (Map.Entry<Repository, DataSource> rSet :
			    updatedRepositories.entrySet()) {
		    Repository r = rSet.getKey();
		    // Keeps the name, web flag, URL, schedule and security properties, but swaps in the
		    // new data source and resets the status to NEW before the repository is re-indexed.
		    UpdateRepositoryRequest request =
			new UpdateRepositoryRequest(r.getId(), r.getName(), r.isWebEnabled(),
				r.getUrlPath(), r.getSchedule(), rSet.getValue(),
				r.getSecurityProperties(), RepositoryStatus.NEW);

		    try {
			repositoryService.updateRepository(request);
			indexService.index(r.getId());
		    } catch (Exception e) {
			LOG.error(e);
		    }
		}
		return null;
	    }
	};

	// execute returns at once, so Save resets the cursor and disposes the dialog while updates may
	// still be running.
	worker.execute();
    }

    private JPanel createButtonPanel() {
	JPanel panel = new JPanel();
	JButton resetButton = new JButton(Messages.getString(
	    "SimpleRepositoryPanel.12")); //$NON-NLS-1$
	resetButton.setMnemonic(Messages.getString(
	    "FilterDialog.13").charAt(0)); //$NON-NLS-1$
	panel.add(resetButton);
	// Reset throws away unsaved picks by rebuilding the chooser from the stored repositories.
	resetButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		LOG.debug("Reset");
		setupChooser();
		treeScrollPane.setViewportView(chooser.getTree());
		treeScrollPane.repaint();
	    }
	});

	JButton saveButton = new JButton(Messages.getString(
	    "SimpleRepositoryPanel.14")); //$NON-NLS-1$
	saveButton.setMnemonic(Messages.getString(
	    "FilterDialog.16").charAt(0)); //$NON-NLS-1$
	panel.add(saveButton);
	saveButton.setDefaultCapable(true);
	// Makes Save the dialog's default button, so Enter triggers it.
	dialog.getRootPane().setDefaultButton(saveButton);
	saveButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		// The wait cursor covers building the maps and the synchronous adds. Background updates
		// can still be running after it is reset.
		dialog.setCursor(
			Cursor.getPredefinedCursor(
			    Cursor.WAIT_CURSOR));
		updateDataSources(LazyMutableTreeNode.getDataSourcePaths());
		dialog.setCursor(
			Cursor.getDefaultCursor());
		dialog.dispose();
	    }
	});

	JButton cancelButton = new JButton(Messages.getString(
	    "SimpleRepositoryPanel.15")); //$NON-NLS-1$
	cancelButton.setMnemonic(Messages.getString(
	    "FilterDialog.17").charAt(0)); //$NON-NLS-1$
	// Cancel rebuilds the chooser before disposing the dialog. This replaces the static
	// LazyMutableTreeNode map with the stored repositories, so unsaved picks do not carry over.
	cancelButton.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent event) {
		setupChooser();
		treeScrollPane.setViewportView(chooser.getTree());
		treeScrollPane.repaint();

		dialog.dispose();
	    }
	});
	panel.add(cancelButton);
	return panel;
    }
}
