package com.fendenor.license.service;

import com.fendenor.license.service.exception.InvalidLicenseException;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Once setup, this class authenticates the supplied licenses.
 *
 */
public final class LicenseManager
{
    /** the frame to use for modal message dialogs */
    private JFrame frame = null;

    /** the application */
    private Software.Applications app = null;

    /** whether to show dialogs */
    private boolean showMessages = false;

    /** the expiry date of the license */
    private Date expiryDate = null;

    /** the directory relative to which the license path is constructed */
    private String directory = ".";

    /**
     * Prevent from being constructed without parameters.
     */
    private LicenseManager()
    {
    }

    /** Constructor
     *
     * @param pFrame the frame
     * @param software the program
     * @param bShowMessages whether to show dialogs
    */
    public LicenseManager(final JFrame pFrame, final Software.Applications software, final boolean bShowMessages)
    {
        frame = pFrame;
        app = software;
        showMessages = bShowMessages;
    }

    /** Constructor
     *
     * This constructors does not show dialogs.
     *
     * @param software the program
    */
    public LicenseManager(final Software.Applications software)
    {
        app = software;
    }

    /** Sets the directory that the license will be validated from.
    *
    * @param sDirectory the directory
   */
    public void setDirectory(final String sDirectory)
    {
        directory = sDirectory;
    }

    /**
     * Determines if the license for the software is valid.
     *
     * @param allowTrialMode whether to allow trial mode
     * @return whether the license is valid
     * @throws InvalidLicenseException if the license requires registration
     */
    public boolean isValid(final boolean allowTrialMode) throws InvalidLicenseException
    {
        return checkLicenseFile(true, allowTrialMode);
    }

    /**
     * Determines if the license for the software is valid even if the
     * expiration date is set prior to the current date.
     *
     * @return whether a license file exists
     */
    public boolean hasLicenseFile()
    {
        return hasLicenseFile(false);
    }

    /**
     * Determines if the license for the software is valid even if the
     * expiration date is set prior to the current date.
     *
     * @param allowTrialMode whether to allow trial mode
     * @return whether a license file exists and is valid
     */
    public boolean hasLicenseFile(final boolean allowTrialMode)
    {
        boolean hasLicFile;

        try
        {
            hasLicFile = checkLicenseFile(false, allowTrialMode);
        }
        catch (final InvalidLicenseException e)
        {
            hasLicFile = false;
        }

        return hasLicFile;
    }

    /**
     * Determines if the license for the software is valid.
     *
     * @param checkForExpiredDate whether to check for the expiration date
     * @param allowTrialMode whether to allow trial mode
     * @return whether the license is valid
     * @throws InvalidLicenseException if the license is not valid
     */
    private boolean checkLicenseFile(final boolean checkForExpiredDate, final boolean allowTrialMode) throws InvalidLicenseException
    {
        final File file = getLicenseFile();

        if (!file.exists() || file.isDirectory())
        {
            return handleNoLicense(file, checkForExpiredDate, allowTrialMode).isValid();
        }

        return handleLicense(file, checkForExpiredDate, allowTrialMode).isValid();
    }

    /**
     * Get license file
     *
     * @return license file
     */
    private File getLicenseFile()
    {
        return new File(directory, app.getFileName() + ".lic"); //$NON-NLS-1$
    }

    /**
     * Handle license file not present
     *
     * @param file the license file
     * @param checkForExpiredDate whether to check for the expiration date
     * @param allowTrialMode whether to allow trial mode
     * @return whether the license is present and valid
     * @throws InvalidLicenseException if the license is not valid
     */
    private ResultCode.Result handleNoLicense(final File file, final boolean checkForExpiredDate, final boolean allowTrialMode) throws InvalidLicenseException
    {
        if (!showMessages)
        {
            throw new InvalidLicenseException(getErrorMessage(false, file));
        }

        final boolean registerResult = getRegistrationResult(file, allowTrialMode);

        if (registerResult == false)
        {
            return ResultCode.Result.TRIAL_MODE;
        }

        final License lic = LicenseUtil.getLineFromFile(file);

        if (lic == null)
        {
            return ResultCode.Result.FILE_NOT_FOUND;
        }

        return validateLicense(lic, file, checkForExpiredDate);
    }

    /**
     * Get the license.
     *
     * @param file the license file
     * @param allowTrialMode whether to allow trial mode
     * @return false if the software runs in trial mode, true otherwise
     * @throws InvalidLicenseException if the license was not obtained/validated
     */
    private boolean getRegistrationResult(final File file, final boolean allowTrialMode) throws InvalidLicenseException
    {
        // Register
        final RegisterDialog reg = new RegisterDialog(frame, "Registration Required", true, app, file, allowTrialMode); //$NON-NLS-1$

        reg.setVisible(true);

        final boolean inTrialMode = allowTrialMode && reg.trialSelected();

        if (inTrialMode)
        {
            if (showMessages)
            {
                JOptionPane.showMessageDialog(frame, "The software will execute in trial mode", "Trial Mode", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                        JOptionPane.INFORMATION_MESSAGE);
                return false;
            }

            throw new InvalidLicenseException("The software is running in trial mode"); //$NON-NLS-1$
        }

        return true;
    }

    /**
     * Handle license file present
     *
     * @param file the license file
     * @param checkForExpiredDate whether to check for the expiration date
     * @param allowTrialMode whether to allow trial mode
     * @return whether the license is valid
     * @throws InvalidLicenseException if the license file is invalid
     */
    private ResultCode.Result handleLicense(final File file, final boolean checkForExpiredDate, final boolean allowTrialMode) throws InvalidLicenseException
    {
        final License lic = LicenseUtil.getLineFromFile(file);

        if ((lic == null) || lic.isEmpty())
        {
            return handleNoLicense(file, checkForExpiredDate, allowTrialMode);
        }
        
        ResultCode.Result result = validateLicense(lic, file, checkForExpiredDate);

        if (!result.isValid())
        {
            result = handleNoLicense(file, checkForExpiredDate, allowTrialMode);
        }

        return result;
    }

    /**
     * Validates the license.
     *
     * @param lic the license
     * @param file the file which represents the license
     * @param checkForExpiredDate whether to check for the expiration date
     * @return the result of the validation
     * @throws InvalidLicenseException if the license does not validate
     */
    private ResultCode.Result validateLicense(final License lic, final File file, final boolean checkForExpiredDate) throws InvalidLicenseException
    {
        final ResultCode.Result rc = Decryptor.validateLicense(lic, app, checkForExpiredDate);

        expiryDate = Decryptor.getExpirationDate();

        if (!rc.isValid())
        {
            if (!showMessages)
            {
                throw new InvalidLicenseException(getErrorMessage(false, file));
            }

            final StringBuilder sb = new StringBuilder(200);

            sb.append("The ").append(app.getAppName()).append(" license has expired for this computer (Error\nCode ").append( //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    Integer.toString(rc.getId())).append(").  "); //$NON-NLS-1$
            sb.append("Please e-mail us at ").append(app.getEmail()).append(" or visit\n").append(app.getSite()).append( //$NON-NLS-1$ //$NON-NLS-2$
                    " to resolve this issue.");//$NON-NLS-1$
            JOptionPane.showMessageDialog(frame, sb.toString(), "Not Authorized", JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
            file.delete();
        }

        return rc;
    }

    /**
     * Gets the error message for the erroneous situation.
     *
     * @param fileMissing whether the license file is missing
     * @param file the file which represents the license
     * @return the error message for the erroneous situation
     */
    private String getErrorMessage(final boolean fileMissing, final File file)
    {
        final StringBuilder sb = new StringBuilder(200);
        String line = "";

        if (fileMissing)
        {
            line = "was not found";
        }
        else
        {
            line = "has expired";
        }

        sb.append("The license file ").append(file.getAbsolutePath()).append(" ").append(line).append( //$NON-NLS-1$ //$NON-NLS-2$
        ".\nA new system key is needed for ").append( //$NON-NLS-1$
        app.getAppName()).append(" with user key ").append(LicenseUtil.getCurrentUserKey(false)).append( //$NON-NLS-1$
        ".\nEmail this information ").append("to support@vendor.example to receive the system key."); //$NON-NLS-1$ //$NON-NLS-2$

        return sb.toString();
    }

    /**
     * Is the license expired.
     *
     * @return whether the license is expired
     */
    public boolean isExpired()
    {
        if (expiryDate == null)
        {
            return true;
        }

        final Calendar cal = new GregorianCalendar();
        final Date todaysDate = cal.getTime();

        return todaysDate.after(expiryDate);
    }

    /**
     * Determines the Edition of the license.
     *
     * @return the Edition of the license
     */
    public Software.Edition getEdition()
    {
        if (!app.supportsEditions())
        {
            return Software.Edition.NOT_APPLICABLE;
        }

        final boolean expired = isExpired();

        return expired ? Software.Edition.HOME : Software.Edition.PRO;
    }

    /**
     * Returns a system key that unlocks the software product in the given edition for the specified user key.
     *
     * @param userKey the user key string
     * @param numDays the number of days that the key is valid; if -10, then the key is valid forever
     * @param edition the Edition (either Pro or Home) for which the system key unlocks the program
     *
     * @return a system key for the specified user key
     */
    public String encrypt(final String userKey, final int numDays, final Software.Edition edition)
    {
        return encrypt(userKey, numDays, edition.ordinal());
    }

    /**
     * Returns a system key that unlocks the software product in the given edition for the specified user key.
     *
     * @param userKey the user key string
     * @param numDays the number of days that the key is valid; if -10, then the key is valid forever
     * @param edition the ordinal representation of the edition enumeration (Home or Pro)
     *
     * @return a system key for the specified user key
     */
    public String encrypt(final String userKey, final int numDays, final int edition)
    {
        return Encryptor.generateSystemKey(userKey, numDays, app, edition);
    }
}
