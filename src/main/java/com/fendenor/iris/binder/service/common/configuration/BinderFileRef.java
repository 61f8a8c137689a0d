package com.fendenor.iris.binder.service.common.configuration;

/**
 * XML representation of a file reference
 */
public class BinderFileRef {

	/**
	 * Set only in the constructor, with no setter.
	 */
	private String fileReference;

	public BinderFileRef(String fileReference) {
		this.fileReference = fileReference;
	}

	public String getFileReference() {
		return fileReference;
	}
}
