package com.fendenor.license.service;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.zip.Adler32;

/**
 * The Decryptor class contains static members for decrypting the system key.
 *
 */
public final class Decryptor
{
    /** the expiry date of the license */
    private static Date expiry = null;

    /**
     * Private constructor
     */
    private Decryptor()
    {
    }

    /**
     * Validates the license.
     *
     * @param license the license line
     * @param app the application
     * @param checkForExpiredDate whether to check for an expired date
     *
     * @return the result of the validation
     */
    static ResultCode.Result validateLicense(final License license, final Software.Applications app, final boolean checkForExpiredDate)
    {
        final Software.KeyBasis basis = app.getBasis();
        final String userKey = (basis == Software.KeyBasis.EMAIL) ? license.getUserKey() : LicenseUtil.getCurrentUserKey(basis == Software.KeyBasis.USERKEY);

        return validateLicense(license, userKey, app, checkForExpiredDate);
    }

    /**
     * Validates the license.
     *
     * @param license the license line
     * @param userKey the user key to use for calculation of the checksum
     * @param app the application
     * @param checkForExpiredDate whether to check for an expired date
     *
     * @return the result of the validation
     */
    public static ResultCode.Result validateLicense(final License license, final String userKey, final Software.Applications app, final boolean checkForExpiredDate)
    {
        // Convert the user key to a normalized hash
        return validateLicense(license, LicenseUtil.getStringNormalizedHash(userKey), app, checkForExpiredDate);
    }

    /**
     * Validates the license.
     *
     * @param license the license line
     * @param userKey the user key to use for calculation of the checksum
     * @param app the application
     * @param checkForExpiredDate whether to check for an expired date
     *
     * @return the result of the validation
     */
    private static ResultCode.Result validateLicense(final License license, final int userKey, final Software.Applications app, final boolean checkForExpiredDate)
    {
        expiry = null;

        if (license.isEmpty())
        {
            return ResultCode.Result.LINE_IS_NULL;
        }

        String input = null;
        int swID = -1;
        int edition = -1;
        int majorVer = -1;
        int minorVer = -1;

        if (app == Software.Applications.DSAS)
        {
            input = license.getLicenseKey();

            if (input.length() != 16)
            {
                return ResultCode.Result.LINE_IS_INCORRECT_LENGTH;
            }
        }
        else
        {
            if ((app.getBasis() == Software.KeyBasis.EMAIL) && !license.isFull())
            {
                return ResultCode.Result.LICENSE_NOT_FULL;
            }

            final String licKey = license.getLicenseKey();

            if (licKey.length() != 20)
            {
                return ResultCode.Result.LINE_IS_INCORRECT_LENGTH;
            }

            final String tempInput = licKey.substring(0, 16);

            swID = LicenseUtil.parseInteger(licKey.substring(16, 17), 10);
            edition = LicenseUtil.parseInteger(licKey.substring(17, 18), 10);
            majorVer = LicenseUtil.parseInteger(licKey.substring(18, 19), 10);
            minorVer = LicenseUtil.parseInteger(licKey.substring(19), 10);

            final int offset = LicenseUtil.getRotateKey(swID, edition, majorVer, minorVer);

            input = LicenseUtil.rotate(tempInput, -offset);
        }

        final String key1 = input.substring(0, 8);
        final String key2 = input.substring(8, 16);
        final Adler32 checker = new Adler32();

        checker.update(key1.getBytes());

        final long lCheckSum = checker.getValue();
        int nCheckSum = Math.abs((int) lCheckSum);

        nCheckSum = LicenseUtil.getRightNDigits(nCheckSum, 8);

        String computedCS = LicenseUtil.reverse(Integer.toHexString(nCheckSum).toUpperCase());

        while (computedCS.length() < 8)
        {
            computedCS = computedCS + 'P';
        }

        if (!computedCS.equals(key2))
        {
            return ResultCode.Result.CHECKSUM_INVALID;
        }

        String dateStr = key1;

        if (dateStr.charAt(7) == 'K')
        {
            dateStr = dateStr.substring(0, 7);
        }

        final int origValue = LicenseUtil.parseInteger(LicenseUtil.reverse(dateStr), 16);
        final int keyDiff = origValue - LicenseUtil.getRightNDigits(Math.abs(userKey), 8);

        dateStr = Integer.toString(keyDiff);

        if (dateStr.length() != 8)
        {
            return ResultCode.Result.DATE_INVALID;
        }

        final int year = LicenseUtil.parseInteger(dateStr.substring(0, 4), 10);
        final int month = LicenseUtil.parseInteger(dateStr.substring(4, 6), 10);
        final int day = LicenseUtil.parseInteger(dateStr.substring(6), 10);

        // If perpetual
        if ((year == 2032) && (month == 10) && (day == 10))
        {
            final Calendar gregor = new GregorianCalendar(year, month, day, 23, 59, 59);

            expiry = gregor.getTime();

            return ResultCode.Result.NO_ERROR;
        }

        final Calendar cal = new GregorianCalendar();

        if ((year < 1900) || (year > 2032))
        {
            return ResultCode.Result.YEAR_INVALID;
        }

        if ((month < 0) || (month > 11))
        {
            return ResultCode.Result.MONTH_INVALID;
        }

        if ((day < 1) || (day > 31))
        {
            return ResultCode.Result.DAY_INVALID;
        }

        final Calendar expiryDate = new GregorianCalendar();

        expiryDate.set(Calendar.YEAR, year);
        expiryDate.set(Calendar.MONTH, month);
        expiryDate.set(Calendar.DAY_OF_MONTH, day);
        expiryDate.set(Calendar.HOUR_OF_DAY, 23);
        expiryDate.set(Calendar.MINUTE, 59);
        expiryDate.set(Calendar.SECOND, 59);

        expiry = expiryDate.getTime();

        if (checkForExpiredDate && cal.after(expiryDate))
        {
            return ResultCode.Result.EXPIRED_DATE;
        }

        // The SW ID is not encoded in DSAS keys
        if (((app != Software.Applications.DSAS) && (app.getSoftwareId() != swID)))
        {
            return ResultCode.Result.INVALID_SW_ID;
        }

        return ResultCode.Result.NO_ERROR;
    }

    /**
     * Gets the expiration date of the license
     *
     * @return the expiration date of the license
     */
    protected static Date getExpirationDate()
    {
        return expiry;
    }
}
