package com.fendenor.searcher.search;

/**
 * One key/value entry of a field map in XML.
 */
public class HashMapEntryType {

    private String key;

    private String value;

    /**
     * Needed by JAXB.
     */
    public HashMapEntryType() {
    }

    public HashMapEntryType(final String key, final String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }
}
