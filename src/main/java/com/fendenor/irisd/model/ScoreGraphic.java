package com.fendenor.irisd.model;

import com.fendenor.irisd.gui.Messages;
import com.fendenor.irisd.gui.theme.ThemeManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Used for showing the score of a search result.
 */
public final class ScoreGraphic extends JPanel {
	private static final int WIDTH = 35;
	private static final int HEIGHT = 9;
	private static final int SCORE_WIDTH = 32;

	/**
	 * Shared by all instances and null until setColors runs, so call it before the first paint.
	 */
	private static Color darkColor = null;
	private static Color lightColor = null;
	private static Color borderColor = null;

	private float score = 0; // [0-100]

	// hide for now, forces use of other constructor
	private ScoreGraphic() {
	}

	/**
	 * Constructor initializes the score and preferred size. It also
	 * defaults to "transparent" background.
	 * 
	 * @param nScore
	 *            the value of the score.
	 */
	public ScoreGraphic(final float nScore) {
		// Only the upper bound is clamped; the tooltip shows the unclamped value.
		score = Math.min(nScore, 100.0f); // keep within bounds
		// Four extra pixels each way leave room for the border, which drawRect draws one pixel
		// past WIDTH and HEIGHT.
		super.setPreferredSize(new Dimension(WIDTH + 4, HEIGHT + 4));
		super.setOpaque(false);
		super.setToolTipText(Messages.getString("ScoreGraphic.0")
				+ Float.toString(nScore));
	}

	/**
	 * Define this graphic's colors.
	 */
	public static void setColors() {
		final ThemeManager colorManager = ThemeManager.getInstance();
		borderColor = colorManager.getColor(ThemeManager.ColorType.SCORE_BAR_BORDER);
		lightColor = colorManager.getColor(ThemeManager.ColorType.SCORE_BAR_LIGHT);
		darkColor = colorManager.getColor(ThemeManager.ColorType.SCORE_BAR_DARK);
	}

	/* BEGIN generic overrides */

	/**
	 * Paints the score indicator for a search result.
	 * 
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	public void paintComponent(final Graphics g) {
		super.paintComponent(g);
		final Graphics2D g2 = (Graphics2D) g;

		// background
		g2.setColor(Color.WHITE);
		g2.fillRect(0, 0, WIDTH, HEIGHT);

		// border
		g2.setColor(borderColor);
		g2.drawRect(0, 0, WIDTH, HEIGHT);

		// fill
		g2.setPaint(new GradientPaint(2, 0, lightColor, SCORE_WIDTH, 0,
				darkColor));
		// The bar width scales with score: 50 gives 16 pixels and 100 gives 32, ending at x 34,
		// inside the border at x 35.
		g2.fillRect(2, 2,
				(int) (SCORE_WIDTH * (score / 100.)), HEIGHT - 3);
	}
}
