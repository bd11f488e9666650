/*
 * Parcelable response type with no fields of its own; the empty constructor and CREATOR's Parcel
 * path both rely entirely on Response.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class WriteLocationResponse extends Response {

    public static final Parcelable.Creator<WriteLocationResponse> CREATOR = new Parcelable.Creator<WriteLocationResponse>() {
        @Override
        public WriteLocationResponse createFromParcel(Parcel in) {
            return new WriteLocationResponse(in);
        }

        @Override
        public WriteLocationResponse[] newArray(int size) {
            // The new array has every element null until the Parcelable machinery fills it.
            return new WriteLocationResponse[size];
        }
    };

    public WriteLocationResponse() {
    }

    private WriteLocationResponse(Parcel in) {
        super(in);
    }

}
