/*
 * Lists the ways reading a chip's NDEF data can fail, each with a fixed English description read
 * through getDescription.
 */
package com.alvalin.prosdk.nfctools.error;

/**
 * Causes of a failed chip read, with the description that goes into the error and the log.
 */
public enum ExType {
    NFC_TECH_ERROR("Tag has no supported technology"),
    NFC_NDEF_NULL_ERROR("Tag has no NDEF"),
    NFC_NDEF_FORMAT_ERROR("NDEF message is malformed"),
    NFC_IO_NDEF_NULL_ERROR("NDEF message is empty"),
    NFC_NDEF_RECORDS_EMPTY_ERROR("NDEF message has no records"),
    NFC_NDEF_VID_ERROR_ERROR("NDEF holds no vid"),
    /**
     * This description ends in a colon and a space, so text appended after it reads as a label and
     * its value.
     */
    NFC_NDEF_CID_ERROR("NDEF holds no custom id: ");

    private final String description;

    ExType(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
