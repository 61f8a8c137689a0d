package com.fendenor.license.service;

/**
 * <b>License</b> is a class containing the following data:
 * <ul>
 * <li>User Key</li>
 * <li>License Key</li>
 * </ul>
 *
 */
public final class License
{
    /** the user key string */
    private String userKey = null;

    /** the license key string */
    private String licenseKey = null;

    /**
     * Constructor
     */
    public License()
    {
        // Be constructed empty
    }

    /**
     * Constructor
     *
     * @param sLicenseKey the license key string
     */
    public License(final String sLicenseKey)
    {
        licenseKey = sLicenseKey;
    }

    /**
     * Gets the user key string
     *
     * @return the user key string
     */
    protected String getUserKey()
    {
        return userKey;
    }

    /**
     * Sets the user key string for the license. If this is called
     * with a non-empty user key and a non-empty license key has been set, then
     * <b>isFull</b> returns true.  Otherwise, it returns false.
     *
     * @param sUserKey the user key string
     */
    public void setUserKey(final String sUserKey)
    {
        userKey = sUserKey;
    }

    /**
     * Gets the license key string
     *
     * @return the license key string
     */
    protected String getLicenseKey()
    {
        return licenseKey;
    }

    /**
     * Sets the license key string for the license.
     *
     * @param sLicenseKey the license key string
     */
    protected void setLicenseKey(final String sLicenseKey)
    {
        licenseKey = sLicenseKey;
    }

    /**
     * Whether this instance of the License class is empty.
     *
     * @return whether this instance of the License class is empty
     */
    protected boolean isEmpty()
    {
        if ((licenseKey == null) || (licenseKey.trim().length() < 1))
        {
            return true;
        }

        return false;
    }

    /**
     * Whether this instance of the License class has both a license key and a user key.
     *
     * @return whether both the license key and the user key are non-empty
     */
    protected boolean isFull()
    {
        if ((licenseKey == null) || (licenseKey.length() <= 0) || (userKey == null) || (userKey.length() <= 0))
        {
            return false;
        }

        return true;
    }

    /**
     * Returns a String representation of the object.
     *
     * @return a String representation of the object
     */
    @Override
    public String toString()
    {
        final StringBuilder sb = new StringBuilder(100);

        sb.append("User Key: ").append(userKey).append("\n"); //$NON-NLS-1$ //$NON-NLS-2$
        sb.append("License: ").append(licenseKey); //$NON-NLS-1$

        return sb.toString();
    }
}
