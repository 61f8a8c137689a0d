/*
 * Maps file extensions to file type names, with a separate parent name kept alongside; addFileType
 * fills the map and getFileType looks an extension up, throwing FileTypeException when it is
 * absent.
 */
package com.fendenor.ibc.summarization.service.common.model.categorization;

import com.fendenor.ibc.summarization.service.common.exceptions.FileTypeException;

import java.util.HashMap;
import java.util.Map;

public class FileCategory {
	private Map<String, String> fileExtensions;
	private String parent;
	
	public FileCategory() {
		fileExtensions = new HashMap<String, String>();
	}
	
	public boolean contains(String key) {
		return fileExtensions.containsKey(key);
	}
	
	
	public String getFileType(String extension) throws FileTypeException{
		String fileType = "";
		// The check uses containsKey, so an extension added with a null type returns null instead
		// of throwing.
		if(fileExtensions.containsKey(extension)) {
			fileType = fileExtensions.get(extension);
		} else {
			throw new FileTypeException("Extension: " + extension + " was not found.");
		}
		return fileType;
	}
	
	public void addFileType(String fileExt, String fileType) {
		// A repeated extension replaces its earlier type.
		fileExtensions.put(fileExt,fileType);
	}
	
	public void clear() {
		fileExtensions.clear();
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}	
}
