/*
 * Holds four values as a mutable bean whose accessors store and return each value unchanged, with
 * no validation or conversion.
 */
package com.alvalin.prosdk.network.bean;

/**
 * chaintype can be checked with ProductBaseInfo.isTestNet. authorizedUrl is an int and reads 0
 * when unset.
 */
public class VidInfoResponse {
    private String chaintype;
    /**
     * Null or empty strings are kept as given, since the setter does no checks.
     */
    private String chipType;
    private int authorizedUrl;
    /**
     * Starts false, the Java default for boolean fields.
     */
    private boolean tc4;

    public int getAuthorizedUrl() {
        return authorizedUrl;
    }

    public String getChaintype() {
        return chaintype;
    }

    public String getChipType() {
        return chipType;
    }

    public boolean isTc4() {
        return tc4;
    }

    public void setAuthorizedUrl(int authorizedUrl) {
        this.authorizedUrl = authorizedUrl;
    }

    public void setChaintype(String chaintype) {
        this.chaintype = chaintype;
    }

    public void setChipType(String chipType) {
        this.chipType = chipType;
    }
}
