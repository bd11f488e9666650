package com.alvalin.prosdk.network.bean;

/**
 * Body of the check-count request sent after a Type 4 verify.
 */
public class CheckCountRequest {
    private String vid;
    private String saltNo;
    private String requestNo;
    private int count;

    public void setCount(int count) {
        this.count = count;
    }

    public void setRequestNo(String requestNo) {
        this.requestNo = requestNo;
    }

    public void setSaltNo(String saltNo) {
        this.saltNo = saltNo;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
