/*
 * Catalogs the licensed applications along with two supporting enums. Each Applications constant
 * fixes its display name, file name, edition support, numeric software id, major and minor
 * version, key basis and support contacts, all read through getters. KeyBasis decides whether
 * RegisterDialog asks for an e-mail address or shows a generated key, and Edition supplies display
 * text for editions.
 */
package com.fendenor.license.service;

public final class Software
{
    // private constructor to disallow instantiation
    private Software()
    {
    }

    public static enum Applications
    {
        /**
         * Constructor arguments in order: display name, file name, editions flag, software id,
         * major, minor, key basis, support e-mail, support site. Ids are 1, 2 and 3, all at
         * version 1.0, and only the first supports editions.
         */
        IRISD( "Desktop IRIS", "irisd", true, 1, 1, 0, KeyBasis.EMAIL,
                "search-support@examplesoft.example", "http://search.examplesoft.example/" ), IRISN(
                "Network IRIS", "irisn", false, 2, 1, 0, KeyBasis.MACADDR,
                "search-support@examplesoft.example", "http://search.examplesoft.example/" ), DSAS(
                "DSAS", "dsas", false, 3, 1, 0, KeyBasis.USERKEY,
                "helpdesk@examplesoft.example", "http://helpdesk.examplesoft.example/" );

        private final String appName;

        private final String fileName;

        private final boolean supportsEditions;

        private final int softwareId;

        private final int majorVersion;

        private final int minorVersion;

        private final KeyBasis basis;

        private final String email;

        private final String site;

        private Applications( String sAppName, String sFileName,
                boolean bEditions, int nId, int nMajor, int nMinor,
                KeyBasis eBasis, String sEmail, String sSite )
        {
            appName = sAppName;
            fileName = sFileName;
            supportsEditions = bEditions;
            softwareId = nId;
            majorVersion = nMajor;
            minorVersion = nMinor;
            basis = eBasis;
            email = sEmail;
            site = sSite;
        }

        public String getAppName()
        {
            return appName;
        }

        public String getFileName()
        {
            return fileName;
        }

        public boolean supportsEditions()
        {
            return supportsEditions;
        }

        public int getSoftwareId()
        {
            return softwareId;
        }

        public int getMajorVersion()
        {
            return majorVersion;
        }

        public int getMinorVersion()
        {
            return minorVersion;
        }

        public KeyBasis getBasis()
        {
            return basis;
        }

        public String getEmail()
        {
            return email;
        }

        public String getSite()
        {
            return site;
        }

        /**
         * Returns the display name, so lists and labels show it instead of the constant name.
         */
        public String toString()
        {
            return appName;
        }
    }

    public static enum Edition
    {
        /**
         * toString yields the description, for example Professional for PRO.
         */
        NOT_APPLICABLE( "N/A" ), HOME( "Home" ), PRO( "Professional" );

        private String desc;

        private Edition( String sDesc )
        {
            desc = sDesc;
        }

        public String toString()
        {
            return desc;
        }
    }

    public static enum KeyBasis
    {
        /**
         * MACADDR shares the User Key text with USERKEY, so both appear alike in the dialog label.
         */
        EMAIL( "E-mail" ), USERKEY( "User Key" ), MACADDR( "User Key" );

        private String desc;

        private KeyBasis( String sDesc )
        {
            desc = sDesc;
        }

        public String toString()
        {
            return desc;
        }
    }
}
