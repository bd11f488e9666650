/*
 * Parcelable model of one product's details: ids, a status code, owner and receiver, int flags and
 * URLs, plus nested SkuinfoEntity, ProductBaseInfo and EventEntity objects. writeToParcel and the
 * Parcel constructor process fourteen fields in one fixed order. The three nested objects go
 * through writeParcelable and come back with their own class loaders, so adding or moving a field
 * means changing both methods in step. getSkuinfo and getProductBaseInfo never return null; they
 * return a fresh empty object when the field is unset.
 */
package com.alvalin.user.network.bean.newmodel.pro;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.user.network.bean.ProductBaseInfo;

public class ProductDetail implements Parcelable {

    /**
     * The status setter accepts any int and does not check it against these four values, so a
     * value outside 0 to 3 is stored as is.
     */
    public static final int STATUS_NULL     = 0;//空
    public static final int STATUS_IN_PRODUCT     = 1;//生产中
    public static final int STATUS_ACTIVE   = 2;//未转卖
    public static final int STATUS_SOLD     = 3;//已转卖

    private static final long serialVersionUID = 1L;

    private String vid;
    private SkuinfoEntity skuinfo;
    private int status;
    private int activets;
    private int soldts;
    private String owner;
    private String receiver;
    private int hastrackinfo;
    private int hasbaseinfo;
    private int hasownership;
    private String moreinfourl;
    private String trackinfourl;
    private EventEntity event;


    public int getActivets() {
        return activets;
    }

    public EventEntity getEvent() {
        return event;
    }

    public int getHasbaseinfo() {
        return hasbaseinfo;
    }

    public int getHasownership() {
        return hasownership;
    }

    public int getHastrackinfo() {
        return hastrackinfo;
    }

    public String getMoreinfourl() {
        return moreinfourl;
    }

    public String getOwner() {
        return owner;
    }

    public ProductBaseInfo getProductBaseInfo() {
        // The fallback object is built on each call and never stored, so fields set on it are lost
        // and writeToParcel still writes the null field. Call setProductBaseInfo to keep a value.
        return productBaseInfo==null? new ProductBaseInfo() : productBaseInfo;
    }

    public String getReceiver() {
        return receiver;
    }

    public SkuinfoEntity getSkuinfo() {
        // Same fallback as getProductBaseInfo: a new SkuinfoEntity on each call that is never
        // assigned to skuinfo.
        return skuinfo==null?new SkuinfoEntity():skuinfo;
    }

    public int getSoldts() {
        return soldts;
    }

    public int getStatus() {
        return status;
    }

    public String getTrackinfourl() {
        return trackinfourl;
    }

    public String getVid() {
        return vid;
    }

    public void setActivets(int activets) {
        this.activets = activets;
    }

    public void setEvent(EventEntity event) {
        this.event = event;
    }

    public void setHasbaseinfo(int hasbaseinfo) {
        this.hasbaseinfo = hasbaseinfo;
    }

    public void setHasownership(int hasownership) {
        this.hasownership = hasownership;
    }

    public void setHastrackinfo(int hastrackinfo) {
        this.hastrackinfo = hastrackinfo;
    }

    public void setMoreinfourl(String moreinfourl) {
        this.moreinfourl = moreinfourl;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setProductBaseInfo(ProductBaseInfo productBaseInfo) {
        this.productBaseInfo = productBaseInfo;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public void setSkuinfo(SkuinfoEntity skuinfo) {
        this.skuinfo = skuinfo;
    }

    public void setSoldts(int soldts) {
        this.soldts = soldts;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTrackinfourl(String trackinfourl) {
        this.trackinfourl = trackinfourl;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    /**
     * Declared after the setters but still part of the Parcel layout, where it is written and read
     * eleventh, between hasownership and moreinfourl.
     */
    private ProductBaseInfo productBaseInfo;


    @Override
    public String toString() {
        // Prints only vid, skuinfo, status, activets, soldts and owner. soldts appears under the
        // label sellts, so log searches must use that label.
        return "ProductDetail{" +
                "vid='" + vid + '\'' +
                ", skuinfo=" + skuinfo +
                ", status=" + status +
                ", activets=" + activets +
                ", sellts=" + soldts +
                ", owner='" + owner + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.vid);
        // writeParcelable records the object's class name before its data and writes a null marker
        // when the field is null, which readParcelable turns back into null.
        dest.writeParcelable(this.skuinfo, flags);
        dest.writeInt(this.status);
        dest.writeInt(this.activets);
        dest.writeInt(this.soldts);
        dest.writeString(this.owner);
        dest.writeString(this.receiver);
        dest.writeInt(this.hastrackinfo);
        dest.writeInt(this.hasbaseinfo);
        dest.writeInt(this.hasownership);
        dest.writeParcelable(this.productBaseInfo, flags);
        dest.writeString(this.moreinfourl);
        dest.writeString(this.trackinfourl);
        dest.writeParcelable(this.event, flags);
    }

    public ProductDetail() {
    }

    protected ProductDetail(Parcel in) {
        this.vid = in.readString();
        // Each nested read passes the class loader of the expected type so the recorded class name
        // can be resolved. The order of reads here must match writeToParcel exactly.
        this.skuinfo = in.readParcelable(SkuinfoEntity.class.getClassLoader());
        this.status = in.readInt();
        this.activets = in.readInt();
        this.soldts = in.readInt();
        this.owner = in.readString();
        this.receiver = in.readString();
        this.hastrackinfo = in.readInt();
        this.hasbaseinfo = in.readInt();
        this.hasownership = in.readInt();
        this.productBaseInfo = in.readParcelable(ProductBaseInfo.class.getClassLoader());
        this.moreinfourl = in.readString();
        this.trackinfourl = in.readString();
        this.event = in.readParcelable(EventEntity.class.getClassLoader());
    }

    /**
     * Required public static final CREATOR, which the framework uses to rebuild ProductDetail from
     * a Parcel, including when it is nested inside another Parcelable.
     */
    public static final Parcelable.Creator<ProductDetail> CREATOR = new Parcelable.Creator<ProductDetail>() {
        @Override
        public ProductDetail createFromParcel(Parcel source) {
            return new ProductDetail(source);
        }

        @Override
        public ProductDetail[] newArray(int size) {
            return new ProductDetail[size];
        }
    };
}
