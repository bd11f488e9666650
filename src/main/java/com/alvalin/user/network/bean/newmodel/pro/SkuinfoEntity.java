/*
 * Holds a product's SKU details and images and moves them across a Parcel. writeToParcel writes
 * ten strings, an int and a typed list, and the protected constructor reads them back in the same
 * order. CREATOR is the entry point Android uses to rebuild instances and arrays. The setters and
 * the empty constructor let an instance be filled field by field instead.
 */
package com.alvalin.user.network.bean.newmodel.pro;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * SKU data of a product, Parcelable so it can travel inside ProductDetail's parcel.
 */
public class SkuinfoEntity implements Parcelable {

    /**
     * Required by Parcelable. createFromParcel delegates to the Parcel constructor, and newArray
     * returns an array of size null elements.
     */
    public static final Creator<SkuinfoEntity> CREATOR = new Creator<SkuinfoEntity>() {
        @Override
        public SkuinfoEntity createFromParcel(Parcel source) {
            return new SkuinfoEntity(source);
        }

        @Override
        public SkuinfoEntity[] newArray(int size) {
            return new SkuinfoEntity[size];
        }
    };

    private String name;
    private String sku;
    private String model;
    private String origin;
    private String createtime;
    private String size;
    private String description;
    private String material;
    private String story;
    private String url;
    /**
     * Kept as a raw int and copied through the parcel with writeInt and readInt. Its meaning is
     * not checked here.
     */
    private int hasmoreinfo;
    /**
     * Null until set, so check it before iterating.
     */
    private List<ImagesEntity> images;

    public String getName() {
        return name;
    }

    public String getSku() {
        return sku;
    }

    public String getModel() {
        return model;
    }

    public String getOrigin() {
        return origin;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getSize() {
        return size;
    }

    public String getDescription() {
        return description;
    }

    public String getMaterial() {
        return material;
    }

    public String getStory() {
        return story;
    }

    public String getUrl() {
        return url;
    }

    public int getHasmoreinfo() {
        return hasmoreinfo;
    }

    public List<ImagesEntity> getImages() {
        return images;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHasmoreinfo(int hasmoreinfo) {
        this.hasmoreinfo = hasmoreinfo;
    }

    public void setImages(List<ImagesEntity> images) {
        this.images = images;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order and types must match the Parcel constructor.
        dest.writeString(this.name);
        // Example of the order rule: writing sku before name here while the constructor reads name
        // first would swap the two silently, since both are strings.
        dest.writeString(this.sku);
        dest.writeString(this.model);
        dest.writeString(this.origin);
        dest.writeString(this.createtime);
        dest.writeString(this.size);
        dest.writeString(this.description);
        dest.writeString(this.material);
        dest.writeString(this.story);
        dest.writeString(this.url);
        dest.writeInt(this.hasmoreinfo);
        // writeTypedList marks a null list, so createTypedArrayList returns null and a null images
        // field survives the trip. ImagesEntity must itself be Parcelable with a CREATOR.
        dest.writeTypedList(this.images);
    }

    /**
     * Starts with null strings, 0 for hasmoreinfo and null images.
     */
    public SkuinfoEntity() {
    }

    protected SkuinfoEntity(Parcel in) {
        // readString returns null for a string written as null, so missing values stay null.
        this.name = in.readString();
        this.sku = in.readString();
        this.model = in.readString();
        this.origin = in.readString();
        this.createtime = in.readString();
        this.size = in.readString();
        this.description = in.readString();
        this.material = in.readString();
        this.story = in.readString();
        this.url = in.readString();
        this.hasmoreinfo = in.readInt();
        this.images = in.createTypedArrayList(ImagesEntity.CREATOR);
    }
}
