/*
 * Holds a vid together with a share image, a snapshot and a message, all as plain strings set
 * through the constructor or the setters. It carries the same four fields, in the same constructor
 * order, as PutShareImageName.
 */
package com.alvalin.user.network.bean;

public class ShareMessage {

    private String vid;
    private String shareimage;
    private String sharesnapshot;
    private String sharemessage;

    /**
     * Arguments are stored as given, with no null or empty checks.
     */
    public ShareMessage(String vid, String shareimage, String sharesnapshot, String sharemessage) {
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
