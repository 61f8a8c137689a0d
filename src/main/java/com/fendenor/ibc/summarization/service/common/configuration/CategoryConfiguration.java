package com.fendenor.ibc.summarization.service.common.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * Category settings are held in static fields that only setDictDir fills. Until it runs, the
 * numbers are 0 and the strings are null, apart from miscString.
 */
public class CategoryConfiguration
{
	private static final Logger LOG =
		Logger.getLogger( CategoryConfiguration.class );
		
	public static final String DEFAULT_PROPS_FILE = "/com/fendenor/ibc/categories.properties";
	
	public static String docTypeRulesetDir;
	public static String miscString = "MISC";
	public static int relevancyThreshold;
	public static int tagCountThreshold;
	public static int kemlCategoriesMax;
	public static String headerRuleSetTag;
	public static String titleRuleSetTag;
	public static String headerPrepend;
	public static String titlePrepend;
	
    private static final String clientDictProp = "com.ibc.wordnet.dir";
	public static int threadSleepTime;
	public static double inclusionRatio;
	
	/**
	 * Sets up the word net dictionary directory based on operating system
	 */
	public static void setDictDir()
	{
		try {
			Properties p = new Properties();
			InputStream in = CategoryConfiguration.class.getResourceAsStream( DEFAULT_PROPS_FILE );
			try {
				p.load( in );
			} finally {
				if( in != null ) {
					in.close();
				}
			}
			
			docTypeRulesetDir = p.getProperty( "DtRulesetDir" );
			// A missing or non-numeric property makes parseInt or parseDouble throw
			// NumberFormatException, which the IOException catch below does not handle.
			relevancyThreshold = Integer.parseInt( p.getProperty( "RelevancyThreshold" ) );
			tagCountThreshold = Integer.parseInt( p.getProperty( "TagCountThreshold" ) );
			kemlCategoriesMax = Integer.parseInt( p.getProperty( "KemlCategoryMax" ) );
			headerRuleSetTag = p.getProperty( "HeaderRuleSetTag" );
			headerPrepend = p.getProperty( "HeaderRuleSetPrepend" );
			titleRuleSetTag = p.getProperty( "TitleRuleSetTag" );
			titlePrepend = p.getProperty( "TitleRuleSetPrepend" );
			
			threadSleepTime = Integer.parseInt( p.getProperty( "KeThreadSleepTime" ) );
			inclusionRatio = Double.parseDouble( p.getProperty( "KeInclusionRatio" ) );
			
			String wordNetDict = p.getProperty( "WordNetDict" );
			// A value in the system property com.ibc.wordnet.dir overrides the per-OS directories
			// in the properties file.
			String wordNetLoc = System.getProperty( clientDictProp );
			
			LOG.info( "Location of word net files: " + wordNetLoc );
			
			if( wordNetLoc == null ) {
				// os.name is lowercased first because returnOs matches lowercase substrings.
				switch( returnOs( System.getProperty( "os.name" ).toLowerCase() ) ) {
					case VISTA:
						wordNetLoc = p.getProperty( "VistaWordnetDictDir" );
						break;
					case LINUX:
						wordNetLoc = p.getProperty( "UnixWordnetDictDir" );
						break;
					default:
						wordNetLoc = p.getProperty( "XPWordnetDictDir" );
						break;
				}
			}
			
			// The two parts are joined with no separator, so the dictionary directory must end
			// with one or WordNetDict must start with one.
			System.setProperty( "wordnet.database.dir", wordNetLoc + wordNetDict ); 
			LOG.info( "Final WordNet DB Dir: " + System.getProperty( "wordnet.database.dir" ) );
			
		} catch( IOException e ) {
			LOG.error( "Could not load Word Net Dictionary location: " + e.getMessage() );
		}
	}
	
    /**
     * The checks run in order. A name containing "vis", or both "nt" and "unknown", or any Windows
     * other than XP, such as "windows 10", gives VISTA. "nix" or "nux" gives LINUX. Anything else
     * gives XP, so "linux" maps to LINUX and "windows xp" and "mac os x" map to XP.
     */
    private static OperatingSystem returnOs( final String osVar )
    {
        if( osVar.contains( "vis" ) || ( osVar.contains( "nt" ) && osVar.contains( "unknown" ) )
                || ( osVar.startsWith( "windows" ) && !osVar.contains( "xp" ) ) ) {
        	return OperatingSystem.VISTA;
        } else if( osVar.contains( "nix" ) || osVar.contains( "nux" ) ) {
            // if the os is unix or linux
            return OperatingSystem.LINUX;
        } else {
        	return OperatingSystem.XP;
        }
    }
}
