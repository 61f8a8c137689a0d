/*
 * Stores an access type and a list of ids, and decides access against a caller's private id and
 * group ids. Lists passed in are copied and getAccessIds returns a copy, so no outside list shares
 * the stored one. hasAccess checks in a fixed order: PUBLIC allows all, PROTECTED denies all,
 * missing ids deny, PRIVATE matches the private id, and otherwise a shared group id allows access
 * only for GROUP.
 */
package com.fendenor.searcher.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Has both private and group access, but it will ignore parameters; you
 * can pass null and the access would be associated to the public access.<br>
 * <b>Warning</b>: Use it with care
 * 
 */
public final class SecurityPropertiesImpl implements SecurityProperties {

	private static final long serialVersionUID = -3238722787830400891L;
	
	/**
	 * Null for public and protected instances; for PRIVATE, setAccessIds keeps at most one id.
	 */
	private List<String> ids;
	private SecurityType type;
	
	protected SecurityPropertiesImpl() {
		this.ids = null;
		this.type = SecurityType.PUBLIC;
	}
	
	protected SecurityPropertiesImpl(SecurityType type) {
		this.ids = null;
		this.type = type;
	}
	
	protected SecurityPropertiesImpl(SecurityType type, List<String> ids) {
		this.type = type;
		if (ids != null) {
			this.ids = new ArrayList<String>(ids);
		} else {
			this.ids = null;
		}
	}
	
	@Override
	public List<String> getAccessIds() {
		if (this.ids == null) {
			return null;
		}
		return new ArrayList<String>(this.ids);
	}

	@Override
	public SecurityType getType() {
		return this.type;
	}

	/**
	 * Only PRIVATE and GROUP accept a non-null list; for other types it is ignored and the old ids
	 * stay. PRIVATE keeps only the first element, so [a, b] stores [a], and an empty list stores
	 * null.
	 */
	@Override
	public void setAccessIds(List<String> ids) {
		if (ids == null) {
			this.ids = null;
		} else if (this.isPrivate()) {
			this.ids = null;
			if (!ids.isEmpty()) {
				this.ids = new ArrayList<String>();
				this.ids.add(ids.get(0));
			}
		} else if (this.isGroup()) {
			this.ids = new ArrayList<String>(ids);
		}
	}

	@Override
	public void setType(SecurityType type) {
		this.type = type;
	}

	@Override
	public boolean isGroup() {
		return this.type == SecurityType.GROUP;
	}

	@Override
	public boolean isPrivate() {
		return this.type == SecurityType.PRIVATE;
	}

	@Override
	public boolean isPublic() {
		return this.type == SecurityType.PUBLIC;
	}
	
	@Override
	public boolean isProtected() {
		return this.type == SecurityType.PROTECTED;
	}

	@Override
	public boolean hasAccess(List<String> groupIds) {
		return this.hasAccess(null, groupIds);
	}
	
	@Override
	public boolean hasAccess(String privateId, List<String> groupIds) {
		if (this.isPublic()) {
			return true;
		}
		if (this.isProtected()) {
			return false;
		}
		// With no ids stored, PRIVATE and GROUP deny everyone.
		if (this.ids == null) {
			return false;
		}
		if (this.isPrivate()) {
			if (privateId == null) {
				// Reached only for PRIVATE, so this returns false: a missing private id denies
				// access.
				return this.isPublic();
			}
			return this.ids.contains(privateId);
		}
		// check whether the user is allowed in
		if (groupIds == null || groupIds.isEmpty()) {
			return this.isPublic();
		}
		for (String groupId : groupIds) {
			if (this.ids.contains(groupId)) {
				// Any overlap grants access only if the type is GROUP; for example, ids [a, b] and
				// groupIds [x, b] give true at b.
				return this.isGroup();
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		return this.type.name();
	}

	@Override
	public boolean hasAccess(String id) {
		return this.hasAccess(id, null);
	}

	@Override
	public boolean hasAccess(Security security) {
		// A null Security gets access only when the type is PUBLIC.
		if (security == null) {
			return this.isPublic();
		}
		return this.hasAccess(security.getPrivateId(), security.getGroupIds());
	}

	
	
}
