package com.fendenor.searcher.datasource.outlook;

import com.fendenor.searcher.datasource.outlook.task.ExploreParentTask;
import com.fendenor.searcher.datasource.outlook.task.GetAttachmentsTask;
import com.fendenor.searcher.datasource.outlook.task.GetContactsTask;
import com.fendenor.searcher.datasource.outlook.task.GetFileTask;
import com.fendenor.searcher.datasource.outlook.task.GetFolderFromCollectionTask;
import com.fendenor.searcher.datasource.outlook.task.GetFolderTask;
import com.fendenor.searcher.datasource.outlook.task.GetFoldersFromFolderTask;
import com.fendenor.searcher.datasource.outlook.task.GetFoldersTask;
import com.fendenor.searcher.datasource.outlook.task.GetItemFromCollectionTask;
import com.fendenor.searcher.datasource.outlook.task.GetItemTask;
import com.fendenor.searcher.datasource.outlook.task.GetItemsFromFolderTask;
import com.fendenor.searcher.datasource.outlook.task.OpenTask;
import com.fendenor.searcher.search.SearchHit;
import com.garrelio.connector.ms.outlook.folder.FoldersCollection;
import com.garrelio.connector.ms.outlook.folder.OutlookFolder;
import com.garrelio.connector.ms.outlook.item.ItemsCollection;
import com.garrelio.connector.ms.outlook.item.OutlookItem;

/**
 * This class manages an instance of Outlook for the requests that need
 * to be performed on the data source
 */
public class OutlookManager {
    
    /**
     * The shared instance of this class
     */
    private static OutlookManager instance = null;
    
    /**
     * Executes the tasks against the outlook connection
     */
    private final OutlookExecutor executor;
    
    /**
     * Field initialisers run before the constructor body, so the connection already exists when
     * the executor is built from it.
     */
    private final OutlookConnection connection = new OutlookConnectionImpl();
    
    /**
     * Creates the manager with its own outlook connection and executor
     */
    public OutlookManager() {
        
        executor = new OutlookExecutor(connection);
    }
    
    /**
     * @return the single instance of this class that is shared across the
     * entire application
     */
    public static synchronized OutlookManager getInstance() {
        
        // The instance is created lazily on first use. The method is synchronized, so two threads
        // cannot each create one.
        if (instance == null) 
            instance = new OutlookManager();
        
        return instance;
    }
    
    /**
     * Perform an outlook task
     * @param task the task to perform
     */
    public void performTask(OutlookTask task) throws OutlookException {
        
        // Exceptions from the executor reach the caller unchanged.
        executor.execute(task);
    }
    
    /**
     * Get the folders in the outlook data source
     * @return a task loaded with all of the folders in the outlook data source
     */
    public GetFoldersTask getFolders() throws OutlookException {
        
        // Every query method below follows the same steps: build the task, hand it to the
        // executor, then return the same task so the caller can read its results. If execute
        // throws, nothing is returned.
        GetFoldersTask task = new GetFoldersTask();
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get all of the sub folders for a given folder
     * @param folder the folder to list the folders for
     * @return a task loaded with all of the subfolders under a folder in the
     * outlook data source
     */
    public GetFoldersFromFolderTask getFolders(OutlookFolder folder) 
    													throws OutlookException {
        
        // Lists only the folders under the given folder, unlike the no-argument overload.
        GetFoldersFromFolderTask task = new GetFoldersFromFolderTask(folder);
         
        executor.execute(task);
        
        return task;
    }
    
    /**
     * @return true iff the outlook data source is open
     */
    public boolean isOpen() {
        
        // Only reads the connection's state and does not go through the executor. It is true as
        // long as the connection holds an Outlook object.
        return connection.getOutlook() != null;
    }
    
    /**
     * Get a folder object based on some search database source path 
     * @param sourcePath the source path to the folder
     * @return a task loaded with the folder
     */
    public GetFolderTask getFolder(String sourcePath) throws OutlookException {
        
        GetFolderTask task = new GetFolderTask(sourcePath);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get the items of a folder
     * @param folder the folder to list the items for
     * @return a task loaded with the items of the folder
     */
    public GetItemsFromFolderTask getItems(OutlookFolder folder) 
    													throws OutlookException {
        
        GetItemsFromFolderTask task = new GetItemsFromFolderTask(folder);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get an outlook item based on a source path
     * @param uri the uri to the outlook item we're looking for
     * @return the task to perform to get this item with the results
     */
    public GetItemTask getItem(String uri) throws OutlookException {
        
        GetItemTask task = new GetItemTask(uri);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get the attachments for a particular outlook item
     * @param item an outlook item
     * @return the attachments for that outlook item
     */
    public GetAttachmentsTask getAttachments(OutlookItem item) 
    													 throws OutlookException {
        
        GetAttachmentsTask task = new GetAttachmentsTask(item);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get an item at a particular index from an items collection
     * @param items a collection of outlook items
     * @param index the index to the item in the collection
     * @return a task loaded with the results of getting the item
     */
    public GetItemFromCollectionTask getItemFromCollection(ItemsCollection items, 
    															   int index)
    																throws
    																OutlookException {
        
        // The index is passed through unchanged; this method does no range check.
        GetItemFromCollectionTask task = new GetItemFromCollectionTask(
                items, index);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get a folder from a collection of folders based on the index to it
     * @param folders a list of outlook folders
     * @param index   the index to folder in the collection
     * @return a task loaded with the value of the folder at the index of the
     * collection
     */
    public GetFolderFromCollectionTask getFolderFromCollection(
            FoldersCollection folders, int index) throws OutlookException {
     
        GetFolderFromCollectionTask task = new GetFolderFromCollectionTask(
                folders, index);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get the actual file for an outlook attachment
     * @param searchHit the search hit of the attachment
     * @param isDelete  whether to delete the temporary file or not
     * @return a task loaded with the file path for the attachment 
     */
    public GetFileTask getFile(SearchHit searchHit, boolean isDelete) throws
    																OutlookException {
        
        // isDelete is handed to the task, which decides what to do with the temporary file.
        GetFileTask task = new GetFileTask(searchHit, isDelete);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Explore the parent folder for the outlook item
     * @param searchHit the search hit of the file to explore
     * @return the executed task
     */
    public ExploreParentTask exploreParent(SearchHit searchHit) throws
    																OutlookException {
        
        ExploreParentTask task = new ExploreParentTask(searchHit);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Open the item
     * @param searchHit the search hit of the item
     * @return the executed task
     */
    public OpenTask open(SearchHit searchHit) throws OutlookException {
        
        OpenTask task = new OpenTask(searchHit);
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Get all of the contacts for the outlook instance
     * @return the task loaded with the contacts
     */
    public GetContactsTask getContacts() throws OutlookException {
        
        GetContactsTask task = new GetContactsTask();
        
        executor.execute(task);
        
        return task;
    }
    
    /**
     * Close the outlook instance
     */
    public void close() {
        
        // Closes the connection directly rather than through the executor. The shared instance
        // stays registered, so getInstance still returns this manager after it is closed.
        connection.closeOutlook();
    }
}
