/*
 * Renders each row of a search-result list. For a SearchHit it reuses the view component cached on
 * the hit, building it from the generator or ViewFactory on first use. It then wraps that
 * component in one of two static panels: a gradient one for selected rows, a transparent one for
 * the rest. Every row and renderer instance shares these panels, so each call empties the chosen
 * panel before adding the row's component, and a returned panel holds its content only until the
 * next call for the same state. Selection colours are static fields that setColors fills from
 * ThemeManager.
 */
package com.fendenor.irisd.gui.search.result;

import com.fendenor.irisd.gui.search.view.View;
import com.fendenor.irisd.gui.search.view.ViewFactory;
import com.fendenor.irisd.gui.search.view.dynamic.DynamicViewGenerator;
import com.fendenor.irisd.gui.theme.ThemeManager;
import com.fendenor.searcher.search.SearchHit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

public final class ListResultRenderer implements ListCellRenderer {
    private static final long serialVersionUID = 1L;

    /**
     * Shared by all rows and renderer instances, created on first use and emptied on each reuse.
     */
    private static JPanel selectedPanel = null;
    private static JPanel unSelectedPanel = null;

    /**
     * These stay null until setColors runs.
     */
    private static Color darkColor = null;
    private static Color lightColor = null;
    private static Color bottomColor = null;
    private static Color topColor = null;

    private final DynamicViewGenerator generator;

    private ListResultRenderer() {
        this(null);
    }

    public ListResultRenderer(DynamicViewGenerator generator) {
        this.generator = generator;
    }

    /**
     * Reads the four selection colours; paintComponent reads the fields on every paint, so new
     * values appear on the next repaint.
     */
    public static void setColors() {
        ThemeManager themeManager = ThemeManager.getInstance();
        darkColor = themeManager.getColor(ThemeManager.ColorType.SELECTION_DARK);
        lightColor = themeManager.getColor(ThemeManager.ColorType.SELECTION_LIGHT);
        topColor = themeManager.getColor(ThemeManager.ColorType.SELECTION_TOP);
        bottomColor = themeManager.getColor(ThemeManager.ColorType.SELECTION_BOTTOM);
    }

    private static JPanel getSelectedPanel() {
        if (selectedPanel == null) {
            selectedPanel = new JPanel(new BorderLayout()) {
                private static final long serialVersionUID = 0L;

                @Override
                protected void paintComponent(Graphics g) {
                    super.paintComponent(g);

                    Graphics2D g2 = (Graphics2D) g;

                    // Vertical gradient from the dark colour at the top to the light colour at the
                    // bottom, filling the whole panel.
                    GradientPaint gp = new GradientPaint(0, 0, darkColor, 0, getHeight(), lightColor);
                    g2.setPaint(gp);
                    g2.fillRect(0, 0, getWidth(), getHeight());

                    // The border is rebuilt from the current colours on each paint, so a later
                    // setColors takes effect without recreating the panel.
                    selectedPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, topColor),
                            BorderFactory.createMatteBorder(0, 0, 1, 0, bottomColor)));
                }
            };

            selectedPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, topColor), BorderFactory.createMatteBorder(0, 0, 1, 0, bottomColor)));
        } else {
            selectedPanel.removeAll();
        }

        return selectedPanel;
    }

    private static JPanel getUnSelectedPanel() {
        if (unSelectedPanel == null) {
            unSelectedPanel = new JPanel(new BorderLayout());

            // One-pixel empty top and bottom insets mirror the selected panel's one-pixel lines,
            // so a row keeps its height when its selection changes.
            unSelectedPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0), BorderFactory.createEmptyBorder(0, 0, 1, 0)));

            unSelectedPanel.setOpaque(false);
        } else {
            unSelectedPanel.removeAll();
        }

        return unSelectedPanel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Non-hit values: a String is shown in a plain label, and anything else, including null,
        // gets an empty panel.
        if (value == null || !(value instanceof SearchHit)) {
            if (value instanceof String) {
                JPanel panel = new JPanel();
                JLabel label = new JLabel((String) value);

                panel.add(label);

                return panel;
            }

            return new JPanel();
        }

        SearchHit hit = (SearchHit) value;
        // The view component is built once per hit and cached on it, so later renders of the row
        // skip view creation.
        Component c = hit.getViewObject();
        if (c == null) {
            View view = null;
            if (generator != null) {
                view = generator.getView(hit);
            } else {
                view = ViewFactory.getView(hit);
            }
            c = view.getComponent();
            hit.setViewObject(c);
        }

        JPanel panel = null;

        if (isSelected) {
            panel = getSelectedPanel();
        } else {
            panel = getUnSelectedPanel();
        }

        // The cached component is added to whichever shared panel this call returned.
        panel.add(c);

        return panel;
    }
}
