/*
 * Works out the file paths of the NLP models and keeps them in public static fields that other
 * classes read. loadModelFiles reads PROPS_FILE from the classpath and picks a base directory: the
 * com.ibc.ee.dir system property if it is set, otherwise a per-OS directory property chosen
 * through returnOs. It then prefixes that directory to each Eng model name. The fields stay null
 * until loadModelFiles runs. An IOException while loading is only logged, and no field is
 * assigned.
 */
package com.fendenor.ibc.entityextraction.service.common.configuration;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class EntityExtractionConfiguration {
	public static final Logger LOG = Logger.getLogger(EntityExtractionConfiguration.class);
	public static final String PROPS_FILE = "/com/fendenor/ibc/ee.properties";
	public static String rulesetFile; 
	public static String chunkerModel; 
	public static String posTagModel; 
	public static String posTagDict;
	public static String sentdetectModel; 
	public static String tokModel; 
	public static String nameFindDir;
	
	/**
	 * Name of the system property that, when set, overrides the per-OS directory entirely.
	 */
	private final static String clientModelProp = "com.ibc.ee.dir";
	
	public static void loadModelFiles() {
		Properties p;

		try {			
			p = new Properties();
			try (InputStream in = EntityExtractionConfiguration.class.getResourceAsStream(PROPS_FILE)) {
				p.load(in);
			}
			

			String modelFilesLoc = System.getProperty(clientModelProp);
			// Only English keys are read; the prefix builds key names such as EngSentModel.
			String lang = "Eng";
			OperatingSystem os = returnOs(System.getProperty("os.name").toLowerCase());
			
			// XP reads XPDir, VISTA reads Win7Dir, and LINUX or any other value reads UnixDir.
			if (modelFilesLoc == null) {
				switch(os) {
				case XP:
					modelFilesLoc = p.getProperty("XPDir");
					break;
				case VISTA:
					modelFilesLoc = p.getProperty("Win7Dir");
					break;
				case LINUX:
				default:
					modelFilesLoc = p.getProperty("UnixDir");
					break;
				}
			}
			
			// Names are appended with no separator. For example, "/models/" + "sent.bin" gives
			// "/models/sent.bin", so the directory value needs a trailing separator. A missing key
			// makes getProperty return null, and the path then ends in the text "null".
			chunkerModel = modelFilesLoc + p.getProperty(lang + "ChunkerModel");
			posTagModel = modelFilesLoc + p.getProperty(lang + "PosTagModel");
			posTagDict = modelFilesLoc + p.getProperty(lang + "PosTagDict");
			sentdetectModel = modelFilesLoc + p.getProperty(lang + "SentModel");
			tokModel = modelFilesLoc + p.getProperty(lang + "TokenModel");
			nameFindDir = modelFilesLoc + p.getProperty(lang + "NameFindDir");
			rulesetFile = modelFilesLoc + p.getProperty(lang + "PTRuleset");
			
		} catch (IOException e) {
			LOG.error("Could not load properties file" + PROPS_FILE + ". Error: " + e.getMessage());
		}
	}
	
	/**
	 * Input is the lower-cased os.name: "vis", or "nt" with "unknown", or any Windows other than
	 * XP, such as "windows 10", gives VISTA; "nix" or "nux" gives LINUX; anything else, such as
	 * "windows xp" or "mac os x", gives XP.
	 */
	private static OperatingSystem returnOs(String osVar) {
		// Tests run in order and the first match wins. "linux" fails the Windows tests and matches
		// "nux", giving LINUX; "sunos" matches nothing and falls through to XP.
		if (osVar.contains("vis") || (osVar.contains("nt") && osVar.contains("unknown"))
				|| (osVar.startsWith("windows") && !osVar.contains("xp"))) {
			return OperatingSystem.VISTA;
		} else if (osVar.contains("nix") || osVar.contains("nux")) {
			return OperatingSystem.LINUX;
		} else {
			return OperatingSystem.XP;
		}
	}
}
