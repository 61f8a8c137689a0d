package com.fendenor.iris.binder.service.common.configuration;

/**
 * Enumeration containing different operating system names.
 */
enum OperatingSystem {
	/**
	 * XP also serves as the fallback for any unrecognised OS name.
	 */
	LINUX, VISTA, XP;
}
