/*
 * Parcelable holder for one image URL, written and read as a single String. toString prints the
 * URL in quotes for logging.
 */
package com.alvalin.user.network.bean.newmodel.pro;

import android.os.Parcel;
import android.os.Parcelable;

public class ImagesEntity  implements Parcelable {

    public static final Creator<ImagesEntity> CREATOR = new Creator<ImagesEntity>() {
        @Override
        public ImagesEntity createFromParcel(Parcel source) {
            return new ImagesEntity(source);
        }

        @Override
        public ImagesEntity[] newArray(int size) {
            return new ImagesEntity[size];
        }
    };

    private String imageurl;

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    @Override
    public String toString() {
        return "ImagesEntity{" +
                "imageurl='" + imageurl + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.imageurl);
    }

    public ImagesEntity() {
    }

    /**
     * readString returns null when null was written, so an unset imageurl survives the Parcel
     * round trip as null.
     */
    protected ImagesEntity(Parcel in) {
        this.imageurl = in.readString();
    }
}
