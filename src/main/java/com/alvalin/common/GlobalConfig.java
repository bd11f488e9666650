package com.alvalin.common;

import com.alvalin.common.network.engine.BaseException;

import java.io.IOException;

/**
 * Hosts of the SDK's server calls and the error codes their failures map to.
 */
public class GlobalConfig {

    /** System property that points the hosts at another server, for runs and tests. */
    public static final String HOST_PROPERTY = "alvalin.host";

    /** Release host, used when the property is not set. */
    public static final String RELEASE_HOST = "https://api.products.example";

    /** Network failure: no answer from the server. */
    public static final int CODE_NETWORK_ERROR = 1001;

    /** The server answered with data that could not be read. */
    public static final int CODE_SERVER_DATA_ERROR = 1002;

    /**
     * The release host, or the host that the run sets in the system property alvalin.host.
     */
    public static String getHost() {
        return System.getProperty(HOST_PROPERTY, RELEASE_HOST);
    }

    public static String getSdkHost() {
        return getHost();
    }

    public static String getUpdateHost() {
        return getHost();
    }

    /**
     * A server answer keeps its own code (for example 100001 token expired, 100002 token
     * invalid); an IO failure gives 1001 and anything else 1002.
     */
    public static int getHttpErrorCode(Throwable throwable) {
        if (throwable instanceof BaseException) {
            return ((BaseException) throwable).getCode();
        }
        if (throwable instanceof IOException) {
            return CODE_NETWORK_ERROR;
        }
        return CODE_SERVER_DATA_ERROR;
    }
}
