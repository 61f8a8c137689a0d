/*
 * Operating-system families that decide which model-directory property is read.
 */
package com.fendenor.ibc.entityextraction.service.common.configuration;

enum OperatingSystem {
	LINUX,
	VISTA,
	XP
}
