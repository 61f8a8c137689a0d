package com.fendenor.irisd.layout;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the components of a SpringLayout container as a grid.
 */
public final class SpringUtilities {

	/**
	 * Private default constructor
	 */
	private SpringUtilities() {

	}

	/**
	 * Arranges the first rows * cols components of a container, row by row, in a grid where each
	 * column is as wide as its widest component and each row as high as its highest one. The
	 * container is made as large as the grid plus the padding.
	 * 
	 * @param parent
	 *            - the container, which must use a SpringLayout
	 * @param rows
	 *            - number of rows
	 * @param cols
	 *            - number of columns
	 * @param initialX
	 *            - x of the first column
	 * @param initialY
	 *            - y of the first row
	 * @param xPad
	 *            - space between columns and after the last one
	 * @param yPad
	 *            - space between rows and after the last one
	 */
	public static void makeCompactGrid(final Container parent, final int rows, final int cols,
			final int initialX, final int initialY, final int xPad, final int yPad) {
		SpringLayout layout;
		try {
			layout = (SpringLayout) parent.getLayout();
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("The container must use SpringLayout", e);
		}

		// columns: the same x and width for every cell of a column
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int r = 0; r < rows; r++) {
				width = Spring.max(width, getConstraints(r, c, parent, cols).getWidth());
			}
			for (int r = 0; r < rows; r++) {
				SpringLayout.Constraints constraints = getConstraints(r, c, parent, cols);
				constraints.setX(x);
				constraints.setWidth(width);
			}
			x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
		}

		// rows: the same y and height for every cell of a row
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int c = 0; c < cols; c++) {
				height = Spring.max(height, getConstraints(r, c, parent, cols).getHeight());
			}
			for (int c = 0; c < cols; c++) {
				SpringLayout.Constraints constraints = getConstraints(r, c, parent, cols);
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
		}

		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		parentConstraints.setConstraint(SpringLayout.SOUTH, y);
		parentConstraints.setConstraint(SpringLayout.EAST, x);
	}

	private static SpringLayout.Constraints getConstraints(final int row, final int col,
			final Container parent, final int cols) {
		SpringLayout layout = (SpringLayout) parent.getLayout();
		Component c = parent.getComponent(row * cols + col);
		return layout.getConstraints(c);
	}
}
