package com.alvalin.prosdk.network.bean;

/**
 * Body of the external verify request of a 424TT chip: vid, cid and did from its NDEF URL.
 */
public class VidRequestFor424TT {
    private String vid;
    private String cid;
    private String did;

    public String getVid() {
        return vid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
