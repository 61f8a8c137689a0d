/*
 * Holds a caller's private id and group ids, which SecurityPropertiesImpl.hasAccess(Security)
 * reads to decide access.
 */
package com.fendenor.searcher.security;

import java.util.ArrayList;
import java.util.List;

public final class Security {

	private final String privateId;
	private final List<String> groupIds;
	
	public Security() {
		this(null, null);
	}
	
	/**
	 * Copies a non-null group list, so later changes to the caller's list do not show here; a null
	 * list stays null.
	 */
	public Security(String privateId, List<String> groupIds) {
		this.privateId = privateId;
		if (groupIds == null) {
			this.groupIds = null;
		} else {
			this.groupIds = new ArrayList<String>(groupIds);
		}
	}
	
	public String getPrivateId() {
		return this.privateId;
	}
	
	public List<String> getGroupIds() {
		return this.groupIds;
	}
	
}
