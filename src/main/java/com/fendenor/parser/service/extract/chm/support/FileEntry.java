package com.fendenor.parser.service.extract.chm.support;

import java.math.BigInteger;

/**
 * Describes one entry by name, compress type, offset and length.
 */
public final class FileEntry {
	private String entryName;

	private CompressType compressType;

	/**
	 * BigInteger lets offset and length hold values beyond the range of long.
	 */
	private BigInteger offset;
	
	private BigInteger length;
	
	/**
	 * Only the name is stored here; compress type, offset and length stay null until their setters
	 * run.
	 */
	public FileEntry(String s) {
		this.setEntryName(s);
	}
	
	/**
	 * @param length
	 *            The length to set.
	 */
	public void setLength(BigInteger length) {
		this.length = length;
	}

	/**
	 * @return Returns the length.
	 */
	public BigInteger getLength() {
		return length;
	}

	/**
	 * @param offset
	 *            The offset to set.
	 */
	public void setOffset(BigInteger offset) {
		this.offset = offset;
	}

	/**
	 * @return Returns the offset.
	 */
	public BigInteger getOffset() {
		return offset;
	}

	

	public void setCompressType(CompressType compressType) {
		this.compressType = compressType;
	}

	public CompressType getCompressType() {
		return compressType;
	}
	
	public void setEntryName(String entryName) {
		this.entryName = entryName;
	}
	
	public String getEntryName() {
		return entryName;
	}
	
}
