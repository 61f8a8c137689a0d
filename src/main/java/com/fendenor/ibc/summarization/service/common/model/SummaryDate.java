package com.fendenor.ibc.summarization.service.common.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SummaryDate
{
    /**
     * Gives an abbreviated weekday, then month-day-four-digit year. The weekday name follows the
     * default locale.
     */
    public static final String DATE_FORMAT = "EEE MM-dd-yyyy";
    
    /**
     * Returns the current date given the date format.
     * @return the date.
     */
    public static String returnDate()
    {
        Calendar cal = Calendar.getInstance();
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        
        return sdf.format( cal.getTime() );
    }

}
