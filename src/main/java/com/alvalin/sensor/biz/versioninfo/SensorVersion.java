/*
 * Parcelable value holder for three sensor capability flags and the firmware and hardware version
 * strings. writeToParcel and the Parcel constructor must keep the same field order, three flag
 * bytes followed by two strings, because a Parcel is read back by position.
 */
package com.alvalin.sensor.biz.versioninfo;

import android.os.Parcel;
import android.os.Parcelable;

public class SensorVersion implements Parcelable {

    private boolean supportTemperature;
    private boolean supportHumidity;
    private boolean supportAcceleration;
    private String firmwareVersion;
    private String hardwareVersion;

    /**
     * Leaves all three flags false and both version strings null.
     */
    public SensorVersion() {
    }

    @Override
    public String toString() {
        return "SensorVersion{" +
                "isSupportTemperature=" + supportTemperature +
                ", isSupportHumility=" + supportHumidity +
                ", isSupportAcceleration=" + supportAcceleration +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", hardwareVersion='" + hardwareVersion + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 or 0, because Parcel is given a byte here rather
        // than a boolean.
        dest.writeByte((byte) (this.supportTemperature ? 1 : 0));
        dest.writeByte((byte) (this.supportHumidity ? 1 : 0));
        dest.writeByte((byte) (this.supportAcceleration ? 1 : 0));
        dest.writeString(this.firmwareVersion);
        dest.writeString(this.hardwareVersion);
    }

    protected SensorVersion(Parcel in) {
        // Any nonzero byte reads back as true. These reads must follow the order used in
        // writeToParcel.
        this.supportTemperature = in.readByte() != 0;
        this.supportHumidity = in.readByte() != 0;
        this.supportAcceleration = in.readByte() != 0;
        this.firmwareVersion = in.readString();
        this.hardwareVersion = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel. newArray returns an array of nulls.
     */
    public static final Creator<SensorVersion> CREATOR = new Creator<SensorVersion>() {
        @Override
        public SensorVersion createFromParcel(Parcel source) {
            return new SensorVersion(source);
        }

        @Override
        public SensorVersion[] newArray(int size) {
            return new SensorVersion[size];
        }
    };
}
