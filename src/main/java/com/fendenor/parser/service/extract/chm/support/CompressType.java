/*
 * Maps a section number to a compression kind: 0 uncompressed, 1 compressed, anything else
 * unknown.
 */
package com.fendenor.parser.service.extract.chm.support;

public enum CompressType {
	
	CHM_UNCOMPRESSED,
	CHM_COMPRESSED,
	CHM_UNKNOWN;

	public  static CompressType getValueOf(int curSect) {
		if (0 == curSect) return CHM_UNCOMPRESSED;
		if (1 == curSect) return CHM_COMPRESSED;
		return CHM_UNKNOWN;
	}
	
}
