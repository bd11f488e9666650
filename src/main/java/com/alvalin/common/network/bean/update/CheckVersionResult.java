package com.alvalin.common.network.bean.update;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Version check answer: latest version, update flag (1 forced, 0 optional), download URL and
 * description.
 */
public class CheckVersionResult implements Parcelable {

    private String latestVersion;
    private int update;
    private String url;
    private String description;

    public String getLatestVersion() {
        return latestVersion;
    }

    public int getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    protected CheckVersionResult(Parcel in) {
        latestVersion = in.readString();
        update = in.readInt();
        url = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(latestVersion);
        dest.writeInt(update);
        dest.writeString(url);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CheckVersionResult> CREATOR = new Creator<CheckVersionResult>() {
        @Override
        public CheckVersionResult createFromParcel(Parcel in) {
            return new CheckVersionResult(in);
        }

        @Override
        public CheckVersionResult[] newArray(int size) {
            return new CheckVersionResult[size];
        }
    };
}
