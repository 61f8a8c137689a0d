package com.fendenor.ibc.summarization.service.server.graph.data;

import com.fendenor.ibc.summarization.service.common.model.TextFile;

import java.util.LinkedList;
import java.util.List;

/**
 * This class serves the purpose of storing data for a specific graphing session.
 * It adopts the singleton pattern so that data is always retrieved where it is asked
 * from.
 * 
 */
public class GraphData {
	
	//Graph data to be returned when called.
	public static GraphData uniqueInstance = new GraphData();

	//Data to be stored.
	private List<TextFile> dataFiles;

	/**
	 * Defined privately so that only target is the unique instance above.
	 */
	private GraphData(){
		dataFiles = new LinkedList<TextFile>();
	}
	
	/**
	 * Returns current instance of graph data.
	 */
	public static GraphData getInstance(){
		return uniqueInstance;
	}
	
	/**
	 * Returns the live list, so changes made by callers are seen by every finder reading
	 * GraphData.
	 */
	public List<TextFile> getDataFiles() {
		return dataFiles;
	}

	public void addToDataFiles(TextFile tf) {
		dataFiles.add(tf);
	}
	
	/**
	 * Will clear data files of graph data.
	 */
	public void clearDataFiles(){
		// Every finder reads this one shared list, so clearing it empties the input for all later
		// graphs.
		dataFiles.clear();
	}
}
