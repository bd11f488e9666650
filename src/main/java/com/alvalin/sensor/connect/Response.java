/*
 * Abstract base for incoming sensor messages, kept as raw bytes with the id in byte 0 and the
 * status in byte 1. Its accessors tolerate null or short data: getId falls back to NONE and
 * getStatus falls back to 0.
 */
package com.alvalin.sensor.connect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public abstract class Response implements Parcelable {

    protected byte[] data;

    /**
     * data stays null until it is set, so getId returns NONE and getStatus returns 0.
     */
    public Response() {
    }

    private void readFromParcel(Parcel in) {
        this.data = in.createByteArray();
    }

    public NHSMessage.Id getId() {
        if (data == null || data.length <= 0)
            return NHSMessage.Id.NONE;
        else
            return NHSMessage.Id.GetEnum(data[0]);
    }

    public int getStatus() {
        // Fewer than 2 bytes gives 0, which cannot be told apart from a real status of 0.
        if (data == null || data.length <= 1)
            return 0;
        else
            return 0x00ff & data[1];
    }

    public String toString() {
        // With null data the array part is left out of the string.
        if (data == null)
            return "R." + getId().toString() + "." + Integer.toString(getStatus());
        else
            return "R." + getId().toString() + "." + Integer.toString(getStatus()) + " - " + Arrays.toString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null data is written as a null array, and createByteArray reads it back as null.
        dest.writeByteArray(this.data);
    }

    public Response(Parcel in) {
        this.readFromParcel(in);
    }
}
