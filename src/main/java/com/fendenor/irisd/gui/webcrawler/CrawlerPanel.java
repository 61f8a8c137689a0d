package com.fendenor.irisd.gui.webcrawler;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.TableCenterRenderer;
import com.fendenor.irisd.gui.TablePanel;
import com.fendenor.irisd.gui.filter.FilterAdminPanel;
import com.fendenor.irisd.util.IconUtility;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.request.RemoveRepositoryRequest;
import com.fendenor.webcrawler.common.DataService;
import com.fendenor.webcrawler.common.DataServiceFactory;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceException;
import com.fendenor.webcrawler.common.exceptions.CrawlerDataServiceUnavailableException;
import com.fendenor.webcrawler.common.model.CrawlerJob;
import com.fendenor.webcrawler.serviceapi.WebCrawlerObserver;
import com.fendenor.webcrawler.serviceapi.WebCrawlerService;
import com.fendenor.webcrawler.serviceapi.WebCrawlerServiceFactory;
import com.fendenor.webcrawler.serviceapi.exceptions.WebCrawlerServiceException;
import com.fendenor.webcrawler.serviceapi.exceptions.WebCrawlerServiceUnavailableException;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * Panel for crawler administration.
 * 
 */
public final class CrawlerPanel extends TablePanel {

  private static final Logger LOG = Logger.getLogger(CrawlerPanel.class);

  /**
   * Serial version id.
   */
  private static final long serialVersionUID = 5067223932434532821L;

  /**
   * Launch button for starting a crawl.
   */
  private JButton launchButton = null;

  /**
   * Edit button for editing a crawler.
   */
  private JButton editButton = null;

  /**
   * Delete button for deleting a crawler.
   */
  private JButton deleteButton = null;
  
  private JButton stopButton = null;

  /**
   * Indicates if the dialog was set up.
   */
  private boolean hasSetup = false;

  /**
   * Constructor for a crawler administration dialog.
   */
  public CrawlerPanel() {
    super(null, Messages.getString("CrawlerPanel.0"));
  }

  /**
   * Constructor for a crawler administration dialog.
   *
   * @param window the parent window
   */
  public CrawlerPanel(Window window) {
    super(window, Messages.getString("CrawlerPanel.1"));
  }

  /**
   * Sets up the dialog.
   */
  public void setup() {
    // Guards against building the controls twice; later calls return at once.
    if (hasSetup) {
      return;
    }

    hasSetup = true;;

    JPanel addPanel = new JPanel();
    addPanel.setOpaque(false);
    getTopPanel().add(addPanel, BorderLayout.WEST);

    //Add title to top panel
    JLabel addLabel = new JLabel(Messages.getString("CrawlerPanel.2"));
    addPanel.add(addLabel);

    // One model is shared by the table, the add and edit dialogs and all the selection buttons.
    // Its constructor loads every job from the data service.
    final CrawlerTableModel model = new CrawlerTableModel(this);

    JButton addButton = new JButton(Messages.getString("CrawlerPanel.3"));
    // The mnemonic is the first character of the message, so that message must not be empty.
    addButton.setMnemonic(Messages.getString("CrawlerPanel.27").charAt(0));
    Icon addIcon = IconUtility.getIcon("admin.add", "cog_add.png");
    if (addIcon != null) {
      addButton.setIcon(addIcon);
    }

    addPanel.add(addButton);

    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        addCrawler(getWindow(), model);
      }
    });

    setupCrawlerPanel(model);

    GridBagConstraints c = new GridBagConstraints();
    c.weightx = 1;
    c.anchor = GridBagConstraints.LINE_END;

    JButton closeButton = new JButton(Messages.getString("CrawlerPanel.6"));
    
    // Offset by the close button's width to better center
    // the selected item group
    c.insets = new Insets(
        0,(int)(closeButton.getPreferredSize().getWidth()), 0, 0);

    // Create and add the button panel for all the selected item buttons
    JPanel selectedPanel = createButtonPanel(model);
    this.getButtonPanel().add(selectedPanel, c);

    c.gridx = 1;
    // The second grid cell holds the close button, kept off the right edge by the spacing shared
    // with the filter panel.
    c.insets = new Insets(0, 0, 0, FilterAdminPanel.getCloseButtonRightSpacing());
    c.anchor = GridBagConstraints.LINE_END;

    closeButton.setMnemonic(Messages.getString("CrawlerPanel.28").charAt(0));
    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        getWindow().dispose();
      }
    });

    JPanel p = new JPanel(new BorderLayout());

    // Set the close button panel to be centered with the selected item panel
    Insets borderInsets = selectedPanel.getBorder().getBorderInsets(selectedPanel);
    // selectedPanel always has the titled border set in createButtonPanel, so its insets are
    // available. Reusing its top and bottom keeps the close button level with the grouped buttons.
    p.setBorder(BorderFactory.createEmptyBorder(
        borderInsets.top, 0, borderInsets.bottom, 0));
    p.add(closeButton);
    this.getButtonPanel().add(p, c);
  }

  /**
   * Sets up the crawler table.
   *
   * @param model the crawler table model
   */
  public void setupCrawlerPanel(final CrawlerTableModel model) {
    final JTable table = getTable();
    table.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // Only a left double-click opens the editor; single clicks just select.
        if (e.getButton() == MouseEvent.BUTTON1) {
          // Row selection is off in the table, so the row is the one under the pointer; a click
          // below the last row hits none.
          int viewRow = table.rowAtPoint(e.getPoint());
          if (e.getClickCount() > 1 && viewRow >= 0) {
            /*
             * use converted index since the UI allows resorting the
             * table columns
             */
            int rowIndex = table.getRowSorter().convertRowIndexToModel(viewRow);
            // getCrawlerJobId returns -1 for a row past the end of the model.
            Long id = model.getCrawlerJobId(rowIndex);
            editCrawler(id, model);
          }
        }
      }
    });

    // The model must be set before the sorter and column model are used, since both follow its
    // columns. getRowSorter must be non-null here.
    table.setModel(model);
    // The initial sort is on column 1, the job name.
    table.getRowSorter().toggleSortOrder(1);
    TableColumnModel m = table.getColumnModel();
    // Column indices follow CrawlerTableModel: 0 is the checkbox, 3 the created date and 4 the
    // status.
    TableColumn col = m.getColumn(0);
    col.setMaxWidth(70);
    col = m.getColumn(3);
    col.setMaxWidth(100);
    col.setPreferredWidth(100);

    col = m.getColumn(4);
    col.setMaxWidth(80);
    col.setPreferredWidth(80);
    // The renderer gets the localized idle and running texts, which are the same values the model
    // stores in column 4.
    col.setCellRenderer(new TableCenterRenderer(true, model.getIdleValue(), model.getRunningValue()));
  }

  /**
   * Creates the button panel.
   *
   * @param model the crawler table model
   * @return the button panel
   */
  public JPanel createButtonPanel(CrawlerTableModel model) {
    // Right-aligned, in add order: launch, stop, delete, edit.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    panel.setBorder(BorderFactory.createTitledBorder(
        Messages.getString("CrawlerPanel.7")));

    panel.add(createLaunchButton(model));
    panel.add(createStopButton(model));
    panel.add(createDeleteButton(model));
    panel.add(createEditButton(model));

    return panel;
  }

  /**
   * Create button to start crawl of a website.
   * @param model crawler data and notification interface.
   * @return the launch button.
   */
  private JButton createLaunchButton(final CrawlerTableModel model) {

    launchButton = new JButton(Messages.getString("CrawlerPanel.8"));
    launchButton.setMnemonic(Messages.getString("CrawlerPanel.29").charAt(0));
    Icon launchIcon = IconUtility.getIcon("admin.start", "cog_go.png");
    if (launchIcon != null) {
      launchButton.setIcon(launchIcon);
    }

    // All selection buttons start disabled; toggleButtons enables them as rows are checked.
    launchButton.setEnabled(false);

    launchButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        WebCrawlerService webCrawlerService = null;
        try{

          // If the service is unavailable, the error is logged, nothing is launched and no row
          // status changes.
          webCrawlerService = WebCrawlerServiceFactory.getInstance().createService();
        }catch(WebCrawlerServiceUnavailableException ex){
          LOG.error(ex);
        }

        if(webCrawlerService!= null){
          // This is a copy of the checked ids, so later selection changes don't affect this loop.
          List<Long> selectedCrawlers = model.getSelectedCrawlers();

          // The model, as a WebCrawlerObserver, is the only observer handed to each launch.
          List<WebCrawlerObserver> observers = new ArrayList<WebCrawlerObserver>();
          observers.add(model);

          for(Long id : selectedCrawlers){
            try{
              // The row is marked running before the launch call and set back to idle if the call
              // throws. Each id is tried on its own.
              model.updateCrawlStatus(id, true);
              webCrawlerService.launchCrawl(id, observers);
            }catch(WebCrawlerServiceException ex){
              model.updateCrawlStatus(id, false);
              LOG.error(ex);
            }
          }
        }
      }
    });

    return launchButton;
  }

  /**
   * Create button to stop web crawling.
   * @param    model
   *             Interface to update job table.
   * @return The stop button.
   */
  private JButton createStopButton(final CrawlerTableModel model) {

    stopButton = new JButton(Messages.getString("CrawlerPanel.11"));
    stopButton.setMnemonic(Messages.getString("CrawlerPanel.30").charAt(0));
    Icon stopIcon = IconUtility.getIcon("admin.stop", "control_stop_blue.png");
    if (stopIcon != null) {
      stopButton.setIcon(stopIcon);
    }

    stopButton.setEnabled(false);

    stopButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        DataService dataService = null;
        try {
          dataService = DataServiceFactory.getFactory().createService();
        }catch(CrawlerDataServiceUnavailableException ex) {
          LOG.error(ex);
        }

        if(dataService != null) {
          List<Long> selectedCrawlers = model.getSelectedCrawlers();
          for(Long id : selectedCrawlers){
            try{
              // Stopping only marks the row idle and clears the job's running flag in the data
              // service. The crawl service is not called here.
              model.updateCrawlStatus(id, false);
              dataService.setJobRunningStatus(id, false);
            }catch(CrawlerDataServiceException ex){
              LOG.error(ex);
            }
          }
        }
      }
    });

    return stopButton;
  }

  /**
   * Creates the edit button.
   *
   * @param model the crawler table model
   * @return the edit button
   */
  private JButton createEditButton(final CrawlerTableModel model) {
    editButton = new JButton(Messages.getString("CrawlerPanel.14"));
    editButton.setMnemonic(Messages.getString("CrawlerPanel.31").charAt(0));
    Icon editIcon = IconUtility.getIcon("admin.edit", "cog_edit.png");
    if (editIcon != null) {
      editButton.setIcon(editIcon);
    }
    editButton.setEnabled(false);

    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List<Long> selectedCrawlers =  model.getSelectedCrawlers();
        // Edit works on one job, the first checked id. The button is enabled only when exactly one
        // row is checked.
        if (selectedCrawlers.isEmpty()) {
          return;
        }

        Long id = selectedCrawlers.get(0);
        editCrawler(id, model);
      }
    });

    return editButton;
  }

  /**
   * Creates the delete button.
   *
   * @param model the crawler table model
   * @return the delete button
   */
  private JButton createDeleteButton(final CrawlerTableModel model) {
    deleteButton = new JButton(Messages.getString("CrawlerPanel.17"));
    deleteButton.setMnemonic(Messages.getString("CrawlerPanel.32").charAt(0));
    Icon deleteIcon = IconUtility.getIcon("admin.delete", "cog_delete.png");
    if (deleteIcon != null) {
      deleteButton.setIcon(deleteIcon);
    }
    deleteButton.setEnabled(false);

    deleteButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        List<Long> selectedCrawlers =  model.getSelectedCrawlers();
        // Builds the end of the question: "website?" for zero or one selected, "websites?" for two
        // or more.
        StringBuilder text = new StringBuilder("website");
        if (selectedCrawlers.size() > 1) {
          text.append("s");
        }
        text.append("?");

        int answer = JOptionPane.showConfirmDialog(getWindow(), Messages.getString("CrawlerPanel.23") + text.toString(),
            Messages.getString("CrawlerPanel.24"), JOptionPane.YES_NO_OPTION);

        // Nothing is deleted unless the user answers Yes; closing the dialog also returns here.
        if (answer != JOptionPane.YES_OPTION) {
          return;
        }

        DataService dataService = null;
        try {
          dataService = DataServiceFactory.getFactory().createService();
        } catch (CrawlerDataServiceUnavailableException ex) {
          LOG.error(ex);
        }

        if(dataService != null){
          // Iterates a copy, because removeCrawlerJob below also drops the id from the model's
          // selection list.
          for (Long id : selectedCrawlers) {
            // Each id has its own catch of Exception, so one failure doesn't stop the rest of the
            // loop.
            try {
              // The table row is removed only after the database delete succeeds; if the lookup
              // or delete fails, the row stays in the table. A job no longer stored only leaves
              // the table.
              CrawlerJob job = dataService.getJobByID(id);
              if (job == null) {
                LOG.error("No crawler job found for id " + id);
                model.removeCrawlerJob(id);
                continue;
              }
              dataService.deleteJob(job);
              model.removeCrawlerJob(id);

              //Delete the repository
              List<Repository> repositories = RepositoryServiceFactory.getFactory().
                  getService().getAllRepositories();
              // The repository is matched by its name against the job description, and only the
              // first match is removed.
              for (Repository r : repositories) {
                if (r.getName().equals(job.getJobDesc())) {
                  RepositoryServiceFactory.getFactory().getService().removeRepository(
                      new RemoveRepositoryRequest(r.getId(), true));
                  break;
                }
              }
            } catch (Exception ex) {
              LOG.error(ex);
            }
          }
        }
      }
    });

    return deleteButton;
  }

  /**
   * Open crawler dialog for edit mode.
   *
   * @param id of crawler job to edit
   * @param model the model
   */
  private void editCrawler(Long id, CrawlerTableModel model) {
    try {
      // Reloads the job from the data service so the dialog opens with its stored state.
      CrawlerJob crawlerJob = DataServiceFactory.getFactory().createService().getJobByID(id);
      CrawlerDialog crawlerDialog = new CrawlerDialog(getWindow(), Messages.getString("CrawlerPanel.25"), crawlerJob,
          model, model);
      crawlerDialog.setVisible(true);
    } catch (CrawlerDataServiceException e) {
      LOG.error(e);
    } catch (CrawlerDataServiceUnavailableException ex) {
      LOG.error(ex);
    }
  }

  /**
   * Toggles delete and edit buttons based on number of selected items.
   * @param selectedCount
   *          number of selected rows
   */
  public void toggleButtons(int selectedCount) {
    // Edit needs exactly one checked row; launch, delete and stop need at least one. The buttons
    // must already exist, so this may only run after setup() has built them.
    editButton.setEnabled(selectedCount == 1);
    boolean isEnabled = selectedCount > 0;
    launchButton.setEnabled(isEnabled);
    deleteButton.setEnabled(isEnabled);
    stopButton.setEnabled(isEnabled);
  }

  /**
   * Add a crawler to the crawler table.
   * @param window The parent window.
   * @param model the crawler table model
   */
  public void addCrawler(Window window, CrawlerTableModel model) {
    // Unlike editCrawler, the dialog is given no existing job.
    CrawlerDialog crawlerDialog = new CrawlerDialog(window, Messages.getString("CrawlerPanel.26"), model, model);
    crawlerDialog.setVisible(true);
  }
}
