/*
 * A single shared instance loads color themes from a classpath properties file, keeps the current
 * theme and tells registered listeners when it changes. Each color or icon lookup takes it from
 * the given theme, the named theme or the current theme. When that theme is null or lacks the
 * entry, the lookup falls back to a caller-supplied default or to a built-in default theme.
 * createMenu offers the loaded themes as radio items, and picking one calls setTheme. The
 * constructor builds the default theme before loadProperties, which fills the theme list and then
 * selects the theme named by DEFAULT_THEME.
 */
package com.fendenor.irisd.gui.theme;

import com.fendenor.irisd.gui.Messages;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import org.apache.log4j.Logger;

/**
 * 
 * Controls the color scheme settings.
 * 
 */
public final class ThemeManager {

	public enum IconType {
		/**
		 * Icon for themed banner artwork.
		 */
		BANNER,

		/**
		 * Icon for system tray.
		 */
		SYSTEM_TRAY,

		/**
		 * Icon for frame.
		 */
		FRAME;
	}

	public enum ColorType {
		/**
		 * Color of the banner.
		 */
		BANNER_LIGHT,

		/**
		 * Color of the banner.
		 */
		BANNER_DARK,

		/**
		 * Color of the banner.
		 */
		BANNER_BORDER,

		/**
		 * Color of the score bar.
		 */
		SCORE_BAR_DARK,

		/**
		 * Color of the score bar.
		 */
		SCORE_BAR_LIGHT,

		/**
		 * Color of the score bar.
		 */
		SCORE_BAR_BORDER,

		/**
		 * Color of selected row.
		 */
		SELECTION_TOP,

		/**
		 * Color of selected row.
		 */
		SELECTION_DARK,

		/**
		 * Color of selected row.
		 */
		SELECTION_LIGHT,

		/**
		 * Color of selected row.
		 */
		SELECTION_BOTTOM,

		/**
		 * Neither the default theme nor the loaded themes set HIERARCHY or HIGHLIGHTED. Lookups
		 * for these return null unless the caller passes its own default.
		 */
		HIERARCHY,

		HIGHLIGHTED;
	}

	private static final Logger LOG = Logger.getLogger(ThemeManager.class);

	private static final String ICONS_PATH = "icons/"; //$NON-NLS-1$
	private static final String DEFAULT_THEME = "color.orange"; //$NON-NLS-1$
	private static final String ICON_BANNER_POST = ".banner.png"; //$NON-NLS-1$

	private static final Color DEFAULT_DARKER_COLOR = new Color(220, 97, 15);
	private static final Color DEFAULT_LIGHT_COLOR = new Color(246, 223, 197);
	private static final Color DEFAULT_DARK_COLOR = new Color(250, 179, 101);

	private static final String PROPERTIES_FILE_PATH = "/properties/color.properties";

	/**
	 * Created during class initialisation, so the properties file is read the first time
	 * ThemeManager is used.
	 */
	private static final ThemeManager INSTANCE = new ThemeManager();

	private final List<Theme> themes;
	private final List<ThemeListener> listeners;
	private final Theme defaultTheme;

	/**
	 * Stays null if no loaded theme has the name DEFAULT_THEME. The lookups then fall back to the
	 * defaults.
	 */
	private Theme currentTheme = null;

	/**
	 * The lists must exist before loadProperties runs, because it adds to themes.
	 */
	private ThemeManager() {
		this.themes = new LinkedList<Theme>();
		this.listeners = new LinkedList<ThemeListener>();

		final Map<ColorType, Color> defaultColors = new HashMap<ThemeManager.ColorType, Color>();
		defaultColors.put(ColorType.SCORE_BAR_BORDER, DEFAULT_DARKER_COLOR);
		defaultColors.put(ColorType.SCORE_BAR_DARK, DEFAULT_DARKER_COLOR);
		defaultColors.put(ColorType.SCORE_BAR_LIGHT, DEFAULT_LIGHT_COLOR);
		defaultColors.put(ColorType.BANNER_BORDER, DEFAULT_DARK_COLOR);
		defaultColors.put(ColorType.BANNER_DARK, DEFAULT_DARK_COLOR);
		defaultColors.put(ColorType.BANNER_LIGHT, DEFAULT_LIGHT_COLOR);
		defaultColors.put(ColorType.SELECTION_BOTTOM, new Color(224, 219, 219));
		defaultColors.put(ColorType.SELECTION_TOP, DEFAULT_DARKER_COLOR);
		defaultColors.put(ColorType.SELECTION_LIGHT, Color.WHITE);
		defaultColors.put(ColorType.SELECTION_DARK, DEFAULT_LIGHT_COLOR);

		final Map<IconType, String> defaultIcons = new HashMap<ThemeManager.IconType, String>();
		defaultIcons.put(IconType.BANNER, ICONS_PATH + DEFAULT_THEME + ICON_BANNER_POST);
		final String appIcon = "icon.png";
		defaultIcons.put(IconType.FRAME, appIcon);
		defaultIcons.put(IconType.SYSTEM_TRAY, appIcon);

		// The default theme has a null name, so getThemeByName never returns it.
		this.defaultTheme = new Theme(null, defaultColors, defaultIcons);

		// Load the themes from the property file.
		loadProperties();
	}

	public static ThemeManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Reads three consecutive entries from start as red, green and blue; for example, start 6
	 * reads entries 6, 7 and 8. Too few entries or a non-integer entry gives null. A value outside
	 * 0 to 255 makes the Color constructor throw IllegalArgumentException, which this catch does
	 * not handle.
	 */
	private Color createColor(final String[] csv, final int start) {
		if (csv.length >= start + 3) {
			final String r = csv[start];
			final String g = csv[start + 1];
			final String b = csv[start + 2];
			try {
				final int rValue = Integer.parseInt(r);
				final int gValue = Integer.parseInt(g);
				final int bValue = Integer.parseInt(b);

				return new Color(rValue, gValue, bValue);
			} catch (final NumberFormatException e) {
				LOG.error(e);
			}
		}

		return null;
	}

	private void loadProperties() {
		final Properties properties = new Properties();
		// If the resource is missing, properties stays empty, no themes are loaded and
		// currentTheme ends up null.
		final InputStream inputStream = ThemeManager.class.getResourceAsStream(PROPERTIES_FILE_PATH);
		if (inputStream != null) {
			try {
				properties.load(inputStream);
			} catch (final IOException e) {
				LOG.error(e);
			} finally {
				try {
					inputStream.close();
				} catch (final IOException e) {
					LOG.error(e);
				}
			}
		}
		// Properties keys come back in hash order, so the theme list and the menu built from it do
		// not follow the file's order.
		for (final Object k : properties.keySet()) {
			if (k instanceof String) {
				final String key = (String) k;
				final String value = properties.getProperty(key);

				if (value != null && key.startsWith("color")) {
					LOG.debug("Create color theme: " + key);
					// The split needs exactly comma plus space. For example, "10, 20, 30, 40, 50,
					// 60, 70, 80, 90" gives light (10,20,30), dark (40,50,60) and darker
					// (70,80,90). "10,20,30" stays one entry, so every color comes out null.
					final String[] split = value.split(", ");

					final Color lightColor = createColor(split, 0);
					final Color darkColor = createColor(split, 3);
					final Color darkerColor = createColor(split, 6);

					final Map<ThemeManager.ColorType, Color> colors = new HashMap<ThemeManager.ColorType, Color>();
					// Colors that failed to parse are stored as null. SELECTION_BOTTOM and
					// SELECTION_LIGHT are never set here. In both cases getColor falls back to its
					// default.
					colors.put(ThemeManager.ColorType.SCORE_BAR_BORDER, darkerColor);
					colors.put(ThemeManager.ColorType.SCORE_BAR_DARK, darkerColor);
					colors.put(ThemeManager.ColorType.SCORE_BAR_LIGHT, lightColor);
					colors.put(ThemeManager.ColorType.BANNER_BORDER, darkColor);
					colors.put(ThemeManager.ColorType.BANNER_DARK, darkColor);
					colors.put(ThemeManager.ColorType.BANNER_LIGHT, lightColor);
					colors.put(ThemeManager.ColorType.SELECTION_TOP, darkerColor);
					colors.put(ThemeManager.ColorType.SELECTION_DARK, lightColor);

					final Map<ThemeManager.IconType, String> icons = new HashMap<ThemeManager.IconType, String>();
					// The banner path is derived from the key; for example, "color.blue" gives
					// "icons/color.blue.banner.png". These themes set no FRAME or SYSTEM_TRAY
					// icon, so those come from the defaults.
					icons.put(ThemeManager.IconType.BANNER, ICONS_PATH + key + ICON_BANNER_POST);

					this.themes.add(new Theme(key, colors, icons));
				}
			}
		}

		this.currentTheme = getThemeByName(DEFAULT_THEME);
	}

	/**
	 * A linear scan that returns the first theme whose name matches, or null if none does. A null
	 * name throws NullPointerException.
	 */
	private Theme getThemeByName(final String themeName) {
		for (final Theme theme : this.themes) {
			if (themeName.equals(theme.getName())) {
				return theme;
			}
		}
		return null;
	}

	/**
	 * Guarded by the list's own lock, the same one setTheme holds while it notifies listeners.
	 */
	public void addColorListener(final ThemeListener colorListener) {
		synchronized (this.listeners) {
			this.listeners.add(colorListener);
		}
	}

	public Color getColor(final Theme theme, final ThemeManager.ColorType colorType) {
		return getColor(theme, colorType, this.defaultTheme.getColor(colorType));
	}

	/**
	 * A null theme or null colorType returns defaultColor. A theme that lacks the color logs the
	 * gap and also returns defaultColor.
	 */
	public Color getColor(final Theme theme, final ThemeManager.ColorType colorType, final Color defaultColor) {
		Color result = defaultColor;

		if (theme != null && colorType != null) {
			result = theme.getColor(colorType);
			if (result == null) {
				LOG.debug("Couldn't find: " + colorType.name() + ", with theme: " + theme.getName());
				result = defaultColor;
			}
		}

		return result;
	}

	/**
	 * An unknown name resolves to a null theme, so the default theme's color is returned.
	 */
	public Color getColor(final String themeName, final ColorType colorType) {
		return getColor(getThemeByName(themeName), colorType, this.defaultTheme.getColor(colorType));
	}

	public Color getColor(final String themeName, final ColorType colorType, final Color defaultColor) {
		return getColor(getThemeByName(themeName), colorType, defaultColor);
	}

	public Color getColor(final ThemeManager.ColorType colorType) {
		return getColor(this.currentTheme, colorType);
	}

	public Color getColor(final ThemeManager.ColorType colorType, final Color defaultColor) {
		return getColor(this.currentTheme, colorType, defaultColor);
	}

	public String getIcon(final ThemeManager.IconType iconType) {
		return getIcon(iconType, this.defaultTheme.getIcon(iconType));
	}

	/**
	 * Follows the same fallback rules as getColor, but without logging.
	 */
	public String getIcon(final Theme theme, final ThemeManager.IconType iconType, final String defaultIcon) {
		String result = defaultIcon;

		if (theme != null && iconType != null) {
			result = theme.getIcon(iconType);
			if (result == null) {
				result = defaultIcon;
			}
		}

		return result;
	}

	public String getIcon(final ThemeManager.IconType iconType, final String defaultIcon) {
		return getIcon(this.currentTheme, iconType, defaultIcon);
	}

	/**
	 * Adds one radio item per loaded theme, in list order. The ButtonGroup keeps only one item
	 * selected. Each call builds a new menu, and the current theme's item starts selected.
	 */
	public JMenu createMenu() {
		final JMenu menu = new JMenu(Messages.getString("ThemeManager.11"));

		final int width = 12;

		final ButtonGroup buttonGroup = new ButtonGroup();
		for (final Theme t : this.themes) {
			final JRadioButtonMenuItem item = new JRadioButtonMenuItem() {
				private static final long serialVersionUID = 6919699198610491339L;

				private static final int Y = 2;

				@Override
				public void paint(final Graphics g) {
					// After normal painting, three 12-pixel swatches are drawn at y 2 and x 20, 32
					// and 44. They show banner light, banner dark and score bar dark, read
					// straight from the theme without defaults.
					super.paint(g);

					int x = 20;
					// Paint the banner color swatches.

					g.setColor(t.getColor(ColorType.BANNER_LIGHT));
					g.fillRect(x, Y, width, width);
					x += width;

					g.setColor(t.getColor(ColorType.BANNER_DARK));
					g.fillRect(x, Y, width, width);
					x += width;

					// Paint the score bar color swatch.
					g.setColor(t.getColor(ColorType.SCORE_BAR_DARK));
					g.fillRect(x, Y, width, width);
					x += width;
				}
			};
			// Forces the preferred width to 70 and keeps the item's normal height.
			item.setPreferredSize(new Dimension(70, item.getPreferredSize().height));

			if (t == this.currentTheme) {
				item.setSelected(true);
			}

			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent event) {
					ThemeManager.this.setTheme(t);
				}
			});

			buttonGroup.add(item);
			menu.add(item);
		}

		return menu;
	}

	/**
	 * A null theme is ignored. Otherwise every listener is told the old and new theme, even when
	 * they are the same. Listeners run on the caller's thread while the lock is held, so a
	 * listener must not add listeners from themeChange, because that would change the list during
	 * iteration.
	 */
	public void setTheme(final Theme theme) {
		if (theme != null) {
			final Theme oldTheme = this.currentTheme;
			this.currentTheme = theme;

			synchronized (this.listeners) {
				for (final ThemeListener l : this.listeners) {
					l.themeChange(oldTheme, this.currentTheme);
				}
			}
		}
	}

	/**
	 * Returns early when the named theme is already current. An unknown name resolves to null,
	 * which setTheme(Theme) ignores.
	 */
	public void setTheme(final String themeName) {
		if (themeName != null) {
			final Theme theme = getThemeByName(themeName);
			if (theme == this.currentTheme) {
				return;
			}

			setTheme(theme);
		}
	}

	public Theme getCurrentTheme() {
		return this.currentTheme;
	}
}
