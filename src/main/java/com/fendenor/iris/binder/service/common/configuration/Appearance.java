package com.fendenor.iris.binder.service.common.configuration;

/**
 * Represents a word appearances in an image
 * <Appearance>
    <appearances>225</appearances>
 * 
 */
public class Appearance {
	private int appearances;
	
	

	/**
	 * The count is set only here and cannot change afterwards.
	 */
	public Appearance(int appearances) {
		this.appearances = appearances;
	}



	public int getAppearances() {
		return appearances;
	}

}
