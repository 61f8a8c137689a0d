package com.fendenor.license.service;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.Adler32;

import org.apache.log4j.Logger;

/**
 * Static helpers shared by the license classes: the user key of this computer,
 * the number functions the key layout uses, the license file and the clipboard.
 *
 */
public final class LicenseUtil
{
    private static final Logger LOG = Logger.getLogger(LicenseUtil.class);

    /**
     * Private constructor
     */
    private LicenseUtil()
    {
    }

    /**
     * Gets the user key of this computer.
     *
     * @param userBased true for a key made from the user and host names, false for one made from
     *        the hardware address of the first network card (the user based key when there is none)
     * @return the user key, never null
     */
    public static String getCurrentUserKey(final boolean userBased)
    {
        if (!userBased)
        {
            try
            {
                final List<NetworkInterface> cards = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (final NetworkInterface card : cards)
                {
                    final byte[] mac = card.isLoopback() ? null : card.getHardwareAddress();
                    if ((mac != null) && (mac.length > 0))
                    {
                        final StringBuilder sb = new StringBuilder(mac.length * 2);
                        for (final byte b : mac)
                        {
                            sb.append(String.format("%02X", b & 0xff)); //$NON-NLS-1$
                        }
                        return sb.toString();
                    }
                }
            }
            catch (final Exception e)
            {
                LOG.debug("No hardware address: " + e.getMessage()); //$NON-NLS-1$
            }
        }

        String host = "localhost"; //$NON-NLS-1$
        try
        {
            host = InetAddress.getLocalHost().getHostName();
        }
        catch (final Exception e)
        {
            LOG.debug("No host name: " + e.getMessage()); //$NON-NLS-1$
        }
        final Adler32 checker = new Adler32();
        checker.update((System.getProperty("user.name") + "@" + host).getBytes(StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
        String key = Long.toHexString(checker.getValue()).toUpperCase(Locale.ENGLISH);
        while (key.length() < 8)
        {
            key = "0" + key; //$NON-NLS-1$
        }
        return key;
    }

    /**
     * Gets a hash of the user key that ignores case and surrounding blanks.
     *
     * @param userKey the user key (an e-mail address for e-mail based keys); null gives 0
     * @return the hash
     */
    public static int getStringNormalizedHash(final String userKey)
    {
        if (userKey == null)
        {
            return 0;
        }
        return userKey.trim().toLowerCase(Locale.ENGLISH).hashCode();
    }

    /**
     * Parses a number.
     *
     * @param value the digits
     * @param radix the radix
     * @return the number, or -1 when the text is not a number of that radix
     */
    public static int parseInteger(final String value, final int radix)
    {
        try
        {
            return Integer.parseInt(value, radix);
        }
        catch (final NumberFormatException e)
        {
            return -1;
        }
    }

    /**
     * Gets the rotation offset of a key from the digits at its end.
     *
     * @param swId the software id
     * @param edition the edition
     * @param major the major version
     * @param minor the minor version
     * @return the offset
     */
    public static int getRotateKey(final int swId, final int edition, final int major, final int minor)
    {
        return swId + edition + major + minor;
    }

    /**
     * Rotates the characters of a text: rotate(rotate(s, k), -k) gives s back.
     *
     * @param text the text
     * @param offset the number of places each character moves to the right
     * @return the rotated text
     */
    public static String rotate(final String text, final int offset)
    {
        if ((text == null) || (text.length() < 2))
        {
            return text;
        }
        final int shift = Math.floorMod(offset, text.length());
        final int cut = text.length() - shift;

        return text.substring(cut) + text.substring(0, cut);
    }

    /**
     * Gets the rightmost digits of a number.
     *
     * @param value the number
     * @param n how many decimal digits to keep
     * @return the last n digits of the number
     */
    public static int getRightNDigits(final int value, final int n)
    {
        long modulus = 1;
        for (int i = 0; i < n; i++)
        {
            modulus *= 10;
        }
        return (int) (value % modulus);
    }

    /**
     * Reverses a text.
     *
     * @param text the text
     * @return the characters of the text in reverse order
     */
    public static String reverse(final String text)
    {
        return new StringBuilder(text).reverse().toString();
    }

    /**
     * Reads a license file: with two lines the user key and then the license key, with one line
     * the license key alone.
     *
     * @param file the license file
     * @return the license, or null when the file can not be read
     */
    public static License getLineFromFile(final File file)
    {
        final List<String> lines = new ArrayList<String>();
        try
        {
            for (final String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
            {
                if (line.trim().length() > 0)
                {
                    lines.add(line.trim());
                }
            }
        }
        catch (final Exception e)
        {
            LOG.error("Can not read the license file " + file + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }

        if (lines.isEmpty())
        {
            return new License();
        }
        if (lines.size() == 1)
        {
            return new License(lines.get(0));
        }

        final License license = new License(lines.get(1));
        license.setUserKey(lines.get(0));

        return license;
    }

    /**
     * Writes the text to the license file, replacing what it held.
     *
     * @param file the license file
     * @param text the text
     */
    public static void writeKeyToFile(final File file, final String text)
    {
        try
        {
            Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        }
        catch (final IOException e)
        {
            LOG.error("Can not write the license file " + file + ": " + e.getMessage()); //$NON-NLS-1$ //$NON-NLS-2$
        }
    }

    /**
     * Puts the text on the system clipboard.
     *
     * @param text the text
     */
    public static void saveToClipboard(final String text)
    {
        try
        {
            final StringSelection selection = new StringSelection(text);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        }
        catch (final Exception e)
        {
            LOG.error("Can not use the clipboard: " + e.getMessage()); //$NON-NLS-1$
        }
    }

    /**
     * Gets the text on the system clipboard.
     *
     * @return the text, or null when the clipboard holds no text
     */
    public static String getFromClipboard()
    {
        try
        {
            final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor))
            {
                return (String) clipboard.getData(DataFlavor.stringFlavor);
            }
        }
        catch (final Exception e)
        {
            LOG.error("Can not use the clipboard: " + e.getMessage()); //$NON-NLS-1$
        }
        return null;
    }
}
