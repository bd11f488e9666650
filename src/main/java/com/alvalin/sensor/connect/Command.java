/*
 * Abstract base for outgoing sensor messages, each kept as one raw byte array. Byte 0 holds the
 * message id and byte 1 is zeroed when the command is built. The whole array is parceled as a
 * single byte array.
 */
package com.alvalin.sensor.connect;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public abstract class Command implements Parcelable {

    protected byte[] data;

    public Command(NHSMessage.Id id, int length) {
        // length must be at least 2, or the next two writes throw. Bytes from index 2 on start at
        // zero.
        this.data = new byte[length];
        this.data[0] = id.getInt();
        this.data[1] = 0x00;
    }

    private void readFromParcel(Parcel in) {
        this.data = in.createByteArray();
    }

    public NHSMessage.Id getId() {
        return NHSMessage.Id.GetEnum(data[0]);
    }

    public String toString() {
        // Byte 1 is printed as a signed int, so 0xFF prints as -1.
        return "C." + getId().toString() + "." + Integer.toString(data[1]) + " - " + Arrays.toString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(this.data);
    }

    public Command(Parcel in) {
        // Replaces the buffer with whatever array the Parcel holds, without checking its length.
        this.readFromParcel(in);
    }
}
