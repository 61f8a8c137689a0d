/*
 * Reads the ITSF header from a ChmSeg cursor in field order, keeping the version, language id and
 * the directory and data offsets. Fields that are not kept are still read, so the cursor stays
 * aligned with the layout noted beside each field.
 */
package com.fendenor.parser.service.extract.chm.support;

import java.math.BigInteger;

public final class ChmItsfHeader {
	
    public static final int LEN_MAX = 96;
	
    private byte[]  signature = ChmSeg.string2AsciiBytes("ITSF");		/* 0-3 */
    private int     version;								/* 4-7 */
    private long    lang_id;								/* 20-23 */
    private BigInteger    dir_offset;							/* 72-79 */
    private BigInteger    dir_len;								/* 80-87 */
    private BigInteger    data_offset;							/* 88-95 */
    
    /**************************************************************************/
    public byte[] getSignature() { return signature; }
    public void setSignature(byte[] signature) {
              this.signature = signature;
    }
    public int getVersion() { return version; }
    public void setVersion(int version) {
        this.version = version;
    }
    
    public long getLangID() { return lang_id; }   
    public BigInteger getDirOffset() { return dir_offset; }
    public BigInteger getDataOffset() { return data_offset; }
    
    
    /**************************************************************************/
    public ChmItsfHeader(ChmSeg cc) {
        // Parsing happens only when the signature matches; otherwise version and lang_id stay 0
        // and all three offsets stay null.
        if (cc.compareTo(signature) == 0) {
        	
        	this.version = cc.getInt();
        	cc.getInt();                      // header_len
        	cc.getInt();                      // unknown_000c
        	cc.getUInt();                     // last_modified
        	this.lang_id = cc.getUInt();
        	cc.getBytes(16);                  // dir_uuid
        	cc.getBytes(16);                  // stream_uuid
        	// Two unlabeled 64-bit values are consumed only to reach dir_offset.
        	cc.getUlong();
        	cc.getUlong();
        	this.dir_offset = cc.getUlong();
        	// For versions other than 3, dir_len sets the data offset below: dir_offset 96 plus
        	// dir_len 4000 gives 4096.
        	this.dir_len = cc.getUlong();
        	// only version 3 headers store the data offset explicitly
        	this.data_offset = (this.version == 3)?(cc.getUlong()):
        	   this.dir_offset.add(this.dir_len);
        }
    }

}
