package com.fendenor.searcher.datasource.outlook;

import com.garrelio.connector.ms.outlook.Outlook;

import org.apache.log4j.Logger;

/**
 * Runs outlook tasks against a connection, one at a time
 */
public final class OutlookExecutor {
    
    /**
     * The logger for this class
     */
    private static final Logger LOG = Logger.getLogger(OutlookExecutor.class);
    
    /**
     * The connection the tasks run against
     */
    private final OutlookConnection connection;
    
    /**
     * @param connection the connection the tasks run against
     */
    public OutlookExecutor(final OutlookConnection connection) {
        
        this.connection = connection;
    }
    
    /**
     * Run the task up to its number of attempts, until it has completed. A
     * failed attempt reconnects before the next one.
     * @param task the task to run
     * @throws OutlookException when Outlook is not available, or the last
     * attempt failed
     */
    public synchronized void execute(final OutlookTask task) throws OutlookException {
        
        Throwable failure = null;
        
        for (int i = 0; i < task.numberOfAttempts() && !task.hasCompleted(); i++) {
            
            final Outlook outlook = connection.getOutlook();
            
            if (outlook == null) {
                throw new OutlookException("Outlook is not available", failure);
            }
            
            try {
                task.execute(outlook);
                failure = null;
            } catch (RuntimeException e) {
                LOG.debug("Outlook task attempt " + (i + 1) + " failed", e);
                failure = e;
                connection.closeOutlook();
            }
        }
        
        if (failure != null) {
            throw new OutlookException("Outlook task failed", failure);
        }
    }
}
