/*
 * Reads identifying data from a scanned NFC tag and keeps it in package-visible fields for later
 * use. read picks a path from the tag technologies present and records the chip type. It then
 * parses the NDEF message into url, vid, cid, counter and saltVersion, and only after that derives
 * uuid. The record layout is chosen from flag bits in the first payload byte of the second record,
 * or from the salt version when the new-rule bit is clear; a message with a single record is
 * handled as a URL-style tag instead. readPrivateKey relies on chipType, uuid and mode, so it must
 * come after read, and every raw NFC-A command and response is appended to readCmdList as a trace.
 */
package com.alvalin.prosdk.nfctools;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.text.TextUtils;

import com.alvalin.common.network.engine.BaseException;
import com.alvalin.common.utils.AES256Utils;
import com.alvalin.common.utils.LogUtils;
import com.alvalin.common.utils.StringUtils;
import com.alvalin.common.utils.VidUtils;
import com.alvalin.prosdk.network.bean.CustomIdRequest;
import com.alvalin.prosdk.network.bean.VidRequestFor424TT;
import com.alvalin.prosdk.nfctools.error.ExType;
import com.alvalin.prosdk.utils.NFCUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

class ChipReader {
    /**
     * Values for mode. Only NEW_MODE changes behaviour here: it makes getPrivateKeyPage read page
     * 3 from the tag instead of using the default page.
     */
    static final int GIVENCHY_MODE = 1;
    private static final int NEW_MODE = 2;
    private static final int NORMAL_MODE = 0;

    /**
     * Set by readTagInfo, then possibly overwritten by the single-record check with the
     * URL-verified or QR_CODE type.
     */
    private ChipType chipType;
    private BizLogListener bizLogListener;
    /**
     * Results of read. A field that a given layout path doesn't assign keeps its value from an
     * earlier read on the same instance; for example, cid is untouched by the old-layout paths,
     * and counter is untouched outside the new-rule path.
     */
    String url;
    String vid;
    String uuid;
    String cid;
    int counter;
    String saltVersion;
    String publicDataInHex;
    /**
     * Assigned only when a single-record message yields a parsable verify request; otherwise it
     * keeps its previous value.
     */
    private VidRequestFor424TT exVerifyRequest;
    /**
     * Appended to by read, readPrivateKey and the page lookups. Nothing here clears it, so it
     * grows across calls on one instance.
     */
    ArrayList<String> readCmdList = new ArrayList<>();
    /**
     * Starts as NEW_MODE. Only the old-layout path without a URL can set it to another value.
     */
    int mode = NEW_MODE;

    /**
     * Holds one listener, and a later call replaces the earlier one. Every use checks for null, so
     * passing null turns the extra logging off.
     */
    void addLogListener(BizLogListener listener) {
        this.bizLogListener = listener;
    }

    VidRequestFor424TT getExVerifyRequest() {
        return exVerifyRequest;
    }

    ChipType getChipType() {
        return chipType;
    }

    /**
     * Technologies are tried in the order IsoDep, NfcA, NfcV. A tag exposing both IsoDep and NfcA
     * takes the IsoDep path, which skips the NFC-A version probe and page reads. Error code 2005
     * is thrown when none of them match.
     */
    void read(Tag tag) throws Exception {
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            readTagInfo(tag, ChipType.ISO_DEP_TANG);
            return;
        }
        NfcA nfcATag = NfcA.get(tag);
        if (nfcATag != null) {
            // The probe opens and closes its own NfcA connection before readTagInfo connects
            // through Ndef, so the two connections never overlap.
            checkIfNHS3152(nfcATag);
            readTagInfo(tag, ChipType.NFCA_NTAG213);
            return;
        }
        NfcV nfcV = NfcV.get(tag);
        if (nfcV != null) {
            readTagInfo(tag, ChipType.NFCV);
            return;
        }
        throw new BaseException(2005, ExType.NFC_TECH_ERROR.getDescription());
    }

    private void readTagInfo(Tag tag, ChipType chipType) throws Exception {
        this.chipType = chipType;
        // Must run before readUuid, because the NFC-A uuid path calls checkVidFromSetUuid, and
        // that check needs vid and mode from the NDEF parse.
        readPublicData(tag);
        readUuid(tag);
    }

    private void readPublicData(Tag tag) throws Exception {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null)
            throw new BaseException(2005, ExType.NFC_NDEF_NULL_ERROR.getDescription());

        ndef.connect();
        // 读取NDEF纪录
        NdefMessage ndefMessage;
        readCmdList.add("Read NDEF Request");
        try {
            ndefMessage = ndef.getNdefMessage();
            readCmdList.add("Read NDEF Response： " + ndefMessage);
        } catch (IOException e) {
            throw new IOException("Mock tags don't support this operation.");
        } catch (FormatException e) {
            throw new BaseException(2005, ExType.NFC_NDEF_FORMAT_ERROR.getDescription());
        } finally {
            // Ndef is closed before parsing, which leaves the tag free for the NfcA or NfcV
            // connection opened later in readUuid.
            ndef.close();
        }
        // getNdefMessage can return null for an empty tag; splitNdefRecords reports that case as
        // 2003.
        splitNdefRecords(ndefMessage);
    }


    private void splitNdefRecords(NdefMessage ndefMessage) throws BaseException {
        if (ndefMessage == null) {
            throw new BaseException(2003, ExType.NFC_IO_NDEF_NULL_ERROR.getDescription());
        }
        NdefRecord[] ndefRecords = ndefMessage.getRecords();
        if (ndefRecords.length <= 0) {
            throw new BaseException(2005, ExType.NFC_NDEF_RECORDS_EMPTY_ERROR.getDescription());
        }
        // A single-record message is fully handled by that check and skips the rule-byte parse
        // below.
        if (checkIf424TT(ndefRecords)) {
            return;
        }

        // From here at least two records are assumed. Record 1 carries the salt version and the
        // rule byte, and some layouts also read record 2.
        NdefRecord record = ndefRecords[1];
        byte[] payload = record.getPayload();
        saltVersion = NFCUtils.getSaltVersionFromRecord(record);
        // Example: rule 0xC2 sets 0x80, 0x40 and 0x02 but not 0x20. That selects the new layout
        // with a URL that has no vid in it, so the vid is read from record 2.
        byte rule = payload[0];
        //判断是否为新的匹配规则
        if (isNewRule(rule)) {
            readNewMap(ndefRecords, rule);
            LogUtils.e("" + vid);
            readCounter(rule, payload);
            LogUtils.e("Read Counter :" + counter);
        } else {
            readOldMap(ndefRecords);
        }
    }


    private void readUuid(Tag tag) throws Exception {
        byte[] ids = tag.getId();
        LogUtils.e("Read Uuid From Tag:" + StringUtils.bytesToHexString(ids));

        // The NFC-A path reads page 0 and may verify the vid against user memory. NfcV uses the
        // tag id in reversed byte order, and the other types use the id as reported.
        if (chipType == ChipType.NFCV) {
            //uuid反转
            uuid = StringUtils.bytesToRevertHexString(ids);
        } else if (chipType == ChipType.NFCA_NTAG213) {
            uuid = getUuidForNTAG213(tag, true);
        } else {
            uuid = StringUtils.bytesToHexString(ids);
        }
    }


    /**
     * Confirms that the vid parsed from NDEF also appears in raw user memory, either as it stands
     * or as the hex of its UTF-8 bytes, and stores the memory dump in publicDataInHex. A READ
     * returns four pages (16 bytes), so the page number steps by 4 and each response lands at byte
     * offset i*4. With a private page of 40, pages 0, 4 … 36 fill bytes 0 to 159 of a 176-byte
     * buffer. A mismatch, I/O failure or index overrun all end as code 2003. The caller's
     * connection must already be open.
     */
    private void checkVidFromSetUuid(NfcA nfcA) throws BaseException {
        try {
            int privateKeyPageIndex = getPrivateKeyPage(nfcA);
            byte[] hexPublicDatas = new byte[(privateKeyPageIndex + 4) * 4];
            for (int i = 0; i < privateKeyPageIndex; i += 4) {
                byte[] page = {(byte) i};
                byte[] result = nfcA.transceive(StringUtils.concatByteArray(CommandConfig.readCommand, page));
                System.arraycopy(result, 0, hexPublicDatas, i * 4, result.length);
            }
            String hexStrPublicData = StringUtils.bytesToHexString(hexPublicDatas);
            publicDataInHex = hexStrPublicData;
            LogUtils.e("Read Public Page Info in hexString: " + hexStrPublicData);
            //处理可读性字符
            String vidTextInHex = StringUtils.bytesToHexString(vid.getBytes(StandardCharsets.UTF_8));
            LogUtils.e("hexStringVid1: " + vid);
            LogUtils.e("hexStringVid2: " + vidTextInHex);
            //判断是否包含
            if (!(hexStrPublicData.contains(vid) || hexStrPublicData.contains(vidTextInHex))) {
                throw new BaseException(2003, "checkVidFromSetUuid error");
            }
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            throw new BaseException(2003, "checkVidFromSetUuid error");
        }
    }


    /**
     * Every chip type other than NFCV takes the NFC-A path, including the IsoDep types.
     */
    String readPrivateKey(Tag tag, String privateKey) throws Exception {
        if (chipType == ChipType.NFCV) {
            return readSignatureByNfcV(tag, privateKey);
        } else {
            return readSignatureByNfcA(tag, privateKey);
        }
    }

    /**
     * Builds a 37-byte command: a 5-byte header, then the hash of data copied from offset 5, so
     * the hash must fit in 32 bytes. A null hash returns an empty string without sending the
     * command.
     */
    String readType4Info(Tag tag, String data) throws Exception {
        IsoDep isoDep = IsoDep.get(tag);
        isoDep.connect();
        try {
            isoDep.transceive(new byte[]{});
            byte[] command = new byte[37];
            command[0] = (byte) 0xA0;
            command[1] = (byte) 0x85;
            command[2] = (byte) 0x00;
            command[3] = (byte) 0x00;
            command[4] = (byte) 0x20;
            byte[] hash = AES256Utils.shaEncrypt(data);
            if (hash == null) {
                return "";
            }
            System.arraycopy(hash, 0, command, 5, hash.length);
            String response = StringUtils.bytesToHexString(isoDep.transceive(command));
            // 去掉结尾的状态字 9000（成功）
            return response.endsWith("9000") ? response.substring(0, response.length() - 4) : "";
        } finally {
            isoDep.close();
        }
    }

    /**
     * 读取nfc中的签名
     */
    private String readSignatureByNfcV(Tag nfcTag, String privateKey) throws Exception {
        // One connection is held across the page lookup, authentication and signature read, and it
        // is closed in finally.
        NfcV nfcV = NfcV.get(nfcTag);
        nfcV.connect();
        try {
            int privateKeyPage = getPrivatePageForNfcV(nfcV);
            // Byte 6 of the tag id chooses the sequence. Value 0x02 uses the one without an
            // id-addressed preamble; any other value uses the one that first sends the id.
            byte[] id = nfcTag.getId();
            /*** 判断芯片类型是 ST 还是 NXP **/
            return id[6] == 0x2 ? getSTSignature(privateKey, nfcV, privateKeyPage) :
                    getNxpSignature(privateKey, nfcV, privateKeyPage, id);
        } finally {
            nfcV.close();
        }
    }

    private String readSignatureByNfcA(Tag tag, String privateKey) throws Exception {
        /*** 验证两次uuid一致性 */
        String secondUuid = getUuidForNTAG213(tag, false);
        if (!TextUtils.equals(uuid, secondUuid)) {
            LogUtils.e("Check uuid before read privateKey: error chip");
            throw new BaseException(2003, String.format("Check uuid before read privateKey: " +
                    "first chip %s, second chip %s", uuid, secondUuid));
        }
        NfcA nfcA = NfcA.get(tag);
        nfcA.connect();
        try {
            // The decoded key is sent as a raw frame and its response is ignored. Any exception in
            // this block is rethrown as 2003 without its cause.
            nfcA.transceive(StringUtils.decodeHexString("" + privateKey));
            int privatePage = getPrivateKeyPage(nfcA);
            // A read at the private page returns 16 bytes, and all of them are returned as hex.
            byte[] cmdBytes = {CommandConfig.readCommand[0], (byte) privatePage};
            readCmdList.add("Read readSignatureByNfcA Request： " + StringUtils.bytesToHexString(cmdBytes));
            byte[] response = nfcA.transceive(cmdBytes);
            readCmdList.add("Read readSignatureByNfcA Response： " + StringUtils.bytesToHexString(response));
            return StringUtils.bytesToHexString(response);
        } catch (Exception e) {
            throw new BaseException(2003, "readSignatureByNfcA");
        } finally {
            nfcA.close();
        }
    }

    /*** NXP芯片读取签名 **/
    private String getNxpSignature(String privateKey, NfcV nfcV, int privateKeyPage, byte[] id) throws Exception {
        // The 8-byte tag id is copied into bytes 2 to 9 of the addressed command. The response to
        // the empty frame that follows then supplies the mask bytes.
        nfcV.transceive(new byte[]{});
        byte[] readBlockCommand =
                new byte[]{(byte) 0x22, (byte) 0x25, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0,
                        (byte) 0x0, (byte) 0x0};
        System.arraycopy(id, 0, readBlockCommand, 2, 8);
        nfcV.transceive(readBlockCommand);

        byte[] readResponseBeforePwd = nfcV.transceive(new byte[]{});
        byte[] readBytePwd = StringUtils.decodeHexString(privateKey);
        byte[] outputBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Each password byte is XORed with response byte 1 or 2 in turn. For example, password
            // FF FF FF FF with r[1]=0x12 and r[2]=0x34 gives ED CB ED CB.
            outputBytes[i] = (byte) (readBytePwd[i] ^ readResponseBeforePwd[1 + (i % 2)]);
        }
        /**     密码验证         **/
        byte[] pwdAuthPrivateKeyKey = new byte[]{(byte) 0x59, (byte) 0xD8, (byte) 0x27, (byte) 0x59, (byte) 0x75, (byte) 0x39,
                (byte) 0x60, (byte) 0x60};
        // The masked password replaces the last four bytes of the fixed authentication frame; the
        // first four stay as written.
        System.arraycopy(outputBytes, 0, pwdAuthPrivateKeyKey, 4, 4);
        byte[] pwdSuccess = nfcV.transceive(pwdAuthPrivateKeyKey);
        // A first response byte other than zero means the password was rejected.
        if (pwdSuccess[0] != (byte) 0x0) {
            throw new BaseException(2005, "Password error");
        }
        // The leading response byte is dropped and bytes 1 to 16 are kept as the signature.
        byte[] privateKeyCommand = new byte[]{(byte) 0x02, (byte) 0x23, (byte) privateKeyPage, (byte) 0x03};
        byte[] signatureInByte = nfcV.transceive(privateKeyCommand);
        byte[] pkBytes = new byte[16];
        System.arraycopy(signatureInByte, 1, pkBytes, 0, 16);
        return StringUtils.bytesToHexString(pkBytes);
    }

    /*** ST芯片读取签名 **/
    private String getSTSignature(String privateKey, NfcV nfcV, int privateKeyPage) throws Exception {
        // Same masking as the other sequence, but the mask comes straight from the empty frame's
        // response, with no id-addressed preamble.
        byte[] readResponseBeforePwd = nfcV.transceive(new byte[]{});
        byte[] readBytePwd = StringUtils.decodeHexString(privateKey);
        byte[] outputBytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            outputBytes[i] = (byte) (readBytePwd[i] ^ readResponseBeforePwd[1 + (i % 2)]);
        }
        /**     密码验证         **/
        byte[] pwdAuthPrivateKeyKey = new byte[]{(byte) 0x2, (byte) 0xB3, (byte) 0x02, (byte) 0x02, (byte) 0x0, (byte) 0x0,
                (byte) 0x0, (byte) 0x0};
        // The four masked bytes fill the zero tail of the authentication frame.
        System.arraycopy(outputBytes, 0, pwdAuthPrivateKeyKey, 4, 4);
        byte[] pwdSuccess = nfcV.transceive(pwdAuthPrivateKeyKey);
        if (pwdSuccess[0] != 0x0) {
            throw new BaseException(2005, "Password error");
        }

        // Same signature read as the other sequence: bytes 1 to 16 of the response.
        byte[] privateKeyCommand = new byte[]{(byte) 0x02, (byte) 0x23, (byte) privateKeyPage, (byte) 0x03};
        byte[] signatureInByte = nfcV.transceive(privateKeyCommand);
        byte[] pkBytes = new byte[16];
        System.arraycopy(signatureInByte, 1, pkBytes, 0, 16);
        return StringUtils.bytesToHexString(pkBytes);
    }

    /**
     * 读取uuid
     */
    private String getUuidForNTAG213(Tag ntag213, boolean checkUuid) throws Exception {
        // Page 0 holds UID bytes 0 to 2, check byte BCC0, UID bytes 3 to 6, then BCC1. BCC0 is
        // 0x88 XOR uid0 XOR uid1 XOR uid2, and BCC1 is the XOR of uid3 to uid6. For example, UID
        // start 04 A1 B2 needs BCC0 0x9F. A response shorter than 10 bytes, or a check-byte
        // mismatch, falls back to the id that Android reports.
        String tagUuid = StringUtils.bytesToHexString(ntag213.getId());
        byte[] readUuidBytes;
        NfcA nfcATag = NfcA.get(ntag213);
        nfcATag.connect();
        try {
            byte[] readRequest = {CommandConfig.readCommand[0], (byte) 0x0};
            readCmdList.add("getUuidForNTAG213 request: " + StringUtils.bytesToHexString(readRequest));
            byte[] uuidBytes = nfcATag.transceive(readRequest);
            readCmdList.add("getUuidForNTAG213 response: " + StringUtils.bytesToHexString(uuidBytes));
            if (uuidBytes.length < 10) {
                return tagUuid;
            }
            byte bcc0 = (byte) ((uuidBytes[0] ^ (byte) 0x88) ^ (uuidBytes[1]) ^ (uuidBytes[2]));
            byte bcc1 = (byte) ((uuidBytes[4]) ^ (uuidBytes[5]) ^ (uuidBytes[6]) ^ (uuidBytes[7]));
            if (bcc0 == uuidBytes[3] && bcc1 == uuidBytes[8]) {
                // The 7 UID bytes are joined, skipping BCC0 at index 3.
                readUuidBytes = new byte[7];
                System.arraycopy(uuidBytes, 0, readUuidBytes, 0, 3);
                System.arraycopy(uuidBytes, 4, readUuidBytes, 3, 4);
                //以上代码包括了固定签名和uuid的提取
                if (checkUuid) {//判断是否需要校验，第二次read privateKey的时候不需要
                    // Runs on this open connection during the first read only; a vid mismatch
                    // throws out of this method.
                    checkVidFromSetUuid(nfcATag);
                }
                String uuidResult = StringUtils.bytesToHexString(readUuidBytes);
                LogUtils.e("Read Uuid from page0-1: " + uuidResult);
                // Both branches return the page-derived uuid. A difference from the Android id
                // only produces a listener log.
                if (TextUtils.equals(uuidResult, tagUuid) || !checkUuid) {//判断读出的uuid与通过获取到的tag uuid是不是一样的
                    return uuidResult;
                } else {
                    LogUtils.e("------uuid error------");
                    if (bizLogListener != null) {
                        bizLogListener.onLogAdded(String.format("------uuid error------wrong uuid: %s, right uuid: %s", tagUuid, uuidResult));
                    }
                    return uuidResult;
                }
            } else {
                return tagUuid;
            }
        } finally {
            nfcATag.close();
        }
    }

    private boolean checkIf424TT(NdefRecord[] ndefRecords) throws BaseException {
        if (ndefRecords.length == 1) {
            NdefRecord record = ndefRecords[0];
            url = NFCUtils.getUrlFromNdefRecord(record);
            if (TextUtils.isEmpty(url)) {
                vid = VidUtils.parseVidFromURL(NFCUtils.getContentFromRecord(record));
            } else {
                vid = VidUtils.parseVidFromURL(url);
            }
            VidRequestFor424TT verifyRequest;
            CustomIdRequest customIdrequest;
            if (TextUtils.isEmpty(url)) {
                String rawVidContent = NFCUtils.getContentFromRecord(record);
                verifyRequest = VidUtils.getExVerifyRequest("https://?" + rawVidContent);
                customIdrequest = VidUtils.getCidFromUrl("https://?" + rawVidContent);
            } else {
                verifyRequest = VidUtils.getExVerifyRequest(url);
                customIdrequest = VidUtils.getCidFromUrl(url);
            }

            if (verifyRequest != null) {
                this.exVerifyRequest = verifyRequest;
                vid = verifyRequest.getVid();
                url = VidUtils.removeUnusedQueryPara(url, verifyRequest.getVid());
                chipType = ChipType.ISO_DEP_424TT;
            } else {
                chipType = ChipType.QR_CODE;
            }
            if (customIdrequest != null) {
                cid = customIdrequest.getD();
            } else {
                cid = "";
            }
            if (TextUtils.isEmpty(vid)) {//vid为空的，需要抛异常
                throw new BaseException(2005, ExType.NFC_NDEF_VID_ERROR_ERROR.getDescription());
            }
            return true;
        }
        return false;
    }

    /**
     * Rule-byte flags tested by the helpers below: 0x40 new layout, 0x80 URL present, 0x20 vid
     * inside the URL, 0x10 20-character vid (otherwise 32), and 0x02 custom id.
     */
    private boolean isNewRule(byte rule) {
        return (rule & (byte) 0x40) == (byte) 0x40;
    }

    private boolean isIncludeUrl(byte rule) {
        return (rule & (byte) 0x80) == (byte) 0x80;
    }

    private boolean isUrlContainVid(byte rule) {
        return (rule & (byte) 0x20) == (byte) 0x20;
    }

    private boolean isVid20(byte rule) {
        return (rule & (byte) 0x10) == (byte) 0x10;
    }

    /**
     * Example: rule 0xF2 sets 0x80, 0x40, 0x20, 0x10 and 0x02. It takes the URL-with-suffix path,
     * reads cid from the URL and reads a 20-character vid from record 2.
     */
    private void readNewMap(NdefRecord[] ndefRecords, byte rule) throws BaseException {
        mode = NEW_MODE;
        if (!isIncludeUrl(rule)) {
            readVidForNoUrl(ndefRecords, rule);
        } else if (!isUrlContainVid(rule)) {
            readVidForUrlWithNoSuffix(ndefRecords, rule);
        } else {
            readVidForUrlWithSuffix(ndefRecords, rule);
        }
    }

    /**
     * If record 0 is not a URL record, its text content is used as url. With a custom id, vid
     * comes from record 2; without one, vid is parsed from url.
     */
    private void readVidForUrlWithSuffix(NdefRecord[] ndefRecords, byte rule) throws BaseException {
        url = NFCUtils.getUrlFromNdefRecord(ndefRecords[0]);
        if (TextUtils.isEmpty(url)) {
            url = NFCUtils.getContentFromRecord(ndefRecords[0]);
        }
        if (isIncludeCustomId(rule)) {
            CustomIdRequest cidRequest = VidUtils.getCidFromUrl(url);
            if (cidRequest == null) {
                cid = "";
                if (bizLogListener != null) {
                    bizLogListener.onLogAdded(ExType.NFC_NDEF_CID_ERROR.getDescription() + url);
                }
            } else {
                cid = cidRequest.getD();
            }
            if (isVid20(rule)) {
                vid = NFCUtils.getVidFromRecord(ndefRecords[2], NFCUtils.VID_SIZE_20);
            } else {
                vid = NFCUtils.getVidFromRecord(ndefRecords[2], NFCUtils.VID_SIZE_32);
            }
        } else {//不带身份ID
            vid = VidUtils.parseVidFromURL(url);
            cid = "";
        }
    }

    /**
     * The 0x02 flag is not checked here, so cid is always cleared. url comes from record 0 with no
     * text fallback.
     */
    private void readVidForUrlWithNoSuffix(NdefRecord[] ndefRecords, byte rule) {
        if (isVid20(rule)) {
            vid = NFCUtils.getVidFromRecord(ndefRecords[2], NFCUtils.VID_SIZE_20);
        } else {
            vid = NFCUtils.getVidFromRecord(ndefRecords[2], NFCUtils.VID_SIZE_32);
        }
        cid = "";
        url = NFCUtils.getUrlFromNdefRecord(ndefRecords[0]);
    }

    /**
     * vid comes from record 0, and the custom id is parsed from record 2's content given a URL
     * form. The listener log at the cid failure shows whatever url held before it is cleared at
     * the end.
     */
    private void readVidForNoUrl(NdefRecord[] ndefRecords, byte rule) throws BaseException {
        if (isVid20(rule)) {
            vid = NFCUtils.getVidFromRecord(ndefRecords[0], NFCUtils.VID_SIZE_20);
        } else {
            vid = NFCUtils.getVidFromRecord(ndefRecords[0], NFCUtils.VID_SIZE_32);
        }
        if (isIncludeCustomId(rule)) {
            CustomIdRequest cidRequest = VidUtils.getCidFromUrl("https://?" + NFCUtils.getContentFromRecord(ndefRecords[2]));
            if (cidRequest == null) {
                cid = "";
                if (bizLogListener != null) {
                    bizLogListener.onLogAdded(ExType.NFC_NDEF_CID_ERROR.getDescription() + url);
                }
            } else {
                cid = cidRequest.getD();
            }
        } else {
            cid = "";
        }
        url = "";
    }

    /**
     * The first character of saltVersion picks the layout: "8" means a URL with the vid in record
     * 2, "9" means the vid is parsed from the URL, and anything else means no URL.
     */
    private void readOldMap(NdefRecord[] records) {
        if (saltVersion.startsWith("8")) {
            readOldVidForUrlWithNoSuffix(records);
        } else if (saltVersion.startsWith("9")) {
            readOldVidForUrlWithSuffix(records);
        } else {
            readOldVidForNoUrl(records);
        }

    }

    private void readOldVidForNoUrl(NdefRecord[] records) {
        // This is the only layout path that can set mode to something other than NEW_MODE, based
        // on saltVersion.
        vid = NFCUtils.getVidFromRecord(records[0], NFCUtils.VID_SIZE_20);
        url = "";
        int currentVersion = Integer.parseInt(saltVersion, 16);
        int minSupportedSalt = Integer.parseInt("", 16);
        if (TextUtils.equals(saltVersion, "")) {
            mode = GIVENCHY_MODE;
        } else if (currentVersion > minSupportedSalt) {
            mode = NEW_MODE;
        } else {
            mode = NORMAL_MODE;
        }
    }

    /**
     * Always forces NEW_MODE, so the private page is later read from the tag.
     */
    private void readOldVidForUrlWithNoSuffix(NdefRecord[] records) {
        vid = NFCUtils.getVidFromRecord(records[2], NFCUtils.VID_SIZE_20);
        url = NFCUtils.getUrlFromNdefRecord(records[0]);
        mode = NEW_MODE;
    }

    /**
     * Falls back to record 0's text content when it is not a URL record; mode is forced to
     * NEW_MODE.
     */
    private void readOldVidForUrlWithSuffix(NdefRecord[] records) {
        url = NFCUtils.getUrlFromNdefRecord(records[0]);
        if (TextUtils.isEmpty(url)) {
            vid = VidUtils.parseVidFromURL(NFCUtils.getContentFromRecord(records[0]));
        } else {
            vid = VidUtils.parseVidFromURL(url);
        }
        mode = NEW_MODE;
    }

    /**
     * Takes the payload bytes after the first four as the counter text. Bits 0x04 and 0x08 gate
     * the counter: with either or both set, the same element is parsed as hex; with neither,
     * counter is 0.
     */
    private void readCounter(byte rule, byte[] data) {
        byte[] result = new byte[data.length - 4];
        System.arraycopy(data, 4, result, 0, data.length - 4);
        String counterInHexString = StringUtils.byteToString(result);
        LogUtils.e("Read Raw CountString :" + counterInHexString);

        String[] split = counterInHexString.split("");
        if ((rule & 0xC) == 0xC) {
            counter = Integer.parseInt(split[1], 16);
        } else if ((rule & 0x4) == 0x4) {
            counter = Integer.parseInt(split[1], 16);
        } else if ((rule & 0x8) == 0x8) {
            counter = Integer.parseInt(split[1], 16);
        } else {
            counter = 0;
        }
    }

    private boolean isIncludeCustomId(byte rule) {
        return (rule & (byte) 0x02) == (byte) 0x02;
    }

    /**
     * In NEW_MODE this reads from page 3 on the caller's open connection and derives the page from
     * that response; other modes use the default page without touching the tag.
     */
    private int getPrivateKeyPage(NfcA nfcA) throws IOException {
        if (mode == NEW_MODE) {
            byte[] readCommand = {CommandConfig.readCommand[0], (byte) 0x03};
            readCmdList.add("Read getPrivateKeyPage Request： " + StringUtils.bytesToHexString(readCommand));
            byte[] readResult = nfcA.transceive(readCommand);
            readCmdList.add("Read getPrivateKeyPage Response： " + StringUtils.bytesToHexString(readResult));
            return NFCUtils.getPrivateKeyPageByCC(readResult);
        } else {
            return NFCUtils.DEFAULT_PRI_PAGE;
        }
    }

    /**
     * Byte 3 of the empty frame's response is taken as a block count, and the page is count*2 - 6;
     * for example, 0x1C (28) gives 50.
     */
    private int getPrivatePageForNfcV(NfcV nfcV) throws IOException {
        byte[] oldSystemInfo = nfcV.transceive(new byte[]{});
        byte[] temp = new byte[1];
        System.arraycopy(oldSystemInfo, 3, temp, 0, 1);
        int blockSize = StringUtils.byteToInt(temp);
        return blockSize * 2 - 6;
    }

    /**
     * Sends the version command on its own connection and may reject the tag with code 2009, based
     * on response bytes 1 to 3 (hex characters 2 to 8). The connection is closed either way.
     */
    private static void checkIfNHS3152(NfcA chip) throws Exception {
        chip.connect();
        try {
            byte[] result = chip.transceive(CommandConfig.getVersionCommand);
            String strResult = StringUtils.bytesToHexString(result);
            if (strResult.length() > 8 && strResult.substring(2, 8).equalsIgnoreCase("")) {
                throw new BaseException(2009, "");
            }
        } finally {
            chip.close();
        }
    }

    /**
     * Receives diagnostic text for uuid mismatches and unreadable custom ids.
     */
    public interface BizLogListener {
        void onLogAdded(String log);
    }

}
