/*
 * Parcelable holder for an event's id, name, type and url, so it can be written into and rebuilt
 * from an Android Parcel, as ProductDetail does when it writes it as a nested Parcelable.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order (int,
 * String, int, String), or the values are read back into the wrong fields.
 */
package com.alvalin.user.network.bean.newmodel.pro;

import android.os.Parcel;
import android.os.Parcelable;

public class EventEntity  implements Parcelable {

    /**
     * The Android framework finds CREATOR by this exact public static final name and calls it to
     * rebuild single instances and arrays.
     */
    public static final Creator<EventEntity> CREATOR = new Creator<EventEntity>() {
        @Override
        public EventEntity createFromParcel(Parcel source) {
            return new EventEntity(source);
        }

        @Override
        public EventEntity[] newArray(int size) {
            return new EventEntity[size];
        }
    };

    private int eventid;
    private String name;
    private int type;
    private String url;

    public int getEventid() {
        return eventid;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setEventid(int eventid) {
        this.eventid = eventid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.eventid);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.url);
    }

    public EventEntity() {
    }

    protected EventEntity(Parcel in) {
        this.eventid = in.readInt();
        this.name = in.readString();
        this.type = in.readInt();
        this.url = in.readString();
    }
}
