package com.fendenor.parser.service.extract.chm.support;

/**
 * Index entry holding a name, its length and a block number.
 */
public final  class IndexEntry {
    private int nameLen;
    
    private String entryName;

    private int nBlock;
    
    /**
	 * @return Returns the nameLen.
	 */
	public int getNameLen() {
		return nameLen;
	}
	
	/**
	 * @param nameLen The nameLen to set.
	 */
	public void setNameLen(int nameLen) {
		this.nameLen = nameLen;
	}
	
	/**
	 * @return Returns the name.
	 */
	public String getEntryName() {
		return entryName;
	}
	
	/**
	 * @param name The name to set.
	 */
	public void setEntryName(String name) {
		this.entryName = name;
	}
	
	/**
	 * @return Returns the nBlock.
	 */
	public int getNBlock() {
		return nBlock;
	}
	
	/**
	 * @param block The nBlock to set.
	 */
	public void setNBlock(int block) {
		// Changing the name through this setter leaves nameLen as it was.
		nBlock = block;
	}
	
	/**
	 * nameLen is the char count of s, so "/a.htm" gives 6; a null s throws NullPointerException.
	 */
	public IndexEntry(String s) {
		this.entryName = s;
		this.nameLen = s.length();
	}
    
}
