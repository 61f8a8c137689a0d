/*
 * Paints a magnifier image as the border of a scroll pane, always at the left edge and near the
 * bottom. The image is loaded on the first paint, and if that load fails every later paint does
 * nothing. The insets are zero, so the image is drawn over the content instead of taking up space.
 */
package com.fendenor.irisd.gui.search.hierarchy;

import com.fendenor.irisd.util.IconUtility;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

public final class BorderImage implements Border {

    /**
     * Gap in pixels kept between the bottom of the image and the bottom of the border.
     */
    private static final int Y_TOLERANCE = 10;
    private BufferedImage image = null;
    private boolean hasImage = false;
    private final JScrollPane parent;
    private final Insets insets;

    @SuppressWarnings("unused")
    private BorderImage() {
        this(null);
    }

    public BorderImage(JScrollPane parent) {
        hasImage = true;
        this.parent = parent;
        insets = new Insets(0, 0, 0, 0);
    }

    @Override
    public Insets getBorderInsets(Component c) {
        return insets;
    }

    @Override
    public boolean isBorderOpaque() {
        return true;
    }

    @Override
    @SuppressWarnings("unused")
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
        if (!hasImage) {
            return;
        }
        if (image == null) {
            image = IconUtility.getBufferedImage(null, "iris_magnifier.png");
            if (image == null) {
                hasImage = false;
                return;
            }

        }
	int xCoord = x;
	int yCoord = y;
	// For example, a height of 300 and an image 64 pixels high gives y + 226.
	yCoord += height - image.getHeight() - Y_TOLERANCE;
		
	// With only the horizontal scrollbar showing, the image moves down by that bar's height.
	if (parent.getHorizontalScrollBar().isVisible() && !parent.getVerticalScrollBar().isVisible()) {
	    yCoord += parent.getHorizontalScrollBar().getHeight();
	}
	xCoord = 0;
	// Clamped so the image never starts above the top when the area is shorter than the image plus
	// the gap.
	yCoord = Math.max(0, yCoord);
        ((Graphics2D) g).drawRenderedImage(image, AffineTransform.getTranslateInstance(xCoord, yCoord));
    }
}
