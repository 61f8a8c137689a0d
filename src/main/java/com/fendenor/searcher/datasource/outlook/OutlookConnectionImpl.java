package com.fendenor.searcher.datasource.outlook;

import com.garrelio.connector.ms.outlook.Outlook;

import org.apache.log4j.Logger;

/**
 * Connects to Outlook through the connector. Building it is cheap: Outlook
 * is only opened on the first getOutlook.
 */
public final class OutlookConnectionImpl implements OutlookConnection {
    
    /**
     * The logger for this class
     */
    private static final Logger LOG = Logger.getLogger(OutlookConnectionImpl.class);
    
    /**
     * The open Outlook application, null until opened
     */
    private Outlook outlook = null;
    
    /**
     * Creates the connection without opening Outlook
     */
    public OutlookConnectionImpl() {
        
    }
    
    /**
     * @return the Outlook application, or null if it can't be opened; never
     * throws
     */
    public synchronized Outlook getOutlook() {
        
        if (outlook == null) {
            try {
                outlook = new Outlook();
            } catch (Throwable t) {
                LOG.debug("Outlook is not available", t);
            }
        }
        
        return outlook;
    }
    
    /**
     * Release the Outlook application
     */
    public synchronized void closeOutlook() {
        
        outlook = null;
    }
}
