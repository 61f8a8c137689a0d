/*
 * Keeps a single shared map from tag keys to rule strings, filled once during class initialization
 * from the file at EntityExtractionConfiguration.rulesetFile. That path must be set before PTRMap
 * is first used, because the constructor reads it. Each line is split at its first space into a
 * key and a value. Callers reach the map through getInstance and can add, replace or remove rules
 * while the program runs.
 */
package com.fendenor.ibc.entityextraction.service.common.configuration;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class PTRMap {
	private static final Logger LOG = Logger.getLogger(PTRMap.class);
	/**
	 * Created eagerly, so the ruleset file is read as soon as the class is initialized.
	 */
	private static PTRMap ptrMap = new PTRMap();
	private Map<String, String> rulesMap;
	
	private PTRMap() {
		rulesMap = new HashMap<String, String>();
		populateMap();
	}
	
	public String getRule(String key) {
		return rulesMap.get(key);
	}

	public void addRule(String key, String value) {
		rulesMap.put(key, value);
	}
	
	public void removeRule(String key) {
		rulesMap.remove(key);
	}
	
	public static PTRMap getInstance() {
		return ptrMap;
	}
	
	/**
	 * Logs every entry as key_value on its own line at debug level. The order follows HashMap
	 * iteration and is not fixed.
	 */
	public void printAll() {
		StringBuffer sb = new StringBuffer();
		String ruleName;
		Iterator<String> it = rulesMap.keySet().iterator();
		
		while(it.hasNext()) {
			Object o = it.next();
			ruleName = rulesMap.get(o);
			sb.append(o.toString() + "_" + ruleName + "\n");
		}
		LOG.debug(sb.toString());
	}
	
	private void populateMap() {
		LOG.debug("Populating Map with Penn Treebank tags.");
		BufferedReader br = null;
		
		try {
			File rulesetFile = new File(EntityExtractionConfiguration.rulesetFile);
			br = new BufferedReader(new FileReader(rulesetFile));
			String line;
			int idx;
			String key;
			String value;

			while(br.ready()) {
				line = br.readLine();
				// For example, "NN noun, singular" gives key "NN" and value "noun, singular". A
				// line with no space is skipped, and a repeated key keeps its last value.
				idx = line.indexOf(" ");
				if (idx < 0) {
					continue;
				}
				key = line.substring(0, idx);
				value = line.substring(idx+1, line.length());
				rulesMap.put(key, value);
			}
		} catch (IOException e) {
			// The error is only logged, so the map keeps whatever lines were read before the
			// failure.
			LOG.error("IOException occurred: " + e.getMessage());
		} finally {
			try {
				if (br != null) {
					br.close(); 
				}
			} catch (IOException e) {
				LOG.error("Error closing stream: " + e.getMessage());
			}
		}
	}
}
