/*
 * Holds entries that JAXB writes inside an elements wrapper, one element per entry, kept in the
 * order they were added.
 */
package com.fendenor.searcher.search;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class HashMapAdapter {
    @XmlElementWrapper(name = "elements")
    @XmlElement(name = "element")
    private final List<HashMapEntryType> elements = new LinkedList<>();
    
    public void add(HashMapEntryType type) {
        elements.add(type);
    }
    
    /**
     * Returns the live list itself, so callers' changes alter what gets marshalled.
     */
    public List<HashMapEntryType> getElements() {
        return elements;
    }
}
