/*
 * Reads the LZXC control data from a ChmSeg, keeping the reset interval and the window size.
 */
package com.fendenor.parser.service.extract.chm.support;

public final class ChmLzxcControlData {
	
	private byte[] signature = ChmSeg.string2AsciiBytes("LZXC");
	private long version;
	private long resetInterval;
	private long windowSize;
	
	public long getResetInterval() { return resetInterval; }
	public long getWindowSize() { return windowSize; }
	
	/**************************************************************************/

    public ChmLzxcControlData(ChmSeg cc) {
        // A leading 32-bit value is consumed before the signature is compared.
        cc.getUInt();
        if (cc.compareTo(signature) == 0) {
            this.version = cc.getUInt();
            this.resetInterval = cc.getUInt();
            this.windowSize = cc.getUInt();
            cc.getUInt();                   // windows_per_reset
            cc.getUInt();  					  // unknown_18
            // Version 2 stores the window size in 0x8000 units, so 2 becomes 65536; other versions
            // keep the raw value.
            this.windowSize = (version == 2)?windowSize*0x8000:windowSize;
        }
    }

}
