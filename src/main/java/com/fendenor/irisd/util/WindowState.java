package com.fendenor.irisd.util;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The WindowState is a singleton that maintains the state of the application.
 */
public final class WindowState
{
    // The singleton instance
    private static final WindowState WS = new WindowState();

    // X position of the application
    private int x = 0;

    // Y position of the application
    private int y = 0;

    // Height of the application
    private int height = 0;

    // Width of the application
    private int width = 0;

    // The divider location for the JSplitPane
    private int dividerLocation = 0;

    // The network path
    private String networkPath = "";

    // Flag indicating the application is running in the pro edition
    private boolean useProEdition = false;

    /**
     * Private constructor
     */
    private WindowState ()  {}

    /**
     * Returns an instance of the singleton class
     * @return the only instance of the window state object
     */
    public static WindowState getInstance()
    {
        return WS;
    }

    /**
     * Gets the divider location for the JSplitPane
     * @return the divider location
     */
    public int getDividerLocation()
    {
        if (dividerLocation <= 0)
        {
            return 300;
        }

        return dividerLocation;
    }

    /**
     * Gets the height of the application
     * @return the height of the application
     */
    public int getHeight()
    {
        if (height <= 0)
        {
            return 600;
        }

        return height;
    }

    /**
     * Gets the network path
     * @return the network path
     */
    public String getNetworkPath()
    {
        return networkPath;
    }

    /**
     * Gets the position of the main application
     * @return the position of the main application
     */
    public Point getPosition()
    {
        return new Point(x, y);
    }

    /**
     * Gets the size of the main application
     * @return the size of the main application
     */
    public Dimension getSize()
    {
        return new Dimension(getWidth(), getHeight());
    }

    /**
     * Gets the width of the application
     * @return the width of the application
     */
    public int getWidth()
    {
        if (width <= 0)
        {
            return 800;
        }

        return width;
    }

    /**
     * Gets the x position of the application
     * @return the x position of the application
     */
    public int getX()
    {
        return x;
    }

    /**
     * Gets the y position of the application
     * @return the y position of the application
     */
    public int getY()
    {
        return y;
    }

    /**
     * Determines whether the application is running in the pro edition
     * @return whether the application is running in the pro editon
     */
    public boolean isProEdition()
    {
        return useProEdition;
    }

    /**
     * Sets the divider location for the JSplitPane
     * @param value the divider location
     */
    public void setDividerLocation(final int value)
    {
        dividerLocation = value;
    }

    /**
     * Sets the height of the application
     * @param heightValue the height of the application
     */
    public void setHeight(final int heightValue)
    {
        height = heightValue;
    }

    /**
     * Sets the network path
     * @param networkPath the network path
     */
    public void setNetworkPath(final String networkPath)
    {
        this.networkPath = networkPath;
    }

    /**
     * Sets the mode of the application determinging whether it is running
     * in the pro edition or not
     * @param isPro whether the application is running in the pro edition mode
     */
    public void setProEditionMode(final boolean isPro)
    {
        useProEdition = isPro;
    }

    /**
     * Sets the width of the application
     * @param widthValue the width of the application
     */
    public void setWidth(final int widthValue)
    {
        width = widthValue;
    }

    /**
     * Sets the x position of the application
     * @param xValue the x position of the application
     */
    public void setX(final int xValue)
    {
        x = xValue;
    }

    /**
     * Sets the y position of the application
     * @param yValue the y position of the application
     */
    public void setY(final int yValue)
    {
        y = yValue;
    }

    /**
     * Determines whether the main application should be centered on the screen
     * @return whether the main application should be centered on the screen
     */
    public boolean shouldCenter()
    {
        return ((x <= 0) || (y <= 0) || (width <= 0) || (height <= 0));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder(200);
        sb.append("X: ").append(x).append("  "); //$NON-NLS-1$
        sb.append("Y: ").append(y).append("  "); //$NON-NLS-1$
        sb.append("Height: ").append(height).append("  "); //$NON-NLS-1$
        sb.append("Width: ").append(width); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * Updates the position and size of the application
     * @param rect the Rectangle containing the new position and size
     */
    public void update(final Rectangle rect)
    {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
    }
}
