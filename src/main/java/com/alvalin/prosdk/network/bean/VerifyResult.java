/*
 * Holds a verification outcome whose vid, url and code are fixed at construction, while customId
 * and vidAccessToken can be set afterwards. The vid passes through VidUtils.formatVid once, in the
 * four-argument constructor.
 */
package com.alvalin.prosdk.network.bean;

import com.alvalin.common.utils.VidUtils;

public class VerifyResult {
    private String vid;
    private String customId;
    private String url;
    private String vidAccessToken;
    private int code;

    /**
     * Delegates to the four-argument constructor with an empty customId, so vid formatting happens
     * in one place.
     */
    public VerifyResult(String vid, String url, int code) {
        this(vid, "", url, code);
    }

    public int getCode() {
        return code;
    }

    /**
     * Exposes the url field under this name; the class has no getUrl.
     */
    public String getContent() {
        return url;
    }

    public String getCustomId() {
        return customId;
    }

    public String getVid() {
        return vid;
    }

    public String getVidAccessToken() {
        return vidAccessToken;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setVidAccessToken(String vidAccessToken) {
        this.vidAccessToken = vidAccessToken;
    }

    @Override
    public String toString() {
        // The customId value is labelled "cid" in this output.
        return "VerifyResult{" +
                "vid='" + vid + '\'' +
                ", cid='" + customId + '\'' +
                ", url='" + url + '\'' +
                ", vidAccessToken='" + vidAccessToken + '\'' +
                ", code=" + code +
                '}';
    }

    /**
     * Every construction path ends here, so the stored vid is always the output of formatVid.
     */
    public VerifyResult(String vid, String customId, String url, int code) {
        this.vid = VidUtils.formatVid(vid);
        this.customId = customId;
        this.url = url;
        this.code = code;
    }
}
