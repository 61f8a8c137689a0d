package com.fendenor.irisd.gui.webcrawler;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.layout.SpringUtilities;
import com.fendenor.irisd.model.JLimitedTextField;
import com.fendenor.irisd.util.Utility;
import com.fendenor.searcher.repository.Repository;
import com.fendenor.searcher.repository.service.RepositoryServiceFactory;
import com.fendenor.searcher.repository.service.exceptions.RepositoryServiceException;
import com.fendenor.searcher.repository.service.request.UpdateRepositoryRequest;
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
import java.awt.Dialog;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;

import org.apache.log4j.Logger;

/**
 * Dialog window to modify/ create crawl jobs.
 */
public final class CrawlerDialog extends JDialog
{

     /** The version identifier for this Serializable class.
    *  Increment only if the <i>serialized</i> form of
    *  the class changes.
    */
   private static final long serialVersionUID = -6737571163887451702L;
   
   /** The logger. */
   private static final Logger LOG = Logger.getLogger(CrawlerDialog.class);
   
   /** the current crawl job. */
   private CrawlerJob crawlerJob = null;
   
   /** the text field for the description. */
   private JTextField descriptionTextField = null;
   
   /** the text field for the URL. */
   private JTextField urlTextField = null;
   
   /** the combo box for the number of threads to crawl on. */
   private JComboBox threadComboBox = null;
   
   /** the check box for the robot option. */
   private JCheckBox robotCheckBox = null;
   
   /** the check box for the limit option. */
   private JCheckBox limitCheckBox = null;
   
   /** whether or not to use the robots.txt file on the specified URL. */
   private boolean isRobot = false;
   
   /** WebCrawlerService # threads */
   private int threadCount = 0;
   
   /** WebCrawlerService limit setting */
   private boolean isLimit = false;
   
   /** the selected URL. */
   private String urlText = null;
   
   /** the selected description. */
   private String descriptionText = null;
   private WebCrawlerObserver observer = null;
   private CrawlerTableModel crawlerModel = null;
   
   /** Download tokens. **/
   private static final String DOWNLOAD_TOKENS = ".htm .html .shtml .jsp .php .asp .xml "
           +   ".xhtml .phtml .aspx .txt .cfm .aspx .pdf "
           +   ".ppt .doc .xls .pps .wpd .rtf .log .cgi "
           +   ".wk1 .csv .css .dhtml .pom .jpg .jpeg "
           +   ".tiff .gif .bmp .png .ecw .emf .fsh .ico "
           +   ".jp2 .jpm .ldf .lwf .pcx .pdm .pgm .ppm "
           +   ".raw .tga .tif .svg";

   private static final String SCAN_TOKENS = ".htm .shtml .jsp .php .asp .html .xhtml "
        +   ".phtml .aspx .cfm .aspx .cgi .dhtml";
   
   private static final int MAX_DESCRIPTION_LENGTH = 25;
   private static final int MAX_URL_LENGTH = 256;
   
   private static final int TEXT_WIDTH = 25;

   private static File crawlerPath = null; 
      
   
   /**
    * Constructor to add a crawljob.
    * @param title the title for the window.
    * @param observer the observer to use for the launched crawl.
    * @param model the table model for the crawl jobs.
    */   
    public CrawlerDialog(Window window, String title, 
            final WebCrawlerObserver observer,
            final CrawlerTableModel model)
    {
        this(window, title, null, observer, model);
    }
    
    /**
     * Constructor to modify an existing crawljob.
     * @param title the title for the window.
     * @param crawlerJob the existing crawl job to modify.
     * @param observer the observer to use for the launched crawl.
     * @param crawlerModel the table model for the crawl jobs.
     */
   public CrawlerDialog(Window window, String title, 
           final CrawlerJob crawlerJob,
           final WebCrawlerObserver observer,
           final CrawlerTableModel crawlerModel)
   {
      // Closing the window disposes it. The dialog blocks input to every other window in the
      // application until it closes.
      super(window, title);
      this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
      this.setModalityType( Dialog.ModalityType.APPLICATION_MODAL );
      
      this.observer = observer;
      this.crawlerJob = crawlerJob;   
      this.crawlerModel = crawlerModel;
      
      // setup must run first because reset and setValues use the fields that setup creates.
      setup();
      reset();
      if (this.crawlerJob != null) {
          setValues();
      }


      // This runs after pack in setup, so the dialog is centred using its final size.
      this.setLocationRelativeTo(getParent());
      this.setResizable(false);
      // window must not be null. Only the first icon image of the owner window is copied.
      java.util.List<Image> images = window.getIconImages();
      if (!images.isEmpty()) {
          this.setIconImage(images.get(0));
      }
   }
   
   public void setup()
   {
      final JPanel panel = new JPanel( new BorderLayout() );
      panel.add( createPropertyPanel(), BorderLayout.CENTER );
      
      final JPanel buttonPanel = new JPanel();
      buttonPanel.add( createButtonPanel() );
      panel.add( buttonPanel, BorderLayout.SOUTH );
      
      this.add( panel );
      this.pack();
   }
   
   /**
    * Creates the folder lazily and keeps it in a static field. The method is synchronized so the
    * File is built only once. If mkdirs fails, the error is only logged and the path is still
    * returned.
    */
   private static synchronized File getPath()
   {
      if (crawlerPath == null) {
         crawlerPath = new File(Utility.getPropsFile(), "web_crawler");
         if (!crawlerPath.exists()) {
            if (!crawlerPath.mkdirs()) {
               LOG.error("Problem in creating web crawler contents folder");
            }
         }
      }
      return crawlerPath;
   }
   
   
   /**
    * Creates the property panel with the elements necessary
    * to obtain the data for the crawl job.
    */
   private JPanel createPropertyPanel()
   {
      final JPanel mainPanel = new JPanel( new BorderLayout() );
      
      final JPanel topPanel = new JPanel( new SpringLayout() );
      topPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CrawlerDialog.9"))); //$NON-NLS-1$
      
      // add the Description panel
      descriptionTextField = new JLimitedTextField(TEXT_WIDTH, MAX_DESCRIPTION_LENGTH, true );
      Utility.addSpringPanel( topPanel, Messages.getString("CrawlerDialog.10"), descriptionTextField, Character.valueOf( 'N' ) ); //$NON-NLS-1$
      
      // add the URL panel
      urlTextField = new JLimitedTextField(TEXT_WIDTH, MAX_URL_LENGTH, true );
      Utility.addSpringPanel( topPanel, Messages.getString("CrawlerDialog.11"), urlTextField, Character.valueOf( 'U' ) ); //$NON-NLS-1$
      
      // 2 rows by 2 columns, matching the two addSpringPanel calls above. Keep the row count in
      // step when you add fields.
      SpringUtilities.makeCompactGrid( topPanel, 2, 2, 0, 0, 0, 0 );
      
      mainPanel.add( topPanel, BorderLayout.NORTH );
      
      final JPanel bottomPanel = new JPanel( new SpringLayout() );
      bottomPanel.setBorder(BorderFactory.createTitledBorder(Messages.getString("CrawlerDialog.12"))); //$NON-NLS-1$
      
      // Limit folders
      limitCheckBox = new JCheckBox();
      Utility.addSpringPanel( bottomPanel, Messages.getString("CrawlerDialog.13"), limitCheckBox, Character.valueOf( 'L' ) ); //$NON-NLS-1$
     
      // Obey Robots.txt checkbox
      robotCheckBox = new JCheckBox();
      Utility.addSpringPanel( bottomPanel, Messages.getString("CrawlerDialog.14"), robotCheckBox, Character.valueOf( 'E' ) ); //$NON-NLS-1$
      
      // Download threads dropdown
      threadComboBox = new JComboBox<String>( new String[] { "1", "2", "3" } );
      Utility.addSpringPanel( bottomPanel, Messages.getString("CrawlerDialog.18"), threadComboBox, Character.valueOf( 'T' ) ); //$NON-NLS-1$
     
      
      // 3 rows, one for each of the three addSpringPanel calls above.
      SpringUtilities.makeCompactGrid( bottomPanel, 3, 2, 0, 0, 0, 0 );
               
      mainPanel.add( bottomPanel, BorderLayout.SOUTH );
            
      return mainPanel;
   }
   
   private JPanel createButtonPanel()
   {
      final JPanel panel = new JPanel();
      
      // the reset button.
      final JButton resetButton = new JButton(Messages.getString("CrawlerDialog.19")); //$NON-NLS-1$
      // The mnemonic is the first char of a localized string, so an empty string there throws
      // StringIndexOutOfBoundsException.
      resetButton.setMnemonic(Messages.getString("CrawlerDialog.42").charAt(0)); //$NON-NLS-1$
      resetButton.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              reset();
          }
      });
      panel.add(resetButton);
      
      // the save/start button.
      final JButton saveButton;
      saveButton= new JButton(Messages.getString("CrawlerDialog.20")); //$NON-NLS-1$
      saveButton.setMnemonic(Messages.getString("CrawlerDialog.43").charAt(0)); //$NON-NLS-1$
      saveButton.setDefaultCapable(true);
      // Pressing Enter in the dialog triggers save.
      CrawlerDialog.super.getRootPane().setDefaultButton(saveButton);
      panel.add(saveButton);
      saveButton.addActionListener(new ActionListener()
      {
          public void actionPerformed(final ActionEvent e)
          {
              save();
          }
      });
      
      // the cancel button.
      final JButton cancelButton;
      cancelButton = new JButton(Messages.getString("CrawlerDialog.21")); //$NON-NLS-1$
      cancelButton.setMnemonic(Messages.getString("CrawlerDialog.44").charAt(0)); //$NON-NLS-1$
      cancelButton.addActionListener(new ActionListener()
      {
          public void actionPerformed(ActionEvent e)
          {
              dispose();
          }
      });
      panel.add(cancelButton);
      
      return panel;
   }
   
   /**
    * Handles the save button: validates the entered values, then either
    * modifies the current job or adds a new job and launches its crawl.
    */
   private void save()
   {
      final JDialog root = this;
      
      // Fields are trimmed, so a description made only of spaces counts as empty.
      getValues();
      
      // check for errors.
      if (descriptionText.isEmpty()) {
         JOptionPane.showMessageDialog(root, Messages.getString("CrawlerDialog.22"), //$NON-NLS-1$
                 Messages.getString("CrawlerDialog.23"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
         return;
      } 
      if (urlText.isEmpty()) {
         JOptionPane.showMessageDialog(root, Messages.getString("CrawlerDialog.24"), //$NON-NLS-1$
                 Messages.getString("CrawlerDialog.25"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
         return;
      }
      try {
          // The URL object is thrown away; this call only checks that the text parses as a URL.
          new URL(urlText);
      }
      catch (MalformedURLException e) {
          JOptionPane.showMessageDialog(root, Messages.getString("CrawlerDialog.26"), //$NON-NLS-1$
                Messages.getString("CrawlerDialog.27"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
         return;
      }
      // Runs for a new job, or when the description changed by more than letter case. The
      // repository name match below is case-sensitive. If the repository service fails, the error
      // is logged and the save goes on.
      if (crawlerJob == null || !descriptionText.equalsIgnoreCase(crawlerJob.getJobDesc())) {
          try {
              List<Repository> repositories = RepositoryServiceFactory.getFactory().getService().getAllRepositories();
              for (Repository r : repositories) {
                  if (descriptionText.equals(r.getName())) {
                      JOptionPane.showMessageDialog(root, Messages.getString("CrawlerDialog.28")+
                              Messages.getString("CrawlerDialog.29")+ //$NON-NLS-1$
                              Messages.getString("CrawlerDialog.30"), //$NON-NLS-1$
                              Messages.getString("CrawlerDialog.31"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                      return;
                  }
              }
          }
          catch (RepositoryServiceException e) {
              LOG.error(e);
          }
          
      }
      
      if (crawlerJob != null) {
         // modifying the existing crawler job.
         crawlerJob.setRespectRobots(isRobot);
         
         // update name if needed, with appropriate error checking
         boolean isNew = !crawlerJob.getJobDesc().equals(descriptionText);
         if (isNew) {
            // check to make sure there isn't already a crawl with this name.
            try {
               // Errors while loading jobs are only logged, and the rename goes ahead without the
               // duplicate check.
               final List<CrawlerJob> jobs = DataServiceFactory.getFactory().createService().getAllJobs();
               for (CrawlerJob job : jobs) {
                  if (descriptionText.equals(job.getJobDesc())) {
                     JOptionPane.showMessageDialog(root, Messages.getString("CrawlerDialog.32"), //$NON-NLS-1$
                             Messages.getString("CrawlerDialog.33"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                      return;
                  }
               }
            } catch (Exception e) {
               LOG.error(e);
            }
         }

         // Looks up the repository named after the job's old description. It is renamed to the new
         // description, and its id, web flag, URL path and schedule are kept.
         Repository oldRepository = null;
         try {
             List<Repository> repositories = RepositoryServiceFactory.getFactory().getService().getAllRepositories();
             String oldName = crawlerJob.getJobDesc();
             for (Repository r : repositories) {
                 if (oldName.equals(r.getName())) {
                     oldRepository = r;
                     break;
                 }
             }
         }
         catch (RepositoryServiceException e) {
             LOG.error(e);
         }
             
         if (oldRepository != null) {
             try {
                 RepositoryServiceFactory.getFactory().getService().
                    updateRepository(new UpdateRepositoryRequest(oldRepository.getId(), 
                          descriptionText, oldRepository.isWebEnabled(), 
                          oldRepository.getUrlPath(), oldRepository.getSchedule()));
             }
             catch (Exception e) {
                 LOG.error(e);
                 JOptionPane.showMessageDialog(root, Messages.getString("CrawlerDialog.40"),  //$NON-NLS-1$
                         Messages.getString("CrawlerDialog.41"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
                 return;
             }
         }      
         
         crawlerJob.setJobDesc(descriptionText);
         
         // update the threads if needed, with appropriate error checking.
         crawlerJob.setThreads(threadCount);
         crawlerJob.setTraverseFolders(isLimit);

         // save the crawler job.
         try {
            final DataService dataService = DataServiceFactory.getFactory().createService();
            dataService.modifyJob(crawlerJob);
            
            if (isNew) {
               // The table row name is refreshed only when the description changed.
               crawlerModel.updateName(crawlerJob);
            }
            
            // close the window
            CrawlerDialog.this.dispose();
            return;
         } catch (CrawlerDataServiceException e) {
            LOG.error(e);
         } catch (CrawlerDataServiceUnavailableException e) {
            LOG.error(e);
         }
      } else {
         // adding a crawler job, start crawl based on parameters.
         List<WebCrawlerObserver> observers = new ArrayList<WebCrawlerObserver>();
         observers.add(observer);
         try {
            final DataService dataService = DataServiceFactory.getFactory().createService();
            final WebCrawlerService webCrawlerService = WebCrawlerServiceFactory.getInstance().createService();
            // Stores the job. Its id is then found as the highest id among all jobs, which assumes
            // new jobs get the largest id. With no jobs, latestId stays 0.
            CrawlerDialog.addCrawlerJob(this.urlText, this.descriptionText, isRobot, threadCount, isLimit);

            // Need to determine the new ID. This is not the most efficient approach.
            List<CrawlerJob> jobs = dataService.getAllJobs();
            long latestId = 0L;
            for (CrawlerJob job : jobs) {
                if (job.getId() > latestId) {
                    latestId = job.getId();
                }
             }
             CrawlerJob dbCrawlerJob = dataService.getJobByID(latestId);
             // The job is added to the table before its crawl is launched.
             crawlerModel.addCrawlerJob(dbCrawlerJob);
             webCrawlerService.launchCrawl(latestId, observers);
            
            CrawlerDialog.this.dispose();
            return;
         } catch (CrawlerDataServiceException e) {
            LOG.error(e);
         } catch (CrawlerDataServiceUnavailableException e) {
            LOG.error(e);
         } catch (WebCrawlerServiceException e) {
            LOG.error(e);
         } catch (WebCrawlerServiceUnavailableException e) {
               LOG.error(e);
         }               
         catch (Exception e) {
            LOG.error(e);
         }
      }

      // Reached only when saving or launching threw an exception.
      JOptionPane.showMessageDialog(root, Messages.getString("CrawlerDialog.40"),  //$NON-NLS-1$
              Messages.getString("CrawlerDialog.41"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
   }
   
   /**
    * Resets all fields to the originally provided
    * values. These will be defaults unless a job 
    * was selected for modification.
    */
   private void reset()
   {
      // Restores the defaults, then reapplies the edited job's values, so Reset on an edit brings
      // back the stored job and not a blank form.
      clearValues();
      if (crawlerJob!= null) {
         setValues();
      }
      descriptionTextField.requestFocusInWindow();
   }
   
   
   private void getValues() {
      descriptionText = descriptionTextField.getText().trim();
      urlText = urlTextField.getText().trim();
      isRobot = robotCheckBox.isSelected();
      // Index 0 to 2 maps to 1 to 3 threads. For example, the third item gives threadCount 3.
      threadCount = threadComboBox.getSelectedIndex() + 1;
      // Inverted: a checked limit box stores false, which is passed on as traverseFolders.
      // setValues undoes the same inversion.
      isLimit = !limitCheckBox.isSelected();
   }
   private void clearValues() {
      descriptionTextField.setText( "" ); //$NON-NLS-1$
      // The URL field starts with a prefix, so it is never empty by default.
      urlTextField.setText( "http://" ); //$NON-NLS-1$
      limitCheckBox.setSelected( true );
      robotCheckBox.setSelected( false );
      threadComboBox.setSelectedIndex( 0 );
   }
   private void setValues() {
      final String description = crawlerJob.getJobDesc();
      descriptionTextField.setText( description );
      
      final String url = crawlerJob.getHttpURL();
      urlTextField.setText( url );
      // The URL of an existing job cannot be edited, and the modify path never writes it back.
      urlTextField.setEnabled( false );
      
      boolean limit = crawlerJob.isTraverseFolders();
      limitCheckBox.setSelected(!limit);
      
      int count = crawlerJob.getThreads();
      // A count outside 1 to the number of items leaves the current selection in place, which
      // after reset is index 0.
      if (count >= 1 && count <= threadComboBox.getItemCount()) {
          threadComboBox.setSelectedIndex( count - 1 );
      }
      
      boolean robot = crawlerJob.isRespectRobots();
      robotCheckBox.setSelected( robot );
   }
   
    /**
     * Returns whether or not there are any 
     * currently created crawl jobs.
     * 
     * @return whether any crawl jobs have been created.
     */
    public static boolean hasJobs() throws Exception
    {
       final DataService dataService = DataServiceFactory.getFactory().createService();
       
       final List<CrawlerJob> jobs = dataService.getAllJobs();
       // A null list and an empty list both give false. Exceptions from the data service propagate
       // to the caller.
       return ((jobs != null) && (!jobs.isEmpty()));
    }
   
   /**
    * Adds the specified crawler job with 
    * the specified parameters.
    * 
    * @param url the specified URL.
    * @param description the specified description.
    * @param isRobot whether or not the robots.txt is obeyed for the specified URL.
    * @param threadCount the number of threads to be used to crawl.
    * @param isLimit whether or not to limit the traversal of folders.
    * @throws Exception if there is an error adding the crawler job.
    */
   public static void addCrawlerJob(final String url, final String description,
                                    final boolean isRobot, final int threadCount, final boolean isLimit)
      throws Exception {
       System.out.println("Add crawl job");
       // The creation date is the current time as a java.sql.Date. getPath creates the crawler
       // folder on first use.
       final CrawlerJob cJob = new CrawlerJob(new Date((new java.util.Date()).getTime()), 1, 50000L,
               2147483648L,
               DOWNLOAD_TOKENS, true, (long)-1, (long)-1, url, 0L, description,
               getPath().getAbsolutePath(), 500, isRobot, false, 
               SCAN_TOKENS, threadCount, isLimit, 1L, "", null);
       
       // now insert the job.
       final DataService dataService = DataServiceFactory.getFactory().createService();
       // Any exception from createJob propagates, and the job is not stored.
       dataService.createJob(cJob);
       
       // Need to determine the new ID. This is not the most efficient approach.
       List<CrawlerJob> jobs = dataService.getAllJobs();
       long latestId = 0L;
       for (CrawlerJob job : jobs) {
           if (job.getId() > latestId) {
               latestId = job.getId();
           }
       }
   }
}
