/*
 * Reads the ITSP directory header from a ChmSeg cursor, keeping the header length, directory block
 * length, index depth and root, and the first and last PMGL block numbers. Other fields are read
 * and dropped to keep the cursor in step.
 */
package com.fendenor.parser.service.extract.chm.support;

public final class ChmItspHeader {
	
    public static final int LEN_MAX = 84;
    
    private byte[]  signature = ChmSeg.string2AsciiBytes("ITSP");   /* 0-3          */
    private int      header_len;                    /* 8-11         */
    private long     dir_blocklen;
    private int      index_depth;
    private int      index_root;
    private int      first_pmglblock;
    private int      last_pmglblock;


    /**************************************************************************/
    public int getHeaderLen() { return header_len; }
    public long getDirBlocklen() { return dir_blocklen; }
    public int getIndexDepth() { return index_depth; }
    public int getIndexRoot() { return index_root; }
    public int getFirstPmglblock() { return first_pmglblock; }
    public int getLastPmglblock() { return last_pmglblock; }
    
    /**************************************************************************/
    public ChmItspHeader(ChmSeg cc) {
        // With a mismatched signature nothing is read and every int or long field stays 0.
        if (cc.compareTo(signature) == 0) {
        	cc.getInt();
            this.header_len= cc.getInt();
        	cc.getInt();
            // Read through getUInt and held in a long, unlike the int fields around it.
            this.dir_blocklen = cc.getUInt();
            cc.getInt();
            this.index_depth = cc.getInt();
            this.index_root = cc.getInt();
            this.first_pmglblock = cc.getInt();
            this.last_pmglblock = cc.getInt();
            // The trailing reads, both GUIDs included, move the cursor past the rest of the
            // header.
            cc.getUInt();
            cc.getInt();                      // block_count
            cc.getUInt();
            cc.getBytes(16);                  // guid
            cc.getBytes(16);                  // guid2
        }
    }

}
