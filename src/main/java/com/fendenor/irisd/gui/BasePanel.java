/*
 * A Swing panel that paints a theme-colored banner gradient behind two transparent child panels: a
 * top panel with a line border and the theme logo at its east side, and a bottom panel left empty
 * for callers to fill through getBottomPanel. It registers with ThemeManager. themeChange re-reads
 * the colors, sets a flag and repaints, and the next paintComponent reloads the logo and rebuilds
 * the top border. The logo icon is static and shared across all instances.
 */
package com.fendenor.irisd.gui;

import com.fendenor.irisd.gui.search.result.ListResultRenderer;
import com.fendenor.irisd.gui.theme.Theme;
import com.fendenor.irisd.gui.theme.ThemeListener;
import com.fendenor.irisd.gui.theme.ThemeManager;
import com.fendenor.irisd.model.ScoreGraphic;
import com.fendenor.irisd.util.IconUtility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BasePanel extends JPanel implements ThemeListener
{
    private static final long serialVersionUID = -371466470353241611L;
    private final Window window;
    /**
     * Shared by all panels: it is loaded in setup only while still null, and replaced by whichever
     * panel paints first after a theme change.
     */
    private static Icon logoIcon = null;
    private JPanel topPanel = null;
    private JPanel bottomPanel = null;
    private JLabel logoLabel = null;
    private boolean hasChanged = false;

    /**
     * Written by setColors during construction and from themeChange, and read in paintComponent.
     */
    private volatile Color borderColor = null;
    private volatile Color darkColor = null;
    private volatile Color lightColor = null;


    /**
     * Provides privacy to prevent creation without window.
     */
    private BasePanel()
    {
        this.window = null;
    }


    /**
     * Constructs a base panel for the given window.
     * <p/>
     * @param window the window.
     */
    public BasePanel(Window window)
    {
        this.window = window;
        // setColors must run first, because setup builds the top border from borderColor, which is
        // null until then.
        setColors();
        setup();

        // Registered after setup, so topPanel and logoLabel exist before themeChange can flag the
        // refresh that paintComponent applies.
        ThemeManager.getInstance().addColorListener(this);
    }


    /**
     * Set the theme colors.
     */
    private void setColors()
    {
        // Every theme refresh here also calls the static setColors of these two classes.
        ScoreGraphic.setColors();
        ListResultRenderer.setColors();

        ThemeManager colorManager = ThemeManager.getInstance();

        darkColor = colorManager.getColor(ThemeManager.ColorType.BANNER_DARK);
        lightColor = colorManager.getColor(ThemeManager.ColorType.BANNER_LIGHT);
        borderColor = colorManager.getColor(ThemeManager.ColorType.BANNER_BORDER);
    }


    /**
     * Paint the component.
     * <p/>
     * @param g the graphics object.
     */
    @Override
    protected final void paintComponent(Graphics g)
    {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D)g;

        // The left half runs from dark at x=2 to light at the middle, and the right half runs from
        // light back to dark. A 400-pixel-wide panel is therefore lightest at x=200 and dark at
        // both edges.
        g2.setPaint(new GradientPaint(2, 0, darkColor, (getWidth()/2), 0, lightColor));
        g2.fillRect(0, 0, (getWidth()/2), getHeight());
        g2.setPaint(new GradientPaint((getWidth()/2), 0, lightColor, getWidth(), 0, darkColor));
        g2.fillRect(getWidth()/2, 0, (getWidth()/2), getHeight());

        // The logo and border refresh is deferred to paint, and the flag is cleared so it runs
        // once per theme change. A null icon leaves the old logo in place.
        if(hasChanged)
        {
            logoIcon = IconUtility.getIcon(null, ThemeManager.getInstance().getIcon(ThemeManager.IconType.BANNER));

            if(logoIcon != null)
            {
                logoLabel.setIcon(logoIcon);
            }

            // The border is rebuilt because the existing one keeps the previous borderColor.
            topPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor, 1), BorderFactory.createEmptyBorder(5, 10, 0, 10)));

            hasChanged = false;
        }
    }


    /**
     * Sets up the base panel.
     */
    private void setup()
    {
        setLayout(new BorderLayout());

        // Get the logo icon
        if(logoIcon == null)
        {
            logoIcon = IconUtility.getIcon(null, ThemeManager.getInstance().getIcon(ThemeManager.IconType.BANNER));
        }

        // Set up the top panel
        topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(false);
        topPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(borderColor, 1), BorderFactory.createEmptyBorder(5, 10, 0, 10)));
        logoLabel = new JLabel();

        if(logoIcon != null)
        {
            logoLabel.setIcon(logoIcon);
        }

        topPanel.add(logoLabel, BorderLayout.EAST);

        // Set up the bottom panel
        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setOpaque(false);

        // Add both sub-panels
        add(topPanel, BorderLayout.NORTH);
        add(bottomPanel, BorderLayout.CENTER);
    }


    public final Window getWindow()
    {
        return window;
    }


    public final JPanel getTopPanel()
    {
        return topPanel;
    }


    public final JPanel getBottomPanel()
    {
        return bottomPanel;
    }


    @Override
    public final void themeChange(Theme oldTheme, Theme newTheme)
    {
        hasChanged = true;
        setColors();
        repaint();
    }
}
