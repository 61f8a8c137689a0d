/*
 * Returns the text after a path's last dot, so "a.pdf" gives "pdf". No dot, or only a leading dot,
 * gives an empty string.
 */
package com.fendenor.ibc.summarization.service.common.utils;

public class CategoryUtils {

	public static String getExtension(String filePath){
		String extension = "";
		int index = 0;
		index = filePath.lastIndexOf(".");
		if ( index > 0 ) {
			extension = filePath.substring(index + 1, filePath.length());
		}
		
		return extension;
	}

}
