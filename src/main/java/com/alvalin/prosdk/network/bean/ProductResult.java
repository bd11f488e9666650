/*
 * Carries a product lookup response that Gson fills from JSON and that can travel between Android
 * components as a Parcelable. writeToParcel and the protected Parcel constructor must handle the
 * fields in the same order, or each later field is read from the wrong slot. setVid reformats the
 * value through VidUtils.formatVid, but Gson assigns fields directly, so a vid that arrives from
 * JSON keeps its raw form.
 */
package com.alvalin.prosdk.network.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.alvalin.common.utils.VidUtils;

public class ProductResult implements Parcelable {
    private int code;
    private String vid;
    private String customId;
    private String url;
    private boolean authorizedURL;
    private String chaintype;
    /**
     * Gson takes the token from "vidAccessToken" or, failing that, from "accessToken".
     */
    @SerializedName(value = "vidAccessToken", alternate = "accessToken")
    private String vidAccessToken;
    private boolean isTc4;

    /**
     * The model nests this object and parcels it with writeParcelable, which only compiles because
     * SKUInfo is itself Parcelable.
     */
    private SKUInfo skuInfo;

    public int getCode() {
        return code;
    }

    public String getChaintype() {
        return chaintype;
    }

    public String getCustomId() {
        return customId;
    }

    public SKUInfo getSkuInfo() {
        return skuInfo;
    }

    public String getUrl() {
        return url;
    }

    public String getVid() {
        return vid;
    }

    public String getVidAccessToken() {
        return vidAccessToken;
    }


    public boolean isAuthorizedURL() {
        return authorizedURL;
    }

    public boolean isTc4() {
        return isTc4;
    }

    public void setAuthorizedURL(boolean authorizedURL) {
        this.authorizedURL = authorizedURL;
    }

    public void setChaintype(String chaintype) {
        this.chaintype = chaintype;
    }

    public void setCode(int code) {
        this.code = code;
    }


    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public void setSkuInfo(SKUInfo skuInfo) {
        this.skuInfo = skuInfo;
    }

    public void setTc4(boolean tc4) {
        isTc4 = tc4;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Unlike the other setters, this one stores the reformatted vid rather than the argument as
     * given.
     */
    public void setVid(String vid) {
        this.vid = VidUtils.formatVid(vid);
    }

    public void setVidAccessToken(String vidAccessToken) {
        this.vidAccessToken = vidAccessToken;
    }

    @Override
    public String toString() {
        return "ProductResult{" +
                "code=" + code +
                ", vid='" + vid + '\'' +
                ", customId='" + customId + '\'' +
                ", url='" + url + '\'' +
                ", authorizedURL=" + authorizedURL +
                ", chaintype='" + chaintype + '\'' +
                ", skuInfo=" + skuInfo +
                ", isTc4=" + isTc4 +
                ", vidAccessToken='" + vidAccessToken + '\'' +
                '}';
    }

    /**
     * Declaring the Parcel constructor removes the implicit default constructor, so this one is
     * needed for Gson and for callers using new.
     */
    public ProductResult() {
    }

    /**
     * Returns 0 because none of the parcelled fields is a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is code, vid, customId, url, authorizedURL, chaintype, skuInfo, isTc4,
     * vidAccessToken. A new field must go into the same position here and in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.vid);
        dest.writeString(this.customId);
        dest.writeString(this.url);
        // Booleans travel as one byte, 1 or 0, and are read back as true for any non-zero byte.
        dest.writeByte(this.authorizedURL ? (byte) 1 : (byte) 0);
        dest.writeString(this.chaintype);
        // A null skuInfo is written as a null marker, and readParcelable then returns null.
        dest.writeParcelable(this.skuInfo, flags);
        dest.writeByte(this.isTc4 ? (byte) 1 : (byte) 0);
        dest.writeString(this.vidAccessToken);
    }

    protected ProductResult(Parcel in) {
        this.code = in.readInt();
        this.vid = in.readString();
        this.customId = in.readString();
        this.url = in.readString();
        this.authorizedURL = in.readByte() != 0;
        this.chaintype = in.readString();
        // SKUInfo's class loader lets the framework locate SKUInfo.CREATOR when it rebuilds the
        // nested object.
        this.skuInfo = in.readParcelable(SKUInfo.class.getClassLoader());
        this.isTc4 = in.readByte() != 0;
        this.vidAccessToken = in.readString();
    }

    /**
     * The Android framework looks up this static CREATOR by name to rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<ProductResult> CREATOR = new Creator<ProductResult>() {
        @Override
        public ProductResult createFromParcel(Parcel source) {
            return new ProductResult(source);
        }

        @Override
        public ProductResult[] newArray(int size) {
            return new ProductResult[size];
        }
    };
}
