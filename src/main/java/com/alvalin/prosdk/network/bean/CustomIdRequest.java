package com.alvalin.prosdk.network.bean;

/**
 * Query parameters e, c, m and d of a chip URL; d is the custom id.
 */
public class CustomIdRequest {
    private String e;
    private String c;
    private String m;
    private String d;

    public String getD() {
        return d;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setD(String d) {
        this.d = d;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setM(String m) {
        this.m = m;
    }
}
