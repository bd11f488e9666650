/*
 * Normalizes vid strings and reads request fields out of scanned URLs. formatVid produces the long
 * form, "0x" plus 64 lowercase hex digits with left zero padding; cleanVidPrefixV and
 * parseVidFromURL shorten values by removing a hex prefix or 24 leading zeros from a 64-character
 * value. The URL readers check the string with checkURL, parse it with android.net.Uri and copy
 * query parameters into request beans, returning null when the URL is not http(s), is opaque, or
 * lacks a required parameter. Every method is static, and no mutable state is shared.
 */
package com.alvalin.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alvalin.prosdk.network.bean.CustomIdRequest;
import com.alvalin.prosdk.network.bean.VidRequestFor424TT;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class VidUtils {

    private static final String HEX_PREFIX = "0x";
    /**
     * Minimum length a last path segment or "vid" query value needs before parseVidFromURL takes
     * it as the vid.
     */
    public static final int VID_LENGTH_MIN = 20;
    private static final String PRO_STANDARD_URL = "v.products.example";
    private static final String PRO_DOWNLOAD_URL = "pro.products.example/download";
    /**
     * Removing these 24 zeros from a 64-character value leaves 40 characters.
     */
    private static final String ZERO_24 = "000000000000000000000000";

    /**
     * check if is a url
     */
    public static boolean checkURL(String url) {
        return Pattern.matches("^(https?://)(\\S)+", url);
    }

    private static String cleanHexPrefix(String vid) {
        if (containsHexPrefix(vid)) {
            vid = vid.substring(2);
        }
        return vid;
    }

    public static String cleanVidPrefixV(String v) {
        if (TextUtils.isEmpty(v)) return "";
        // Lowercasing first means the returned value is always lowercase, not only when a prefix
        // is removed.
        v = cleanHexPrefix(v.toLowerCase());
        // remove zero if contain 24 zero
        if (v.startsWith(ZERO_24)) {
            // Only exactly 64 characters qualify: "0x" plus 24 zeros plus 40 hex digits gives the
            // 40 digits, while a shorter value that starts with zeros is kept.
            if (v.length() == 64) {
                v = v.replaceFirst(ZERO_24, "");
            }
        }
        return v;
    }

    private static boolean containsHexPrefix(String input) {
        return input != null
                && input.length() > 1
                && input.charAt(0) == '0'
                && (input.charAt(1) == 'x' || input.charAt(1) == 'X');
    }

    /**
     * format prefix
     */
    public static String formatVid(String result) {

        if (TextUtils.isEmpty(result)) return "";

        result = result.toLowerCase();

        if (result.contains("/")) {
            result = result.substring(result.lastIndexOf("/") + 1).trim();
        }

        result = cleanHexPrefix(result);

        int length = result.length();
        StringBuilder position = new StringBuilder();
        // Left-pads to 64 characters: "abc" gets 61 zeros, and the result is "0x" plus those 64,
        // or 66 characters; input longer than 64 is left untouched.
        if (64 - length > 0) {
            for (int i = 0; i < 64 - length; i++) {
                position.append("0");
            }
        }
        position.append(result);
        result = HEX_PREFIX + position;
        return result;
    }

    /**
     * format vid list
     */
    public static List<String> formatVidList(List<String> vids) {
        List<String> vidList = new ArrayList<>();
        for (String vid : vids) {
            vidList.add(formatVid(vid));
        }
        return vidList;
    }

    /**
     * get cid from url
     */
    public static CustomIdRequest getCidFromUrl(String url) {
        if (!checkURL(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        // Android's getQueryParameter throws on opaque URIs such as "mailto:x", so those return
        // null first.
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String e = uri.getQueryParameter("e");
        String c = uri.getQueryParameter("c");
        String m = uri.getQueryParameter("m");
        String d = uri.getQueryParameter("d");
        // Absent parameters stay null in the bean; unlike getExVerifyRequest, none is required
        // here.
        CustomIdRequest customIdRequest = new CustomIdRequest();
        customIdRequest.setE(e);
        customIdRequest.setC(c);
        customIdRequest.setM(m);
        customIdRequest.setD(d);
        return customIdRequest;
    }

    /**
     * get param
     */
    public static VidRequestFor424TT getExVerifyRequest(String url) {
        if (!checkURL(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri == null || uri.isOpaque()) {
            return null;
        }
        String vid = uri.getQueryParameter("vid"); // Get Vid
        String cid = uri.getQueryParameter("cid");
        String did = uri.getQueryParameter("did");
        // All three of vid, cid and did must be present and non-empty, otherwise null.
        if (TextUtils.isEmpty(vid) || TextUtils.isEmpty(cid) || TextUtils.isEmpty(did)) {
            return null;
        }
        VidRequestFor424TT vidRequest = new VidRequestFor424TT();
        vidRequest.setVid(vid);
        vidRequest.setCid(cid);
        vidRequest.setDid(did);
        return vidRequest;
    }

    /**
     * is custom id
     */
    public static boolean isCustomId(String url) {
        // No http(s) check here: any hierarchical URI passes, and the result is true when "d" is
        // set together with "b" or "m", so "?d=1&m=2" is true and "?d=1" is false.
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        String d = uri.getQueryParameter("d");
        String m = uri.getQueryParameter("m");
        String b = uri.getQueryParameter("b");

        return (!TextUtils.isEmpty(d) && (!TextUtils.isEmpty(b) || !TextUtils.isEmpty(m)));
    }

    /**
     * White List
     */
    public static boolean isInWhiteList(String vid) {
        if (TextUtils.isEmpty(vid)) return false;
        String value = vid.trim();
        Uri uri = Uri.parse(value);
        // A bare "host/path" has no scheme and parses with a null host; the "//" prefix makes it a
        // network-path reference so the host is read.
        if (uri == null || uri.getHost() == null) {
            uri = Uri.parse("//" + value);
        }
        if (uri == null || uri.getHost() == null) return false;
        String host = uri.getHost().toLowerCase(Locale.ENGLISH);
        String path = uri.getPath() == null ? "" : uri.getPath();
        // The standard host must match exactly, while the download host is matched by prefix on
        // host plus path, so "pro.products.example/download/x" passes; only the host is
        // lowercased.
        return host.equals(PRO_STANDARD_URL) || (host + path).startsWith(PRO_DOWNLOAD_URL);
    }

    /**
     * Get Vid From the URL
     */
    public static String parseVidFromURL(String url) {
        if (TextUtils.isEmpty(url)) return "";
        String result = url;
        Uri uri = Uri.parse(url);
        if (uri != null) {
            // first use lastPath
            String lastPath = uri.getLastPathSegment();
            // The last path segment wins when it is long enough; otherwise the "vid" query value
            // is tried, and if neither qualifies the whole input string is kept.
            if (lastPath != null && lastPath.length() >= VID_LENGTH_MIN) {
                result = lastPath;
            } else {
                if (!uri.isOpaque()) {
                    String vidValue = uri.getQueryParameter("vid"); // Get Vid
                    if (!TextUtils.isEmpty(vidValue) && vidValue.length() >= VID_LENGTH_MIN) {
                        result = vidValue;
                    }
                }
            }
        }

        // The checks are exclusive: a value with "0x" loses only the prefix and keeps any leading
        // zeros, and unlike cleanVidPrefixV nothing is lowercased.
        if (result.startsWith("0x")) {
            result = result.substring(2);
        } else if (result.startsWith("0X")) {
            result = result.substring(2);
        } else if (result.startsWith(ZERO_24)) {
            if (result.length() == 64) {
                result = result.replaceFirst(ZERO_24, "");
            }
        }

        return result;
    }

    /**
     * remove query param
     */
    public static String removeUnusedQueryPara(String url, String vid) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Non-http(s) input is returned unchanged, not rebuilt.
        if (!checkURL(url)) {
            return url;
        }
        Uri uri = Uri.parse(url);
        if (uri == null) return url;
        // clearQuery drops every parameter, so the result keeps the scheme, host, path and
        // fragment with "vid" as its only query parameter.
        Uri.Builder uriBuilder = uri.buildUpon().clearQuery().appendQueryParameter("vid", vid);
        uri = uriBuilder.build();
        return uri.toString();
    }
}
