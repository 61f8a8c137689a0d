package com.fendenor.searcher.security;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a factory for the creation of Security Properties.
 * 
 * <p>
 * The default {@link SecurityPropertiesImpl} is a <i>public</i> type: <br>
 * it will ignore parameters; you can pass null and the access would be
 * associated to the public access.<br>
 * <b>Warning</b>: Use it with care
 *
 */
public final class SecurityPropertiesFactoryImpl {

	/**
	 * Static methods only. The ...SecurityProperties names delegate to the short forms.
	 */
	private SecurityPropertiesFactoryImpl() {
		// do not instantiate
	}
	
	public static SecurityProperties createGroup(List<String> groupIds) {
		return new SecurityPropertiesImpl(SecurityProperties.SecurityType.GROUP, groupIds);
	}
	
	public static SecurityProperties createGroupSecurityProperties(List<String> groupIds) {
		return createGroup(groupIds);
	}
	
	/**
	 * A null id gives an empty list, not null, so hasAccess then denies every private id.
	 */
	public static SecurityProperties createPrivate(String privateId) {
		List<String> ids = new ArrayList<String>();
		if (privateId != null) {
			ids.add(privateId);
		}
		return new SecurityPropertiesImpl(SecurityProperties.SecurityType.PRIVATE, ids);
	}
	
	public static SecurityProperties createPrivateSecurityProperties(String privateId) {
		return createPrivate(privateId);
	}
	
	public static SecurityProperties createPublic() {
		return new SecurityPropertiesImpl();
	}
	
	public static SecurityProperties createProtected() {
		return new SecurityPropertiesImpl(SecurityProperties.SecurityType.PROTECTED);
	}
	
	public static SecurityProperties createPublicSecurityProperties() {
		return createPublic();
	}
	
	/**
	 * For PRIVATE only the first id is kept. Every other type, PROTECTED and null included, goes
	 * to createGroup, so PROTECTED comes back as GROUP.
	 */
	public static SecurityProperties createSecurity(SecurityProperties.SecurityType securityType, List<String> ids) {
		SecurityProperties securityProperties = null;
		if (securityType == SecurityProperties.SecurityType.PUBLIC) {
			securityProperties = createPublic();
		} else if (securityType == SecurityProperties.SecurityType.PRIVATE) {
			if (ids == null || ids.isEmpty()) {
				securityProperties = createPrivate(null);
			} else {
				securityProperties = createPrivate(ids.get(0));
			}
		} else {
			securityProperties = createGroup(ids);
		}
		return securityProperties;
	}
}
