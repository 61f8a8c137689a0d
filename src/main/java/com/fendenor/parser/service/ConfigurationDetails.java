package com.fendenor.parser.service;

import java.util.List;
import java.util.Map;

/*
 * This class merely holds information parsed from an XMLhandler.
 * It can be set or reset; however, for all intents and
 * purposes one should not known the details going on under
 * the hood as to avoid intermingling with other aspects of
 * parser functionality including parser configurations.
 */
public class ConfigurationDetails {

	private Map<String, String> designatorsMap;
	private Map<String, String> filtersMap;
	private List<String> invalidExtensions;
	private boolean parseUnknownFiles;
	private Long maxSize;//maximum file size in MB
	private String unknownParser;
	private boolean parseFileNames;
	private Map<String, Long> fileMaxSizes;
	
	/**
	 * Collections are stored as passed, not copied, and reset() and addMaxSize() change them in
	 * place. Callers must pass mutable collections and will see those changes.
	 */
	public ConfigurationDetails(Map<String, String> designatorsMap, Map<String, String> filtersMap, List<String> invalidExtensions, boolean parseUnknownFiles, 
			Long maxSize, String unknownParser, Map<String, Long> fileMaxSizes, boolean parseFileNames){
		this.designatorsMap = designatorsMap;
		this.filtersMap = filtersMap;
		this.invalidExtensions = invalidExtensions;
		this.parseUnknownFiles = parseUnknownFiles;
		this.maxSize = maxSize;
		this.unknownParser = unknownParser;
		this.fileMaxSizes = fileMaxSizes;
		this.parseFileNames = parseFileNames;
	}
	
	public final Map<String,String> getDesignatorsMap(){
		return designatorsMap;
	}
	
	public final Map<String,String> getFiltersMap(){
		return filtersMap;
	}
	
	public final List<String> getInvalidExtensions(){
		return invalidExtensions;
	}
	
	public final boolean isParseUnknownFiles(){
		return parseUnknownFiles;
	}
	
	public final boolean isParseFileNames(){
		return parseFileNames;
	}
	
	public final Long getMaxSize(){
		return maxSize;
	}
	
	public final String getUnknownParser(){
		return unknownParser;
	}
	
	/**
	 * Returns null when no per-type size was added. ParserFactory then falls back to getMaxSize().
	 */
	public final Long getFileMaxSize(String key){
		return fileMaxSizes.get(key);
	}
	
	public final void addMaxSize(String key, Long maxSize){
		fileMaxSizes.put(key, maxSize);
	}
	
	public final void setMaxSize(Long maxSize){
		this.maxSize = maxSize;
	}
	
	public final void setUnknownParser(String unknownParser){
		this.unknownParser = unknownParser;
	}
	
	/**
	 * Collections are cleared in place, so lists and maps returned earlier by the getters become
	 * empty too. The two boolean flags keep their values.
	 */
	public final void reset(){
		getDesignatorsMap().clear();
		filtersMap.clear();
		getInvalidExtensions().clear();
		fileMaxSizes.clear();
		setMaxSize(null);
		setUnknownParser(null);
	}
}
