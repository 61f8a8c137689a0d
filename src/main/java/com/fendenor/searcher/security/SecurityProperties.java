package com.fendenor.searcher.security;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, so implementations carry a serialVersionUID.
 */
public interface SecurityProperties extends Serializable {

	public enum SecurityType {
		PUBLIC, PRIVATE, GROUP, PROTECTED
	}
	
	public SecurityType getType();
	public void setType(SecurityType type);
	public List<String> getAccessIds();
	public void setAccessIds(List<String> ids);
	
	public boolean isPublic();
	public boolean isPrivate();
	public boolean isGroup();
	public boolean isProtected();
	
	/**
	 * Allows access to everyone (public, <code>isPublic()</code>), to the owner (private,
	 * <code>isPrivate()</code>) or to a group (group, <code>isGroup()</code>)
	 * 
	 * <p><b>Warning</b>: Null parameter or null internal ids will be equivalent to
	 * isPublic()<br>
	 * Use with care<br>
	 * 
	 * @param groupIds The list of group Ids
	 * @return True if the user has access to that security property, false if not 
	 */
	public boolean hasAccess(List<String> groupIds);
	/**
	 * Either argument may be null. Which one is consulted depends on the type: the private id for
	 * PRIVATE, the group ids for GROUP.
	 */
	public boolean hasAccess(String privateId, List<String> groupIds);
	
	/**
	 * Private access because of id
	 * @param privateId the private id
	 * @return True if the id has access, false if not
	 */
	public boolean hasAccess(String privateId);
	
	/**
	 * Security bundles a private id and group ids for a single check.
	 */
	public boolean hasAccess(Security security);
}
