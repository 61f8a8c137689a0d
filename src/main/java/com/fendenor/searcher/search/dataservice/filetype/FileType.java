/*
 * Read-only view of a file type keyed by a Long id, giving a name, a description, an icon location
 * and whether it is a default type.
 */
package com.fendenor.searcher.search.dataservice.filetype;

import com.fendenor.searcher.search.dataservice.DataServiceObject;

public interface FileType extends DataServiceObject<Long> {

    public String getIconUri();

    public String getName();

    public String getDescription();
    
    public boolean isDefault();
}
