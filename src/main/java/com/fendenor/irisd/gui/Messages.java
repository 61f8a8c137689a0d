/*
 * Static access to the localized UI strings of one resource bundle family. At class load, the
 * language is taken from a registry value passed to ApplicationProperties with "en" as the
 * fallback, and the bundle for that locale is loaded; reloadBundle later switches the locale.
 * Strings already fetched keep their old language.
 */
package com.fendenor.irisd.gui;

import com.fendenor.irisd.util.ApplicationProperties;
import com.fendenor.irisd.util.WindowsRegistry;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {
	private static final Locale LOCALE = new Locale(ApplicationProperties.getString(WindowsRegistry.getKey("HKEY_LOCAL_MACHINE", "SOFTWARE\\DesktopIRIS Search Tool", "Language"), "en"), ApplicationProperties.getString("", "US")); //$NON-NLS-1$ //$NON-NLS-2$

	private static final String BUNDLE_BASE = "com.fendenor.irisd.gui.i18n.StringBundle"; //$NON-NLS-1$

	private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_BASE, LOCALE);

	private Messages() {
		// don't instantiate
	}

	public static void reloadBundle(final Locale locale) {
		resourceBundle = ResourceBundle.getBundle(BUNDLE_BASE, locale);
	}

	public static List<Locale> getLocales() {
		final List<Locale> locales = new LinkedList<Locale>();

		for (Locale locale : Locale.getAvailableLocales()) {
			// Keeps a locale only if the bundle resolves to exactly that locale; for example, if
			// only a French bundle exists, French Canada resolves to French and is left out.
			if (ResourceBundle.getBundle(BUNDLE_BASE, locale).getLocale().equals(locale)) {
				locales.add(locale);
			}
		}

		return locales;
	}

	public static String getString(final String key) {
		try {
			return resourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// Missing keys return the key wrapped in exclamation marks instead of throwing, so
			// "Foo" becomes "!Foo!" and stays visible in the UI.
			return '!' + key + '!';
		}
	}

	public static char getCharacter(final String key) {
		final String value = getString(key);
		// The value must be non-empty; charAt throws on an empty string.
		return value.charAt(0);
	}

	public static boolean containsKey(final String key) {
		return resourceBundle.containsKey(key);
	}

	public static Locale getCurrentLocale() {
		return resourceBundle.getLocale();
	}
}
