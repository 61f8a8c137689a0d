package com.fendenor.license.service;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.zip.Adler32;

/**
 * This class contains the algorithms that encrypt the license string.
 *
 */
public final class Encryptor
{
    /**
     * Private constructor
     */
    private Encryptor()
    {
    }

    /**
     * Returns a system key.
     *
     * @param userKey the user key string
     * @param numDays the number of days that the key is valid; if -10, then the key is valid forever
     * @param app the type of the software
     * @param edition the ordinal representation of the edition enumeration (Home or Pro)
     *
     * @return the system key
     */
    public static String generateSystemKey(final String userKey, final int numDays, final Software.Applications app, final int edition)
    {
        return generateSystemKey(LicenseUtil.getStringNormalizedHash(userKey), numDays, app, edition);
    }

    /**
     * Returns a system key.
     *
     * @param userKey the user key integer
     * @param numDays the number of days that the key is valid; if -10, then the key is valid forever
     * @param app the type of the software
     * @param edition the ordinal representation of the edition enumeration (Home or Pro)
     *
     * @return the system key
     */
    private static String generateSystemKey(final int userKey, final int numDays, final Software.Applications app, final int edition)
    {
        String key1;
        final int sum = getDateSum(numDays, userKey);

        key1 = LicenseUtil.reverse(Integer.toHexString(sum).toUpperCase());

        while (key1.length() < 8)
        {
            key1 = key1 + 'K';
        }

        final Adler32 checker = new Adler32();

        checker.update(key1.getBytes());

        final long lCheckSum = checker.getValue();

        int nCheckSum = Math.abs((int) lCheckSum);

        nCheckSum = LicenseUtil.getRightNDigits(nCheckSum, 8);

        String key2;

        key2 = LicenseUtil.reverse(Integer.toHexString(nCheckSum).toUpperCase());

        while (key2.length() < 8)
        {
            key2 = key2 + 'P';
        }

        String key = null;

        key = key1 + key2;

        if (app == Software.Applications.DSAS)
        {
            return key;
        }

        final int swID = app.getSoftwareId();
        final int offset = LicenseUtil.getRotateKey(swID, edition, app.getMajorVersion(), app.getMinorVersion());

        String key0 = LicenseUtil.rotate(key, offset);

        key0 = key0 + Integer.toString(swID);
        key0 = key0 + Integer.toString(edition);
        key0 = key0 + Integer.toString(app.getMajorVersion());
        key0 = key0 + Integer.toString(app.getMinorVersion());

        return key0;
    }

    /**
     * Gets the sum of a date and a user key.
     *
     * @param numDays the number of days to add to the current date
     * @param userKey the user key
     *
     * @return the sum of a date and a user key
     */
    private static int getDateSum(final int numDays, final int userKey)
    {
        final Calendar cal = new GregorianCalendar();

        if (numDays != -10)
        {
            cal.add(Calendar.DAY_OF_YEAR, numDays);
        }
        else
        {
            cal.set(Calendar.MONTH, 10);
            cal.set(Calendar.DAY_OF_MONTH, 10);
            cal.set(Calendar.YEAR, 2032);
        }

        final int year = cal.get(Calendar.YEAR);
        final int month = cal.get(Calendar.MONTH);
        final int day = cal.get(Calendar.DAY_OF_MONTH);
        final int dateNum = (year * 10000) + (month * 100) + day;

        return dateNum + LicenseUtil.getRightNDigits(Math.abs(userKey), 8);
    }
}
