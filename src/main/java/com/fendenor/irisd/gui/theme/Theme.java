/*
 * An immutable named set of colors and icon paths, keyed by ThemeManager's enums. Lookups return
 * null for keys the theme lacks, and ThemeManager fills those gaps from its defaults.
 */
package com.fendenor.irisd.gui.theme;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public final class Theme {

	private final String								name;
	private final Map<ThemeManager.ColorType, Color>	colors;
	private final Map<ThemeManager.IconType, String>	icons;

	@SuppressWarnings("unused")
	private Theme() {
		this(null, null, null);
	}

	/**
	 * Both maps are copied into new HashMaps, so later changes to the caller's maps do not affect
	 * the theme. A null map gives an empty one.
	 */
	public Theme(final String themeName, final Map<ThemeManager.ColorType, Color> colors, final Map<ThemeManager.IconType, String> icons) {
		this.name = themeName;

		this.colors = new HashMap<ThemeManager.ColorType, Color>();
		if (colors != null) {
			this.colors.putAll(colors);
		}

		this.icons = new HashMap<ThemeManager.IconType, String>();
		if (icons != null) {
			this.icons.putAll(icons);
		}
	}

	public Color getColor(final ThemeManager.ColorType colorType) {
		return this.colors.get(colorType);
	}

	public String getIcon(final ThemeManager.IconType iconType) {
		return this.icons.get(iconType);
	}

	public String getName() {
		return this.name;
	}
}
