/*
 * Lists the chip kinds that ChipReader can report after reading a tag.
 */
package com.alvalin.prosdk.nfctools;

public enum ChipType {
    NFCA_NTAG213,
    NFCV,
    ISO_DEP_TANG,
    QR_CODE,
    ISO_DEP_424TT;
}
