/*
 * Product data received from the network, made Parcelable so it can travel between Android
 * components. writeToParcel writes the fields, and CREATOR rebuilds the object through the
 * protected constructor, which reads them back. The parcel order (the four ints come right after
 * url, then the remaining strings, then the chip byte) differs from declaration order, so the two
 * methods must be kept in step. isTestNet is a static check of a chain-type string against
 * TEST_NET.
 */
package com.alvalin.user.network.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 网络数据
 */
public class ProductBaseInfo implements Parcelable {

    public static final String SKU_PUBLIC = "public";
    public static final String SKU_PRIVATE = "private";
    /**
     * The only value isTestNet accepts; the comparison is exact and case-sensitive.
     */
    public static final String TEST_NET = "TESTNET";

    /**
     * TextUtils.equals handles null, so isTestNet(null) is false rather than an exception; for
     * example, "TESTNET" gives true and "testnet" gives false.
     */
    public static boolean isTestNet(String chaintype) {
        return TextUtils.equals(chaintype, TEST_NET);
    }

    private String vid;
    private String name;
    private String image;
    private String url;
    private String moreinfourl;
    private String trackinfourl;
    private String platform;
    private String status;
    private int hasbaseinfo;
    private int hasmoreinfo;
    private int hastrackinfo;
    private int hasownership;
    private String chaintype;
    private boolean isChip;

    /**
     * Reads values in exactly the sequence writeToParcel writes them. Adding, removing or
     * reordering a field on only one side shifts every later read and corrupts the object.
     */
    protected ProductBaseInfo(Parcel in) {
        vid = in.readString();
        name = in.readString();
        image = in.readString();
        url = in.readString();
        hasbaseinfo = in.readInt();
        hasmoreinfo = in.readInt();
        hastrackinfo = in.readInt();
        hasownership = in.readInt();
        moreinfourl = in.readString();
        trackinfourl = in.readString();
        platform = in.readString();
        chaintype = in.readString();
        status = in.readString();
        // Any nonzero byte means true; writeToParcel only writes 1 or 0.
        isChip = in.readByte() != 0;
    }

    /**
     * Leaves every string null, every int 0 and isChip false until the setters run.
     */
    public ProductBaseInfo() {
    }

    public String getChaintype() {
        return chaintype;
    }

    public int getHasbaseinfo() {
        return hasbaseinfo;
    }

    public int getHasmoreinfo() {
        return hasmoreinfo;
    }

    public int getHasownership() {
        return hasownership;
    }

    public int getHastrackinfo() {
        return hastrackinfo;
    }

    public String getImage() {
        return image;
    }

    public String getMoreinfourl() {
        return moreinfourl;
    }

    public String getName() {
        return name;
    }

    public String getPlatform() {
        return platform;
    }

    public String getStatus() {
        return status;
    }

    public String getTrackinfourl() {
        return trackinfourl;
    }

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }

    public boolean isChip() {
        return isChip;
    }

    /**
     * Android looks up a public static field with this exact name to rebuild instances; newArray
     * only allocates an array of nulls.
     */
    public static final Creator<ProductBaseInfo> CREATOR = new Creator<ProductBaseInfo>() {
        @Override
        public ProductBaseInfo createFromParcel(Parcel in) {
            return new ProductBaseInfo(in);
        }

        @Override
        public ProductBaseInfo[] newArray(int size) {
            return new ProductBaseInfo[size];
        }
    };

    public void setChaintype(String chaintype) {
        this.chaintype = chaintype;
    }

    public void setChip(boolean chip) {
        isChip = chip;
    }

    public void setHasbaseinfo(int hasbaseinfo) {
        this.hasbaseinfo = hasbaseinfo;
    }

    public void setHasmoreinfo(int hasmoreinfo) {
        this.hasmoreinfo = hasmoreinfo;
    }

    public void setHasownership(int hasownership) {
        this.hasownership = hasownership;
    }

    public void setHastrackinfo(int hastrackinfo) {
        this.hastrackinfo = hastrackinfo;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMoreinfourl(String moreinfourl) {
        this.moreinfourl = moreinfourl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTrackinfourl(String trackinfourl) {
        this.trackinfourl = trackinfourl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vid);
        dest.writeString(name);
        dest.writeString(image);
        dest.writeString(url);
        dest.writeInt(hasbaseinfo);
        dest.writeInt(hasmoreinfo);
        dest.writeInt(hastrackinfo);
        dest.writeInt(hasownership);
        dest.writeString(moreinfourl);
        dest.writeString(trackinfourl);
        dest.writeString(platform);
        dest.writeString(chaintype);
        dest.writeString(status);
        // Parcel has no boolean writer here, so the flag travels as one byte, 1 for true and 0 for
        // false.
        dest.writeByte((byte) (isChip ? 1 : 0));
    }
}
