package com.alvalin.common.network.utils;

/**
 * The last answer the server gave, kept for the error log.
 */
public class ServerResponseUtils {

    private static String url;
    private static String responseHeader;
    private static String responseBody;

    public static synchronized void save(String url, String header, String body) {
        ServerResponseUtils.url = url;
        ServerResponseUtils.responseHeader = header;
        ServerResponseUtils.responseBody = body;
    }

    public static synchronized String getUrl() {
        return url;
    }

    public static synchronized String getResponseHeader() {
        return responseHeader;
    }

    public static synchronized String getResponseBody() {
        return responseBody;
    }
}
