/*
 * Static helpers around an RFIDWithUHF reader and the EPC strings it produces. The reader-taking
 * methods pass fixed or caller-given arguments to single-letter reader methods, and return false
 * or "", or do nothing, when the reader is null. The EPC helpers normalise a UII string and split
 * it into an 8-character salt part and a lowercase vid part. hasRFID keeps its answer in
 * preferences under "uhf_support": 0 means not yet known, 1 means supported, and -1 means
 * unsupported.
 */
package com.alvalin.prosdk.rfid.utils;

import android.content.Context;
import android.text.TextUtils;

import com.rscja.deviceapi.RFIDWithUHF;
import com.alvalin.common.utils.PrefUtils;

/**
 * Contain all method call rfid api
 */
public class UHFUtils {

    public static final int TRIGGER_1D = 5;
    public static final int TRIGGER_UHF = 8;
    public static final int RFID_TRIGGER_KEY = 139;
    public static final int MAX_POWER = 30;
    public static final int MIN_POWER = 0;
    public static final int VID_OR_PRIVATE_KEY_INVALID = 2;
    public static final int PRIVATE_KEY_EMPTY = 3;
    public static final int SALT_NOT_AVAIBLE = 1;
    /**
     * Stored in preferences when the probe in hasRFID finds no support; it is nonzero, so later
     * calls treat it as a saved answer.
     */
    private static final int RFID_UN_SUPPORT = -1;

    private static final int RFID_SUPPORT = 1;
    
    /**
     * Passes the TID bank, 0x08, 0x0c, "00b0" and false to the reader and returns its boolean
     * result.
     */
    public static boolean setFilter(RFIDWithUHF mReader) {
        if (null == mReader)
            return false;
        return mReader.m(RFIDWithUHF.BankEnum.valueOf("TID"),  0x08, 0x0c, "00b0", false);
    }

    public static boolean forbidFilter(RFIDWithUHF mReader) {
        if (null == mReader)
            return false;
        // Calls the same reader method for the UII, TID and USER banks with zero values and empty
        // data; each && stops the remaining calls once one returns false.
        boolean result = mReader.m(RFIDWithUHF.BankEnum.valueOf("UII"),  0x00, 0x00, "", false);
        result = result && mReader.m(RFIDWithUHF.BankEnum.valueOf("TID"),  0x00, 0x00, "", false);
        result = result && mReader.m(RFIDWithUHF.BankEnum.valueOf("USER"),  0x00, 0x00, "", false);
        return result;
    }

    public static String readDataWithQT(RFIDWithUHF mReader, String des, RFIDWithUHF.BankEnum item1, int addrss, int length) {
        // This overload's addrss and length arguments are passed on as errorHandlingType and
        // startAddress of the six-argument overload, with an empty filter.
        return readDataWithQT(mReader, des, "", item1, addrss, length);
    }

    public static String readDataWithQT(RFIDWithUHF mReader, String access, String filter,RFIDWithUHF.BankEnum item1, int errorHandlingType, int startAddress) {
        if (null == mReader) return "";
        // The UII bank, 32 and 96 are always passed ahead of the caller's filter, so callers
        // cannot change them here.
        return mReader.j(access,  RFIDWithUHF.BankEnum.UII, 32, 96, filter, item1, errorHandlingType, startAddress);
    }

    public static String readData(RFIDWithUHF mReader, String accessPassword, String filterData, RFIDWithUHF.BankEnum memoryBank, int errorHandlingType, int startAddress) {
        if (null == mReader) return "";
        return mReader.h(accessPassword,  RFIDWithUHF.BankEnum.UII, 32, 96, filterData, memoryBank, errorHandlingType, startAddress);
    }

    public static String readExData(RFIDWithUHF mReader, String accessPassword, RFIDWithUHF.BankEnum memoryBank, int errorHandlingType, int startAddress) {
        if (null == mReader) return "";
        return mReader.i(accessPassword, memoryBank, errorHandlingType, startAddress);
    }

    /**
     * Checks length only, not content: "1234ABCD" passes and "123" fails, as does null.
     */
    public static boolean checkUHFPassword(String mUHFPassworld) {
        return !TextUtils.isEmpty(mUHFPassworld) && mUHFPassworld.length() == 8;
    }

    public static void setEPCTIDMode(RFIDWithUHF mReader, boolean epcTidMode) {
        if (null != mReader) {
            mReader.l(epcTidMode);
        }
    }

    public static void setUHFPower(RFIDWithUHF mReader, int power) {
        if (null != mReader) {
            mReader.n(power);
        }
    }

    public static String convertUiiToEPC(String epc) {
        String result = "";
        if (TextUtils.isEmpty(epc)) {
            return result;
        }
        // The length test runs before dashes are removed, so "12-34" passes it, becomes "1234",
        // and substring(4) returns "". Input of 4 or fewer characters returns "".
        if (epc.length() > 4) {
            epc = epc.replace("-", "");
            // Example: "3000-e2801160" becomes "3000e2801160", is uppercased, and loses its first
            // 4 characters, giving "E2801160".
            result = epc.toUpperCase().substring(4);
        }
        return result;
    }

    public static String getSaltNoFromEpc(String epc) {
        epc = convertUiiToEPC(epc);
        // Returns "" unless the normalised EPC has at least 8 characters; otherwise returns its
        // first 8.
        if (epc.length() < 8) {
            return "";
        }
        return epc.substring(0, 8);
    }

    public static String getVidFromEpc(String epc) {
        epc = convertUiiToEPC(epc);
        if (epc.length() < 8) {
            return "";
        }
        // With exactly 8 characters this returns "". The salt part keeps the uppercase from
        // convertUiiToEPC, but the vid part is lowercased.
        return epc.substring(8).toLowerCase();
    }
    public static boolean hasRFID(Context context) {
        if (null == context)
            return false;

        // A saved answer skips opening a reader.
        int uhfSupport = getSavedUHFSupportStatus(context);
        if (hasSave(uhfSupport)) {
            return (uhfSupport > 0);
        }

        RFIDWithUHF mReader = null;
        try {
            // An exception returns false without saving anything, so the next call probes again.
            // The finally block calls c() on any reader that was obtained, on both the success
            // path and the failure path.
            mReader = RFIDWithUHF.e();
            boolean isSupport = mReader != null && mReader.f();
            saveUHFSupportStatus(context, isSupport);
            return isSupport;
        } catch (Exception ex) {
            return false;
        } finally {
            if (mReader != null)
                mReader.c();
        }
    }

    private static boolean hasSave(int uhfSupport) {
        // 0 is the default passed to PrefUtils.getInt, so it stands for "nothing saved".
        return uhfSupport != 0;
    }

    private static int getSavedUHFSupportStatus(Context context) {
        return PrefUtils.getInt("uhf_support", 0, context);
    }

    private static void saveUHFSupportStatus(Context context, boolean status) {
        PrefUtils.setInt("uhf_support",
                status ? RFID_SUPPORT : RFID_UN_SUPPORT, context);
    }
}
