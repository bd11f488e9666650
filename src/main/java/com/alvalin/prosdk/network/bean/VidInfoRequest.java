package com.alvalin.prosdk.network.bean;

/**
 * Body of the vidinfo request: the vid and the URL (domain) it was read with.
 */
public class VidInfoRequest {
    private String vid;
    private String domain;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
