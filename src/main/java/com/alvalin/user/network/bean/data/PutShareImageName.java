/*
 * Carries a vid and three share strings: image, snapshot and message. All four are fixed in the
 * constructor and can be swapped later with setters. Its fields and constructor order match
 * ShareMessage, but the two types are unrelated, so one cannot be passed where the other is
 * expected.
 */
package com.alvalin.user.network.bean.data;

/**
 * 网络请求数据
 */
public class PutShareImageName {

    private String vid;
    private String shareimage;
    private String sharesnapshot;
    private String sharemessage;

    /**
     * Stores the arguments unchanged; callers decide what counts as a valid value.
     */
    public PutShareImageName(String vid, String shareimage, String sharesnapshot, String sharemessage) {
        this.vid = vid;
        this.shareimage = shareimage;
        this.sharesnapshot = sharesnapshot;
        this.sharemessage = sharemessage;
    }

    public String getShareimage() {
        return shareimage;
    }

    public String getSharemessage() {
        return sharemessage;
    }

    public String getSharesnapshot() {
        return sharesnapshot;
    }

    public String getVid() {
        return vid;
    }

    public void setShareimage(String shareimage) {
        this.shareimage = shareimage;
    }

    public void setSharemessage(String sharemessage) {
        this.sharemessage = sharemessage;
    }

    public void setSharesnapshot(String sharesnapshot) {
        this.sharesnapshot = sharesnapshot;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }
}
