package com.fendenor.irisd.gui.webcrawler;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.searcher.datasource.DataSource;
import com.fendenor.searcher.datasource.DataSourcePath;
import com.fendenor.searcher.datasource.filesystem.FileSystemDataSource;
import com.fendenor.searcher.index.IndexService;
import com.fendenor.searcher.index.IndexServiceException;
import com.fendenor.searcher.index.IndexServiceFactory;
import com.fendenor.searcher.index.schedule.Schedule;
import com.fendenor.searcher.index.schedule.ScheduleImpl;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.exceptions.DataSourceErrorException;
import com.fendenor.searcher.repository.exceptions.DuplicateNameException;
import com.fendenor.searcher.repository.service.RepositoryService;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.AddRepositoryRequest;
import com.fendenor.searcher.security.SecurityPropertiesFactoryImpl;
import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceUnavailableException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.serviceapi.WebCrawlerObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * Model for reading crawler job data from the database, controlling access to data for spider job creation.
 */
public final class CrawlerTableModel extends AbstractTableModel implements TableModelListener, WebCrawlerObserver{

  private static final Logger LOG = Logger.getLogger(CrawlerTableModel.class);

  /**
   * Serial version id.
   */
  private static final long serialVersionUID = -8898636097370270967L;

  /**
   * <p>Array of text descriptors for columns<br/>
   * 0 - Launch checkbox<br/>
   * 1 - 'CrawlerTableModel.1' - Crawler job name<br/>
   * 2 - 'CrawlerTableModel.2' - Website Root URL<br/>
   * 3 - 'CrawlerTableModel.3' - Date created<br/>
   * 4 - 'CrawlerTableModel.4' - Crawler Job status
   */
  private static final String[] COLUMN_NAMES = {
    "CrawlerTableModel.7", "CrawlerTableModel.1",
    "CrawlerTableModel.2", "CrawlerTableModel.3",
    "CrawlerTableModel.4"
  };

  /**
   * Array of class types for columns
   */
  private static final Class<?>[] COLUMN_CLASSES = {Boolean.class, String.class,
    String.class, Date.class, String.class
  };
  
  /**
   * Constant for crawler status when it is not running.
   */
  private static final String STATUS_IDLE = "CrawlerTableModel.5";

  /**
   * Constant for crawler running status.
   */
  private static final String STATUS_RUNNING = "CrawlerTableModel.6";

  /**
   * Map for data from database.
   * <Long crawlerJobId, List<Object>objectsTableRowDataToBeDisplayed>
   */
  private Map<Long, List<Object>> data = null;

  /**
   * Reference to the crawler panel.
   */
  private CrawlerPanel crawlerPanel = null;

  /**
   * List of crawlers that have been selected
   */
  private List<Long> selectedCrawlers = null;

  /**
   * Maintains the row order of the crawler job ids.
   */
  private List<Long> dataIndexes = null;

  /**
   * Service interface for database transactions.
   */
  private DataService dataService = null;
  
  /**
   * Constructor to load table data from database.
   * @param panel the crawler panel
   */
  public CrawlerTableModel(CrawlerPanel panel) {
    this.crawlerPanel = panel;
    this.data = new HashMap<Long, List<Object>>();
    this.selectedCrawlers = new ArrayList<Long>();
    this.dataIndexes = new ArrayList<Long>();
    // The model listens to its own events so that checkbox edits in column 0 update the selection
    // list.
    super.addTableModelListener(this);
    // Loading comes last, after the map and lists exist, because addCrawlerJob fills them.
    this.loadCrawlerJobs();
    
  }

  /**
   * Load the crawler jobs from the database.
   */
  private void loadCrawlerJobs() {
    try {
      // On failure the table stays empty and dataService stays null; update() tries again to
      // create it.
      dataService = DataServiceFactory.getFactory().createService();
      List<CrawlerJob> crawlerJobs = dataService.getAllJobs();
      for (CrawlerJob crawlerJob : crawlerJobs) {
        addCrawlerJob(crawlerJob, STATUS_IDLE);
      }
    } catch (CrawlerDataServiceUnavailableException ex) {
      LOG.error(ex);
    } catch (CrawlerDataServiceException e) {
      LOG.error(e);
    }
  }

  /**
   * Only column 0 is editable.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (columnIndex == 0) {
      return true;
    }

    return false;
  }

  /**
   * Listens for user interaction with either JTable or update to dataBase.
   * @param event Events from JTable indicating update is occurring.
   */
  @Override
  public void tableChanged(TableModelEvent event) {
    int column = event.getColumn();
    int row = event.getFirstRow();
    // Only column-0 events count. Row inserts and deletes report all columns (-1) and name updates
    // report column 1, so they are ignored here.
    if (column == 0) {
      // Checkbox clicked
      long id = dataIndexes.get(row);
      boolean isSelected = (Boolean) data.get(id).get(0);
      if (!isSelected) {
        if (selectedCrawlers.contains(id)) {
          // id is a long, so remove boxes it and removes by value, not by position.
          selectedCrawlers.remove(id);
        }
      } else {
        if (!selectedCrawlers.contains(id)) {
          selectedCrawlers.add(id);
        }
      }

      // The panel re-enables its buttons from the selection size after every checkbox change.
      this.crawlerPanel.toggleButtons(this.selectedCrawlers.size());
    }
  }

  public String getColumnName(int column) {
    return Messages.getString(COLUMN_NAMES[column]);
  }

  /**
   * @return number of columns
   */
  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  /**
   * @return data size
   */
  public int getRowCount() {
    return data.size();
  }

  /**
   * @param rowIndex index of row
   * @param columnIndex index of column
   * @return pick out data object from the nth row
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    long id = dataIndexes.get(rowIndex);
    // Row order comes from dataIndexes; data is a hash map with no order.
    return data.get(id).get(columnIndex);
  }

  public void setValueAt(Object val, int rowIndex, int colIndex) {
    long id = dataIndexes.get(rowIndex);
    data.get(id).set(colIndex, val);
    this.fireTableCellUpdated(rowIndex, colIndex);
  }

  /**
   * @param columnIndex index of column
   * @return class of the column
   */
  public Class<?> getColumnClass(int columnIndex) {
    return COLUMN_CLASSES[columnIndex];
  }

  /**
   * Translates data from database to table format.
   * @param crawlerJob data
   */
  public void addCrawlerJob(CrawlerJob crawlerJob) {
    // Jobs added through this public method are shown as running; jobs loaded at startup are shown
    // idle.
    addCrawlerJob(crawlerJob, STATUS_RUNNING);
  }

  private void addCrawlerJob(CrawlerJob crawlerJob, String status) {
    // Value order must match COLUMN_NAMES and COLUMN_CLASSES: checkbox, name, URL, created date,
    // status.
    List<Object> rowData = new ArrayList<Object>(getColumnCount());

    rowData.add(Boolean.FALSE);
    rowData.add(crawlerJob.getJobDesc());
    rowData.add(crawlerJob.getHttpURL());
    rowData.add(crawlerJob.getCreatedDate());
    rowData.add(Messages.getString(status));

    // The new row's index is the size before insertion, which is its position at the end of
    // dataIndexes.
    int index = data.size();            
    dataIndexes.add(crawlerJob.getId());
    data.put(crawlerJob.getId(), rowData);
    super.fireTableRowsInserted(index, index);
  }

  /**
   * Removes crawler from the table based on id.
   * @param id of crawler job
   */
  public void removeCrawlerJob(long id) {
    if (!data.containsKey(id)) {
      return;
    }

    // Remove data element
    int index = dataIndexes.indexOf(id);
    // The index was taken before removal, so the delete event names the row the job occupied.
    data.remove(id);
    // id is a long, so this removes the matching Long, not the element at that position.
    dataIndexes.remove(id);

    if (this.selectedCrawlers.contains(id)) {
      this.selectedCrawlers.remove(id);
    }

    // Set button status
    this.crawlerPanel.toggleButtons(this.selectedCrawlers.size());

    // Notify model update (GUI)
    super.fireTableRowsDeleted(index, index);
  }

  /**
   * Updates crawl status on table and gui based on boolean status.
   * @param id
   *          id of crawler job
   * @param isRunning
   *          boolean crawler status
   */
  public void updateCrawlStatus(long id, boolean isRunning) {
    if (!data.containsKey(id)) {
      return;
    }

    // Find the row index
    int index = dataIndexes.indexOf(id);

    // Reset crawler job status
    List<Object> rowData = data.get(id);
    // Status is column 4; removing and then inserting at 4 keeps the other columns in place.
    rowData.remove(4);

    String status = null;
    if (isRunning) {
      status = STATUS_RUNNING;
    } else {
      status = STATUS_IDLE;
    }

    rowData.add(4, Messages.getString(status));

    // Notify model update (GUI)
    super.fireTableCellUpdated(index, 4);
  }

  /**
   * @return a list of id's of selected crawler jobs.
   */
  public List<Long> getSelectedCrawlers() {
    // Returns a copy, so callers can loop while the model changes its own list.
    return new ArrayList<Long>(selectedCrawlers);
  }

  /**
   * @param rowIndex row index
   * @return id by row
   */
  public synchronized long getCrawlerJobId(int rowIndex) {
    // A row past the end gives -1 instead of throwing.
    if (dataIndexes.size() > rowIndex) {
      return dataIndexes.get(rowIndex);
    }
    return -1;
  }

  /**
   * Update a name in the table.
   * @param crawlerJob
   */
  public void updateName(CrawlerJob crawlerJob) {
    // Goes through setValueAt, so a column-1 update event fires, which tableChanged ignores.
    this.setValueAt(crawlerJob.getJobDesc(), dataIndexes.indexOf(crawlerJob.getId()), 1);
  }

  /**
   * Parse the base domain from a url.
   * @param url the URL
   * @return String containing domain
   */
  private String getBaseDomain(String url) {
    String base = "";
    int index = url.indexOf("://");

    if (index != -1) {
      if (index < (url.length() - 2)) {
        base = url.substring(index + 3, url.length());
      }
    }

    index = base.indexOf("/");

    if (index != -1) {
      base = base.substring(0, index);
    }

    return base;
  }

  /**
   * Automate repository data source creation.
   * @param crawlerJob : reference to crawler job metadata
   */
  private void createRepository(CrawlerJob crawlerJob) {
    String name = crawlerJob.getJobDesc();
    // The index folder is the job's output directory, a separator, then the base domain, such as
    // "example.com".
    String indexPath = crawlerJob.getOutputDir() +
        File.separator + this.getBaseDomain(crawlerJob.getHttpURL());

    Schedule schedule = new ScheduleImpl(Schedule.ScheduleType.NONE);

    //Create repository
    RepositoryService service = RepositoryServiceFactory.getFactory().getService();

    File indexFile = new File(indexPath);
    // A failed mkdirs is only logged; the readability check below decides whether to stop.
    if(!indexFile.exists() && !indexFile.mkdirs()){
      LOG.error("Couldn't create index file: " + indexFile);
    }

    if(!indexFile.canRead()){
      LOG.error("Can't read crawler job index");
      return;
    }

    DataSource dataSource = new FileSystemDataSource(new DataSourcePath(indexFile.getAbsolutePath()));

    AddRepositoryRequest request = new AddRepositoryRequest(name, true, crawlerJob.getHttpURL(),
        schedule, dataSource, SecurityPropertiesFactoryImpl.createPublic());

    try {
      Repository repository = service.addRepository(request);

      int i = 1;
      // A null result is retried with a numbered name, "Site(1)" then "Site(2)" for a job named
      // "Site", until a repository is returned.
      while(repository == null){
        AddRepositoryRequest otherRequest =
            new AddRepositoryRequest(name + "(" + i + ")", true, crawlerJob.getHttpURL(),
                schedule, dataSource, SecurityPropertiesFactoryImpl.createPublic());
        repository = service.addRepository(otherRequest);
        i++;
      }
      LOG.debug("Index the website repository");
      IndexService indexService = IndexServiceFactory.getFactory().getService();
      // Indexing starts as soon as the repository is added.
      indexService.index(repository.getId());
    } catch (RepositoryServiceException ex) {
      LOG.error(ex);
    } catch (IndexServiceException ex) {
      LOG.error(ex);
    } catch (DuplicateNameException ex) {
      // The job was crawled before: index its repository again.
      try {
        for (Repository r : service.getAllRepositories()) {
          if (r.getName().equals(name)) {
            IndexServiceFactory.getFactory().getService().index(r.getId());
            break;
          }
        }
      } catch (RepositoryServiceException e) {
        LOG.error(e);
      } catch (IndexServiceException e) {
        LOG.error(e);
      }
    } catch (DataSourceErrorException ex) {
      LOG.error(ex);
    }
  }

  @Override
  public void update(final long id) {
    LOG.debug("Crawler job: " + id + ", updated");
    // Table changes are posted to the Swing event thread; the repository work below runs on the
    // calling thread.
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Marks the finished job idle in column 4.
        if (!dataIndexes.contains(id)) {
          return;
        }
        setValueAt(Messages.getString(STATUS_IDLE), dataIndexes.indexOf(id), 4);
        fireTableCellUpdated(dataIndexes.indexOf(id), 4);
      }
    });

    // Creates the data service here if the constructor's attempt failed; if this also fails, no
    // repository is made.
    if(this.dataService == null){
      try {
        this.dataService = DataServiceFactory.getFactory().createService();
      } catch (CrawlerDataServiceUnavailableException ex) {
        LOG.error(ex);
        return;
      }
    }

    try {
      CrawlerJob crawlerJob = this.dataService.getJobByID(id);
      // The first update builds the job's repository from its crawl output; later ones index it
      // again.
      this.createRepository(crawlerJob);
    } catch (CrawlerDataServiceException ex) {
      LOG.error(ex);
    }
  }
  
  /**
   * Localized status texts, passed to the status column renderer.
   */
  public String getIdleValue() {
    return Messages.getString(STATUS_IDLE);
  }
  
  public String getRunningValue() {
    return Messages.getString(STATUS_RUNNING);
  }
}
