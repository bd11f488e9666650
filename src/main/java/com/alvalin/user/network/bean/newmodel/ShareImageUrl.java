/*
 * Holds two URL strings, one for the share snapshot and one for the share image. Both stay null
 * until their setters are called.
 */
package com.alvalin.user.network.bean.newmodel;

public class ShareImageUrl {

    private String sharesnapshotURL;
    private String shareimageURL;

    public String getShareimageURL() {
        return shareimageURL;
    }

    public String getSharesnapshotURL() {
        return sharesnapshotURL;
    }

    public void setShareimageURL(String shareimageURL) {
        this.shareimageURL = shareimageURL;
    }

    public void setSharesnapshotURL(String sharesnapshotURL) {
        this.sharesnapshotURL = sharesnapshotURL;
    }
}
