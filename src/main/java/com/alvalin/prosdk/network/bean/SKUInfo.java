package com.alvalin.prosdk.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base info of a SKU from the baseinfo request. The app copies it into its ProductBaseInfo by
 * field name, so the names follow the server's JSON keys.
 */
public class SKUInfo implements Parcelable {
    private String vid;
    private String name;
    private String image;
    private String url;
    private String moreinfourl;
    private String trackinfourl;
    private String platform;
    /**
     * "public" or "private".
     */
    private String status;
    private int hasbaseinfo;
    private int hasmoreinfo;
    private int hastrackinfo;
    private int hasownership;
    private String chaintype;

    public int getHasbaseinfo() {
        return hasbaseinfo;
    }

    public String getPlatform() {
        return platform;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeString(this.vid);
        dest.writeString(this.name);
        dest.writeString(this.image);
        dest.writeString(this.url);
        dest.writeString(this.moreinfourl);
        dest.writeString(this.trackinfourl);
        dest.writeString(this.platform);
        dest.writeString(this.status);
        dest.writeInt(this.hasbaseinfo);
        dest.writeInt(this.hasmoreinfo);
        dest.writeInt(this.hastrackinfo);
        dest.writeInt(this.hasownership);
        dest.writeString(this.chaintype);
    }

    public SKUInfo() {
    }

    protected SKUInfo(Parcel in) {
        this.vid = in.readString();
        this.name = in.readString();
        this.image = in.readString();
        this.url = in.readString();
        this.moreinfourl = in.readString();
        this.trackinfourl = in.readString();
        this.platform = in.readString();
        this.status = in.readString();
        this.hasbaseinfo = in.readInt();
        this.hasmoreinfo = in.readInt();
        this.hastrackinfo = in.readInt();
        this.hasownership = in.readInt();
        this.chaintype = in.readString();
    }

    public static final Creator<SKUInfo> CREATOR = new Creator<SKUInfo>() {
        @Override
        public SKUInfo createFromParcel(Parcel source) {
            return new SKUInfo(source);
        }

        @Override
        public SKUInfo[] newArray(int size) {
            return new SKUInfo[size];
        }
    };
}
