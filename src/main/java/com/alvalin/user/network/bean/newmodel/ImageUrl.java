/*
 * Read-only payload of updateAvatar; imageurl has no setter.
 */
package com.alvalin.user.network.bean.newmodel;

/**
 * Url of an image the server serves.
 */
public class ImageUrl {
    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }
}
