package com.fendenor.searcher.datasource.outlook;

import com.garrelio.connector.ms.outlook.Outlook;

/**
 * Implements a generic task design pattern for performing tasks against the
 * outlook data source
 */
public interface OutlookTask {

    /**
     * Execute the command on the outlook data source
     * @param outlook a possibly null outlook object reference that means outlook
     *                is not initialized at this point
     */
    public void execute(Outlook outlook);
    
    /**
     * @return the number of attempts this task has made to be executed
     */
    public int numberOfAttempts();
    
    /**
     * @return true iff the task has been executed to completion
     */
    public boolean hasCompleted();

}
