/*
 * Immutable name and value pair plus three settings for how the index treats the field: its
 * FieldIndex mode, its FieldStore mode and whether term vectors are kept. Constructors chain from
 * two arguments up to five, filling in defaults on the way. equals and hashCode cover all five
 * values with null-safe checks, so two fields match only when name, value and all three settings
 * agree, and both methods are final so subclasses cannot change that.
 */
package com.fendenor.searcher.index.resource;

public class ResourceField {
	
	public static enum FieldIndex {
		TOKENIZED, UN_TOKENIZED, NO
	}
	
	public static enum FieldStore {
		YES, NO, COMPRESS
	}
	
	public static enum FieldTermVector {
		YES, NO
	}
	private final String name;
	private final String value;

	private final FieldIndex fieldIndex;
	private final FieldStore fieldStore;
	
	private final FieldTermVector fieldTermVector;
	
	/**
	 * Sets every value to null; being private, it cannot be called from outside the class.
	 */
	private ResourceField() {
		this.name = null;
		this.value = null;
		
		this.fieldIndex = null;
		this.fieldStore = null;
		
		this.fieldTermVector = null;
	}

	/**
	 * Defaults to FieldIndex.NO, FieldStore.YES and FieldTermVector.NO; REPOSITORY_ID and
	 * RESOURCE_TYPE in ResourceFieldContainer are built this way.
	 */
	public ResourceField(String name, String value) {
		this(name, value, FieldIndex.NO, FieldStore.YES);
	}
	public ResourceField(String name, String value, FieldIndex fieldIndex, FieldStore fieldStore) {
		this(name, value, fieldIndex, fieldStore, FieldTermVector.NO);
	}
	/**
	 * No argument is checked; nulls are kept and are handled by equals, hashCode and toString.
	 */
	public ResourceField(String name, String value, FieldIndex fieldIndex, FieldStore fieldStore, FieldTermVector fieldTermVector) {
		this.name = name;
		this.value = value;
		this.fieldIndex = fieldIndex;
		this.fieldStore = fieldStore;
		this.fieldTermVector = fieldTermVector;
	}
	public final FieldIndex getFieldIndex() {
		return this.fieldIndex;
	}

	public final FieldStore getFieldStore() {
		return this.fieldStore;
	}

	public final FieldTermVector getFieldTermVector() {
		return this.fieldTermVector;
	}

	public final String getName() {
		return this.name;
	}


	public final String getValue() {
		return this.value;
	}
	
	@Override
	public final int hashCode() {
		// Combines the same five values that equals compares, multiplying by 31 at each step and
		// counting null as 0, so equal fields always hash equally.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((this.fieldIndex == null) ? 0 : this.fieldIndex.hashCode());
		result = prime * result
				+ ((this.fieldStore == null) ? 0 : this.fieldStore.hashCode());
		result = prime
				* result
				+ ((this.fieldTermVector == null) ? 0 : this.fieldTermVector
						.hashCode());
		result = prime * result
				+ ((this.name == null) ? 0 : this.name.hashCode());
		result = prime * result
				+ ((this.value == null) ? 0 : this.value.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Uses instanceof, so a subclass such as KeyResourceField equals a plain ResourceField
		// holding the same five values.
		if (!(obj instanceof ResourceField)) {
			return false;
		}
		ResourceField other = (ResourceField) obj;
		if (this.fieldIndex == null) {
			if (other.fieldIndex != null) {
				return false;
			}
		} else if (!this.fieldIndex.equals(other.fieldIndex)) {
			return false;
		}
		if (this.fieldStore == null) {
			if (other.fieldStore != null) {
				return false;
			}
		} else if (!this.fieldStore.equals(other.fieldStore)) {
			return false;
		}
		if (this.fieldTermVector == null) {
			if (other.fieldTermVector != null) {
				return false;
			}
		} else if (!this.fieldTermVector.equals(other.fieldTermVector)) {
			return false;
		}
		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!this.name.equals(other.name)) {
			return false;
		}
		if (this.value == null) {
			if (other.value != null) {
				return false;
			}
		} else if (!this.value.equals(other.value)) {
			return false;
		}
		
		return true;
	}

	@Override
	public final String toString() {
		return "ResourceField [fieldIndex=" + this.fieldIndex + ", fieldStore="
				+ this.fieldStore + ", fieldTermVector=" + this.fieldTermVector
				+ ", name=" + this.name + ", value=" + this.value + "]";
	}
	
	
}
