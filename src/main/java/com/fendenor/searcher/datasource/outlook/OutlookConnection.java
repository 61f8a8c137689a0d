package com.fendenor.searcher.datasource.outlook;

import com.garrelio.connector.ms.outlook.Outlook;

/**
 * A connection to the Outlook application that the tasks run against
 */
public interface OutlookConnection {

    /**
     * @return the Outlook application, opened on first use, or null if
     * Outlook is not available
     */
    public Outlook getOutlook();
    
    /**
     * Release the Outlook application; the next getOutlook opens it again
     */
    public void closeOutlook();
}
