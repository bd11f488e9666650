/*
 * Builds android.nfc.Tag objects whose tag service is this object, so the framework's tag
 * technology classes connect, read NDEF and transceive against an in-memory image instead of a
 * device. The factory methods either lay out the NTAG pages or keep a Type 4 message, and ndefRead
 * also supplies the NDEF extras the Tag carries from creation. connect records the technology that
 * transceive checks, reconnect clears the authentication, and whether protected pages can be read
 * depends on the authenticated flag that a matching password frame sets.
 */
package com.alvalin.stub.nfc;

import android.nfc.FormatException;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Stand-in for an NFC tag (a device): a real {@link Tag} whose tag service answers from a memory
 * image. An NTAG213 (NfcA, NDEF type 2) answers READ, GET_VERSION and password authentication,
 * its NDEF message lies as a TLV in its user pages and its private key in the read-protected
 * pages from the page its capability container names. A Type 4 tag (IsoDep, NfcA, NDEF type 4)
 * holds an NDEF message and knows no APDU.
 */
public final class FakeTag extends INfcTag.Default {

    private static final int HANDLE = 1;
    private static final int PAGE_COUNT = 45;
    private static final int FIRST_USER_PAGE = 4;
    private static final int PRIVATE_KEY_PAGE = 33;
    private static final int CFG0_PAGE = 0x29;
    private static final int ACCESS_PAGE = 0x2A;
    private static final int PWD_PAGE = 0x2B;
    private static final int PACK_PAGE = 0x2C;
    private static final byte READ = 0x30;
    private static final byte GET_VERSION = 0x60;
    private static final byte PWD_AUTH = 0x1B;
    private static final byte[] VERSION = {0x00, 0x04, 0x04, 0x02, 0x01, 0x00, 0x0F, 0x03};

    /** NTAG pages, 4 bytes each; null for a Type 4 tag. */
    private final byte[] memory;
    private final NdefMessage type4Message;
    private int connectedTechnology = -1;
    private boolean authenticated;

    private FakeTag(byte[] memory, NdefMessage type4Message) {
        this.memory = memory;
        this.type4Message = type4Message;
    }

    /**
     * An NTAG213 with the records as its NDEF message and the private key (16 bytes, hex)
     * behind the password (4 bytes, hex).
     */
    public static Tag ntag(String uidHex, String passwordHex, String privateKeyHex, NdefRecord... records) {
        byte[] uid = hex(uidHex);
        byte[] memory = new byte[PAGE_COUNT * 4];
        System.arraycopy(uid, 0, memory, 0, 3);
        memory[3] = (byte) (0x88 ^ uid[0] ^ uid[1] ^ uid[2]);
        System.arraycopy(uid, 3, memory, 4, 4);
        memory[8] = (byte) (uid[3] ^ uid[4] ^ uid[5] ^ uid[6]);
        memory[9] = 0x48;
        // Capability container: NDEF 1.0, 144 bytes of data area, read and write access.
        System.arraycopy(new byte[]{(byte) 0xE1, 0x10, 0x12, 0x00}, 0, memory, 12, 4);
        byte[] ndef = new NdefMessage(records).toByteArray();
        int start = FIRST_USER_PAGE * 4;
        if (start + ndef.length + 3 > PRIVATE_KEY_PAGE * 4) {
            throw new IllegalArgumentException("NDEF message does not fit the tag");
        }
        memory[start] = 0x03;
        memory[start + 1] = (byte) ndef.length;
        System.arraycopy(ndef, 0, memory, start + 2, ndef.length);
        memory[start + 2 + ndef.length] = (byte) 0xFE;
        System.arraycopy(hex(privateKeyHex), 0, memory, PRIVATE_KEY_PAGE * 4, 16);
        // AUTH0 protects reads and writes from the private key page on (PROT bit in ACCESS).
        memory[CFG0_PAGE * 4 + 3] = PRIVATE_KEY_PAGE;
        memory[ACCESS_PAGE * 4] = (byte) 0x80;
        System.arraycopy(hex(passwordHex), 0, memory, PWD_PAGE * 4, 4);
        FakeTag service = new FakeTag(memory, null);
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x00);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x00});
        return new Tag(uid, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF},
                new Bundle[]{nfcA, ndefExtras(service.ndefRead(HANDLE), Ndef.TYPE_2)},
                HANDLE, 0, service);
    }

    /**
     * A Type 4 tag (such as a 424TT) with the records as its NDEF message.
     */
    public static Tag type4(String uidHex, NdefRecord... records) {
        NdefMessage message = new NdefMessage(records);
        FakeTag service = new FakeTag(null, message);
        Bundle isoDep = new Bundle();
        isoDep.putByteArray("histbytes", new byte[]{(byte) 0x80});
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 0x20);
        nfcA.putByteArray("atqa", new byte[]{0x44, 0x03});
        return new Tag(hex(uidHex), new int[]{TagTechnology.ISO_DEP, TagTechnology.NFC_A, TagTechnology.NDEF},
                new Bundle[]{isoDep, nfcA, ndefExtras(message, Ndef.TYPE_4)}, HANDLE, 0, service);
    }

    /**
     * The second record of a chip map: the rule byte, then the rest of the salt version.
     */
    public static NdefRecord ruleRecord(String payloadHex) {
        return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, hex(payloadHex));
    }

    /**
     * The vid record of a chip map: a 20-byte vid after two leading bytes, or a 32-byte vid.
     */
    public static NdefRecord vidRecord(String vidHex) {
        byte[] vid = hex(vidHex);
        byte[] payload = vid.length == 20 ? new byte[22] : vid;
        if (vid.length == 20) {
            System.arraycopy(vid, 0, payload, 2, 20);
        }
        return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, payload);
    }

    /**
     * A text record holding the query of a chip without URL, such as "d=..." for its custom id.
     */
    public static NdefRecord textRecord(String text) {
        return new NdefRecord(NdefRecord.TNF_UNKNOWN, null, null, text.getBytes(StandardCharsets.UTF_8));
    }

    private static Bundle ndefExtras(NdefMessage message, int type) {
        Bundle ndef = new Bundle();
        ndef.putParcelable("ndefmsg", message);
        ndef.putInt("ndefmaxlength", 137);
        ndef.putInt("ndefcardstate", Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt("ndeftype", type);
        return ndef;
    }

    @Override
    public int connect(int nativeHandle, int technology) {
        connectedTechnology = technology;
        // Always succeeds and ignores the handle, where a device's tag service can fail a connect,
        // for instance when the tag has left the field.
        return 0;
    }

    /**
     * Closing a technology resets the tag's RF state, which ends a password authentication.
     */
    @Override
    public int reconnect(int nativeHandle) {
        authenticated = false;
        return 0;
    }

    @Override
    public boolean isPresent(int nativeHandle) {
        // Always true here, whereas a device's tag service reports whether the tag is still in the
        // field.
        return true;
    }

    @Override
    public boolean isNdef(int nativeHandle) {
        return true;
    }

    @Override
    public boolean isTagUpToDate(long cookie) {
        return true;
    }

    @Override
    public int getMaxTransceiveLength(int technology) {
        return 253;
    }

    /**
     * The NDEF message: a Type 4 tag's own, or the NDEF TLV of the NTAG's user pages.
     */
    @Override
    public NdefMessage ndefRead(int nativeHandle) {
        if (memory == null) {
            return type4Message;
        }
        int start = FIRST_USER_PAGE * 4;
        if (memory[start] != 0x03) {
            return null;
        }
        int length = memory[start + 1] & 0xFF;
        try {
            return new NdefMessage(Arrays.copyOfRange(memory, start + 2, start + 2 + length));
        } catch (FormatException e) {
            return null;
        }
    }

    @Override
    public TransceiveResult transceive(int nativeHandle, byte[] data, boolean raw) {
        byte[] response = memory == null || connectedTechnology == TagTechnology.ISO_DEP ? null : ntagCommand(data);
        return response == null ? new TransceiveResult(TransceiveResult.RESULT_FAILURE, null)
                : new TransceiveResult(TransceiveResult.RESULT_SUCCESS, response);
    }

    /**
     * One NTAG command; null is a NAK.
     */
    private byte[] ntagCommand(byte[] data) {
        byte[] password = Arrays.copyOfRange(memory, PWD_PAGE * 4, PWD_PAGE * 4 + 4);
        if (data.length == 4 && Arrays.equals(data, password)
                || data.length == 5 && data[0] == PWD_AUTH && Arrays.equals(Arrays.copyOfRange(data, 1, 5), password)) {
            authenticated = true;
            return Arrays.copyOfRange(memory, PACK_PAGE * 4, PACK_PAGE * 4 + 2);
        }
        if (data.length == 1 && data[0] == GET_VERSION) {
            return VERSION.clone();
        }
        if (data.length == 2 && data[0] == READ && (data[1] & 0xFF) < PAGE_COUNT) {
            return read(data[1] & 0xFF);
        }
        return null;
    }

    /**
     * Four pages from the start page, rolling over to page 0. Without authentication a start in
     * the protected pages is a NAK and protected pages read as zeros; PWD and PACK always do.
     */
    private byte[] read(int startPage) {
        int auth0 = memory[CFG0_PAGE * 4 + 3] & 0xFF;
        boolean protectedRead = (memory[ACCESS_PAGE * 4] & 0x80) != 0 && !authenticated;
        if (protectedRead && startPage >= auth0) {
            return null;
        }
        byte[] result = new byte[16];
        for (int i = 0; i < 4; i++) {
            int page = (startPage + i) % PAGE_COUNT;
            if (page == PWD_PAGE || page == PACK_PAGE || protectedRead && page >= auth0) {
                continue;
            }
            System.arraycopy(memory, page * 4, result, i * 4, 4);
        }
        return result;
    }

    private static byte[] hex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
