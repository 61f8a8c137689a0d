package com.fendenor.irisd.gui.search.hierarchy;

import com.fendenor.irisd.util.Utility;

/**
 * This is a list of known special folder types in IRIS.
 * 
 */

public enum SpecialFolderType {
    /**
     * uriPath values come from Utility when the enum is first loaded. An empty string marks types
     * with no local folder. Those types are never matched as special folder keys.
     */
    MY_COMPUTER("HierarchyPanel.0", "", "my.computer"), DESKTOP("HierarchyPanel.2",
            Utility.getDesktopPath(), "desktop"), MY_DOCUMENTS("HierarchyPanel.3", Utility
            .getMyDocumentsPath(), "my.documents"), WEB("HierarchyPanel.4", "", "websites"), SERVER(
            "SpecialFolderType.0", "", "server");

    private final String displayName;
    private final String uriPath;
    private final String iconKey;

    private SpecialFolderType(String displayName, String uriPath, String iconKey) {
        this.displayName = displayName;
        this.uriPath = uriPath;
        this.iconKey = iconKey;
    }

    /**
     * The id for this SpecialFolderType; this is the value to be set as the folder id on a folder
     * hit
     * 
     * @return The folder id
     */
    public int getFolderId() {
        // The id is negative and depends on position: MY_COMPUTER -1, DESKTOP -2, MY_DOCUMENTS -3,
        // WEB -4, SERVER -5. Reordering constants changes every id.
        return -1 * (this.ordinal() + 1);
    }

    /**
     * Get the display name for the special folder type This should be used as a key to
     * get the locale dependent name of the folder.
     * 
     * @return the display name
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Get the uri path to the folder.
     * 
     * @return the uri path
     */
    public String getUriPath() {
        return uriPath;
    }

    /**
     * Get the key for the special icon associated with this type.
     * 
     * @return the icon key
     */
    public String getIconKey() {
        return iconKey;
    }

}
