/*
 * Groups the numbered outcomes of license file handling in the nested Result enum, each with an id
 * and optional message text. The outer class cannot be instantiated. Callers test an outcome with
 * isValid, which is true only for id 0.
 */
package com.fendenor.license.service;

public final class ResultCode
{
    // private constructor to disallow instantiation
    private ResultCode()
    {
    }

    // inner enum
    public static enum Result
    {
        /**
         * Ids run from 0 to 16 in declaration order. NO_ERROR uses the id-only constructor, so its
         * getMessage1 is null.
         */
        NO_ERROR( 0 ), UNABLE_TO_OPEN_FILE( 1, "Unable to open file" ), UNABLE_TO_WRITE_FILE(
                2, "Unable to write to the file" ), FILE_NOT_FOUND( 3,
                "File not found" ), FILE_READ_IS_NULL_OR_EMPTY( 4,
                "Line read from file is null or empty" ), LINE_IS_NULL( 5,
                "Line is null" ), LINE_IS_INCORRECT_LENGTH( 6,
                "Line is incorrect length" ), CHECKSUM_INVALID( 7,
                "Checksum is invalid" ), DATE_INVALID( 8, "Date is invalid" ), YEAR_INVALID(
                9, "Year is invalid" ), MONTH_INVALID( 10, "Month is invalid" ), DAY_INVALID(
                11, "Day is invalid" ), EXPIRED_DATE( 12, "Date is expired" ), INVALID_SW_ID(
                13, "Software ID is invalid" ), LICENSE_NOT_FULL( 14,
                "License not fully populated" ), INVALID_HASH_KEY( 15,
                "Hash key is invalid" ), TRIAL_MODE( 16, "Trial mode" );

        /**
         * The default of -1 stays only if the no-argument constructor is used, which no constant
         * does.
         */
        private int id = -1;

        private String msg1 = null;

        /**
         * No constructor assigns a non-null value, so getMessage2 returns null for every constant.
         */
        private String msg2 = null;

        private Result()
        {
        }

        private Result( int nId )
        {
            id = nId;
        }

        private Result( int nId, String sMsg )
        {
            id = nId;
            msg1 = sMsg;
            msg2 = null;
        }

        public int getId()
        {
            return id;
        }

        public String getMessage1()
        {
            return msg1;
        }

        public String getMessage2()
        {
            return msg2;
        }

        public boolean isValid()
        {
            if ( id == 0 )
                return true;
            else
                return false;
        }
    }
}
