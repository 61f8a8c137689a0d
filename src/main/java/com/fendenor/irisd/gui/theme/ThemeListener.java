package com.fendenor.irisd.gui.theme;

/**
 * 
 * Interface to handle color scheme value notifications.
 * 
 */
public interface ThemeListener {

	public void themeChange(Theme oldTheme, Theme newTheme);
}
