/*
 * Base for index resources whose fields live in a ResourceFieldContainer supplied after
 * construction through setFieldContainer.
 */
package com.fendenor.searcher.index.resource;

import java.util.Collection;

public abstract class BaseIndexResource implements IndexResource {
    
    private ResourceFieldContainer fieldContainer = null;
    
    /**
     * setFieldContainer must be called first; with no container this throws NullPointerException.
     */
    protected final void addField(ResourceField resourceField) {
        this.fieldContainer.addField(resourceField);
    }
    
    public final Collection<ResourceField> getResourceFields() {
        // Returns null, not an empty collection, while no container is set.
        if(fieldContainer == null) {
            return null;
        }
        return this.fieldContainer.getResourceFields();
    }
    
    public final void setFieldContainer(ResourceFieldContainer fieldContainer) {
        this.fieldContainer = fieldContainer;
    }
}
