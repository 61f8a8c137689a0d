package com.fendenor.ibc.summarization.service.common.configuration;

import java.io.File;

public final class SummaryConfiguration
{
	/**
	 * The default location of the stop words file
	 */
	public static final String DEFAULT_STOPWORDS_FILE = "/com/fendenor/ibc/stopwords.txt";
	
	/**
	 * The default location of the syllable dictionary
	 */
	public static final String DEFAULT_SYLLABLES_FILE = "/com/fendenor/ibc/c06d";
	public static final String DEFAULT_PROPS_FILE = "/com/fendenor/ibc/summary.properties";
	
	
    /**
     * Determines the location of the directory that accompanies WordNet.  If the directory does not exist,
     * then it is created.
     */
    public static void testSummaryDir( final String wordNetLoc )
    {
        // Keeps the path up to the first "WordNet", so "/opt/tools/WordNet/dict" becomes
        // "/opt/tools/". Without "WordNet", indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        File summaryDir = new File( wordNetLoc.substring( 0, wordNetLoc.indexOf( "WordNet" ) ) );

        // The result of mkdirs is ignored, so a failure to create the directory is not reported.
        if( !summaryDir.exists() )
            summaryDir.mkdirs();
    }
}
