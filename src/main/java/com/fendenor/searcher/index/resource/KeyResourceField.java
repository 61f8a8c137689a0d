/*
 * Field carrying a resource's URI under the RESOURCE_URI name, set UN_TOKENIZED and stored,
 * matching the settings ResourceFieldContainer gives that field.
 */
package com.fendenor.searcher.index.resource;

public class KeyResourceField extends ResourceField {
	
	private static final String FIELD_NAME = ResourceFieldContainer.BaseField.RESOURCE_URI.name();
	
	public KeyResourceField(String uri) {
		super(FIELD_NAME,uri,ResourceField.FieldIndex.UN_TOKENIZED,ResourceField.FieldStore.YES);
	}
	
	/**
	 * Lets callers refer to the key field by name without building an instance.
	 */
	public static String getFieldName() {
		return FIELD_NAME;
	}
}
