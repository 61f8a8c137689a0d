package com.fendenor.searcher.security;

import java.util.List;

/**
 * Creates security properties
 *
 */
public interface SecurityPropertiesFactory {

	/**
	 * Creates an instance of {@link SecurityProperties} of public access
	 * 
	 * @return the instance of the public access Security Properties
	 */
	public SecurityProperties createPublicSecurityProperties();
	
	/**
	 * Creates an instance of {@link SecurityProperties} of private access bound to an id
	 * 
	 * @return the instance of the private access Security Properties
	 */
	public SecurityProperties createPrivateSecurityProperties(long privateId);
	
	/**
	 * Creates an instance of {@link com.fendenor.searcher.security.SecurityProperties.SecurityType}<code>.GROUP</code> of the given IDs
	 * 
	 * @return the instance of the group access Security Properties
	 */
	public SecurityProperties createGroupSecurityProperties(List<Long> groupIds);
}
