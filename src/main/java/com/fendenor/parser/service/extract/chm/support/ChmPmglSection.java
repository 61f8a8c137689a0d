/*
 * Parses one PMGL directory block from a ChmSeg. After the signature and four header values, the
 * bytes before the trailing free space are decoded into FileEntry records, each a name followed by
 * compression type, offset and length. resolveEntry then looks a name up among the records
 * gathered.
 */
package com.fendenor.parser.service.extract.chm.support;

import java.util.ArrayList;

public final class ChmPmglSection {
	
	private byte[] signature = ChmSeg.string2AsciiBytes("PMGL");
    private long free_space;
    private long unknown_0008;
    private int block_prev;
    private int block_next;
    private ArrayList<FileEntry> fileEntries = new ArrayList<>();
    
    /**************************************************************************/
    
    public byte[] getSignature() { return signature; }
    public void setSignature(byte[] signature) {
              this.signature = signature;
    }
    
    public long getFreeSpace() { return free_space; }
    public void setFreeSpace(long freeSpace) {
              this.free_space = freeSpace;
    }
    
    public long getUnknown0008() { return unknown_0008; }
    public void setUnknown0008(long unknown0008) {
              this.unknown_0008 = unknown0008;
    }
    
    public int getBlockPrev() { return block_prev; }
    public void setBlockPrev(int blockPrev) {
              this.block_prev = blockPrev;
    }
    
    public int getBlockNext() { return block_next; }
    public void setBlockNext(int blockNext) {
              this.block_next = blockNext;
    }
    
    public ArrayList<FileEntry> getFileEntries() { return fileEntries; }
    public void setFileEntries(ArrayList<FileEntry> fileEntries) {
              this.fileEntries = fileEntries;
    }
    /**************************************************************************/
    public FileEntry resolveEntry(String filename)
    {
    	FileEntry fe = null;
    	// Linear scan returning the first entry whose name equals filename exactly, with case
    	// counted; null when none matches or the list is empty.
    	for (int i = 0; i < fileEntries.size(); i++) {
    		FileEntry candidate = fileEntries.get(i);
    		if (filename.compareTo(candidate.getEntryName()) == 0) {
    			fe = candidate;
                break;
    		}
    	}
    	return fe;
    }
    
    /**************************************************************************/
    public ChmPmglSection(ChmSeg cc) {
        if (cc.compareTo(signature) == 0)
        {
        	this.free_space = (cc.getUInt());
        	this.unknown_0008 = (cc.getUInt());
        	this.block_prev = (cc.getInt());
        	this.block_next = (cc.getInt());

        	// A free_space outside 0 to the remaining byte count leaves the entry list empty
        	// instead of reading past the block.
        	if (free_space < 0 || free_space > cc.getLeft()) {
        		return;
        	}
        	// The entry area is copied into its own segment, e.g. 4000 bytes left and 200 free
        	// gives a 3800-byte area.
        	ChmSeg cs = new ChmSeg(cc.getBytes((int)(cc.getLeft() - free_space)));
        	FileEntry tmp;
        	String name;
        	int namelen = 0;
        	while (cs.getLeft() > 0)
        	{
        		long rawNameLen = cs.getEncint().longValue();
        		// A name length beyond what remains stops the loop, keeping the entries already
        		// added.
        		if (rawNameLen < 0 || rawNameLen > cs.getLeft()) {
        			break;
        		}
        		namelen = (int) rawNameLen;
        		name = cs.getUtfString(namelen);
        		tmp = new FileEntry(name);
        		// After the name come three encoded integers in fixed order: compression type,
        		// offset, length.
        		tmp.setCompressType(CompressType.getValueOf(cs.getEncint().intValue()));
        		tmp.setOffset(cs.getEncint());
        		tmp.setLength(cs.getEncint());
        		this.fileEntries.add(tmp);
        	}
        }
    }

}
