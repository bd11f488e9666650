/*
 * Holds shared command opcodes and default values. ChipReader sends the one-byte read opcode
 * followed by a page number, and sends the version opcode on its own when probing an NFC-A tag.
 */
package com.alvalin.prosdk.nfctools;

public class CommandConfig {

    public static final String DEFAULT_PWD = "FFFFFFFF";
    public static final String DEFAULT_PWD_424 = "00000000000000000000000000000000";
    public static final int PAGE_SIZE = 4;

    public static final byte[] getVersionCommand = {(byte) 0x60};
    public static final byte[] readCommand = {(byte) 0x30};
    public static final byte[] writeCommand = {(byte) 0xA2};
    public static final byte[] pwdAuthCommand = {(byte) 0x1B};

    public static final byte[] selectCommand424 = {};
    public static final byte[] getFileSettingCommand424 = {};
    public static final byte[] getTTStatusCommand424 = {};

}
