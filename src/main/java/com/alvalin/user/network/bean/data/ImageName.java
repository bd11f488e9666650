/*
 * Returned as data by uploadImage and sent unchanged as the body of updateAvatar.
 */
package com.alvalin.user.network.bean.data;

/**
 * Name the server gave an uploaded image.
 */
public class ImageName {
    private String imageName;

    public ImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getImageName() {
        return imageName;
    }
}
