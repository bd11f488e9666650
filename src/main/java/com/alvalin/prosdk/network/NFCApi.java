/*
 * Static request wrappers for the SDK's server endpoints, each a single asynchronous call. Each
 * method builds the default headers with getHeader, adds "x-api-token" where a token is taken and
 * given, leaves the params map empty, builds a request body object, and picks a Gson TypeToken for
 * the HttpResult shape it expects back. URL, headers, params, body, type and callback then all go
 * to Network.upload, which owns the network I/O and the callback. Every endpoint is built on
 * GlobalConfig.getSdkHost except the version check, which uses getUpdateHost. Some methods return
 * early on null or empty input without sending anything or calling the callback.
 */
package com.alvalin.prosdk.network;

import android.os.Build;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.alvalin.common.GlobalConfig;
import com.alvalin.common.network.bean.HttpResult;
import com.alvalin.common.network.bean.update.CheckVersion;
import com.alvalin.common.network.bean.update.CheckVersionResult;
import com.alvalin.common.network.engine.NetCallBack;
import com.alvalin.common.network.engine.Network;
import com.alvalin.common.utils.StringUtils;
import com.alvalin.prosdk.network.bean.CheckCountRequest;
import com.alvalin.prosdk.network.bean.ChipResult;
import com.alvalin.prosdk.network.bean.ExternalVerifyResponse;
import com.alvalin.prosdk.network.bean.SKUInfo;
import com.alvalin.prosdk.network.bean.SKUInfoRequest;
import com.alvalin.prosdk.network.bean.Type4Request;
import com.alvalin.prosdk.network.bean.Type4Response;
import com.alvalin.prosdk.network.bean.UHFBean;
import com.alvalin.prosdk.network.bean.VidInfoRequest;
import com.alvalin.prosdk.network.bean.VidInfoResponse;
import com.alvalin.prosdk.network.bean.VidRequestFor424TT;
import com.alvalin.prosdk.network.bean.rfid.RFIDBody;
import com.alvalin.prosdk.network.bean.rfid.RFIDPasswordResponse;
import com.alvalin.prosdk.network.bean.rfid.RFIDResponse;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds no fields; each call builds its own header and parameter maps, so calls do not affect each
 * other.
 */
public class NFCApi {

    /**
     * check count
     */
    public static void checkCount(
            String vid,
            String saltNo,
            String requestNum,
            int count,
            String token,
            NetCallBack callBack) {
        // A new map on each call, so the token added below does not carry over into later
        // requests.
        HashMap<String, String> heads = getHeader();
        // A null or empty token leaves the header out rather than sending it blank.
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }

        // Left empty; the request data is carried by the body object passed to Network.upload.
        HashMap<String, String> params = new HashMap<>();

        String url = GlobalConfig.getSdkHost() + "/algorithm/v3/verify/check-count";
        CheckCountRequest countRequest = new CheckCountRequest();
        countRequest.setCount(count);
        countRequest.setRequestNo(requestNum);
        countRequest.setSaltNo(saltNo);
        countRequest.setVid(vid);

        // A raw HttpResult with no payload type, so the response data is not mapped to a specific
        // bean; the anonymous TypeToken subclass keeps generic types at runtime in the other
        // methods.
        Type type = new TypeToken<HttpResult>() {}.getType();
        Network.upload(url, heads, params, countRequest, type, callBack);
    }

    /**
     * external verify
     */
    public static void externalVerify(
            VidRequestFor424TT request, String token, NetCallBack netCallBack) {
        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();
        // The response data is parsed as ExternalVerifyResponse; the request bean is sent as it
        // is, including any null fields from VidUtils.getExVerifyRequest.
        Type type = new TypeToken<HttpResult<ExternalVerifyResponse>>() {}.getType();
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/externalVerify",
                heads,
                params,
                request,
                type,
                netCallBack);
    }

    /**
     * check prv key
     */
    public static void checkprivatekey(
            ChipResult chipResult, String token, NetCallBack netCallBack) {
        // A null chipResult returns before any request, so the callback is never called and the
        // caller must handle that case itself.
        if (chipResult == null) return;

        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<ChipResult>>() {}.getType();
        // Posts to the app-agent v1 path; checkPrivateKey below sends the same body and expects
        // the same type, but posts to the algorithm v3 path.
        Network.upload(
                GlobalConfig.getSdkHost() + "/app-agent/api/v1/vid/checkprivatekey",
                heads,
                params,
                chipResult,
                type,
                netCallBack);
    }

    /**
     * check prv key
     */
    public static void checkPrivateKey(
            ChipResult chipResult, String token, NetCallBack netCallBack) {
        if (chipResult == null) return;

        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<ChipResult>>() {}.getType();
        // Differs from checkprivatekey only in this endpoint path.
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/check-private-key",
                heads,
                params,
                chipResult,
                type,
                netCallBack);
    }

    /**
     * get header
     */
    private static HashMap<String, String> getHeader() {
        // Default headers sent with every request: the body format, the platform, the device model
        // from Build.MODEL, and the API level as text, for example 34 becomes "34".
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("platform", "android");
        headers.put("mobileType", Build.MODEL);
        headers.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        return headers;
    }

    /**
     * fetch password
     */
    public static void fetchpassword(
            ChipResult chipResult, String token, NetCallBack netCallBack) {
        // Same null guard, body and response type as getPassword, but posts to the app-agent v1
        // path.
        if (chipResult == null) return;

        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }

        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<ChipResult>>() {}.getType();
        Network.upload(
                GlobalConfig.getSdkHost() + "/app-agent/api/v1/vid/fetchpassword",
                heads,
                params,
                chipResult,
                type,
                netCallBack);
    }

    /**
     * Returns without a request or callback when chipResult is null; otherwise posts the chip data
     * to the algorithm v3 password path and reads the reply as ChipResult.
     */
    public static void getPassword(
            ChipResult chipResult, String token, NetCallBack netCallBack) {
        if (chipResult == null) return;

        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }

        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<ChipResult>>() {}.getType();
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/password",
                heads,
                params,
                chipResult,
                type,
                netCallBack);
    }

    /**
     * get RFID password
     */
    public static void getRFIDPassword(
            ArrayList<UHFBean> chips,
            String projectId,
            String token,
            NetCallBack callBack) {
        // A null or empty chip list returns silently with no callback; the two RFID verify methods
        // below do not check their list.
        if (chips == null || chips.isEmpty()) {
            return;
        }

        // The body pairs the chip list with the project id; the list is passed in as it is.
        RFIDBody rfidBody = new RFIDBody();
        rfidBody.setChips(chips);
        rfidBody.setProjectAppId(projectId);

        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<RFIDPasswordResponse>>() {}.getType();
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/batch-password",
                heads,
                params,
                rfidBody,
                type,
                callBack);
    }

    /**
     * query sku
     */
    public static void getSKUInfo(String sku, NetCallBack callBack) {
        // Only the default headers: this call takes no token.
        HashMap<String, String> heads = getHeader();

        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<SKUInfo>>() {}.getType();
        Network.upload(
                GlobalConfig.getSdkHost() + "/app-agent/api/v1/baseinfo",
                heads,
                params,
                new SKUInfoRequest(sku),
                type,
                callBack);
    }

    /**
     * get timestamp
     */
    public static void getTimestamp(String token, NetCallBack netCallBack) {
        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<String>>() {}.getType();
        // The body is an empty string, and the reply's data is read as a String.
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/get-challenge-id",
                heads,
                params,
                "",
                type,
                netCallBack);
    }

    /**
     * get Version Info
     */
    public static void getVersionInfo(CheckVersion checkVersion, NetCallBack callBack) {

        HashMap<String, String> heads = getHeader();

        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<CheckVersionResult>>() {}.getType();

        // The only call built on the update host instead of the SDK host.
        Network.upload(
                GlobalConfig.getUpdateHost() + "/api/v1/version",
                heads,
                params,
                checkVersion,
                type,
                callBack);
    }

    /**
     * get vid info
     */
    public static void getVidInfo(VidInfoRequest vidInfoRequest, NetCallBack callBack) {

        // No token header; the request bean is sent as given.
        HashMap<String, String> heads = getHeader();

        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<VidInfoResponse>>() {}.getType();

        Network.upload(
                GlobalConfig.getSdkHost() + "/app-agent/api/v1/vidinfo",
                heads,
                params,
                vidInfoRequest,
                type,
                callBack);
    }

    /**
     * RFIDVerify With AA
     */
    public static void verifyRFIDWithAA(
            ArrayList<UHFBean> uhfBeanList,
            String projectId,
            String token,
            NetCallBack netCallBack) {
        // No null or empty check here, so whatever list is given is sent.
        RFIDBody rfidBody = new RFIDBody();
        rfidBody.setChips(uhfBeanList);
        rfidBody.setProjectAppId(projectId);

        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<RFIDResponse>>() {}.getType();
        // verifyRFIDWithAC is identical except that it posts to batch-validate2.
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/batch-validate1",
                heads,
                params,
                rfidBody,
                type,
                netCallBack);
    }

    /**
     * RFIDVerify With AC
     */
    public static void verifyRFIDWithAC(
            ArrayList<UHFBean> uhfBeanList,
            String projectId,
            String token,
            NetCallBack netCallBack) {
        RFIDBody rfidBody = new RFIDBody();
        rfidBody.setChips(uhfBeanList);
        rfidBody.setProjectAppId(projectId);

        HashMap<String, String> heads = getHeader();
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<RFIDResponse>>() {}.getType();
        // Same body, headers and response type as verifyRFIDWithAA; only the endpoint differs.
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/batch-validate2",
                heads,
                params,
                rfidBody,
                type,
                netCallBack);
    }

    /**
     * check type 4
     */
    public static void checkType4(
            String sign,
            String challenge,
            String uid,
            String saltNo,
            String token,
            NetCallBack netCallBack) {
        HashMap<String, String> heads = getHeader();
        Type4Request type4Request = new Type4Request();
        type4Request.setSignature(sign);
        // The challenge is turned into its UTF-8 bytes and passed through
        // StringUtils.bytesToHexString before being set as the timestamp field; a null challenge
        // throws here, before any request is sent.
        type4Request.setTimestamp(
                StringUtils.bytesToHexString(challenge.getBytes(StandardCharsets.UTF_8)));
        type4Request.setUid(uid);
        type4Request.setSaltNo(saltNo);

        // The token header is added after the body is built; the order does not matter, because
        // both go to Network.upload together.
        if (!TextUtils.isEmpty(token)) {
            heads.put("x-api-token", token);
        }
        HashMap<String, String> params = new HashMap<>();

        Type type = new TypeToken<HttpResult<Type4Response>>() {}.getType();
        // The reply's data is read as Type4Response.
        Network.upload(
                GlobalConfig.getSdkHost() + "/algorithm/v3/verify/asym-validate-with-challenge-id",
                heads,
                params,
                type4Request,
                type,
                netCallBack);
    }

}
