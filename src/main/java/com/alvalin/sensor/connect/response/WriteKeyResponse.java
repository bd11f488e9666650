/*
 * Parcelable response with no fields of its own, created empty through the public constructor or
 * restored from a Parcel by CREATOR.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class WriteKeyResponse extends Response {

    public static final Parcelable.Creator<WriteKeyResponse> CREATOR = new Parcelable.Creator<WriteKeyResponse>() {
        @Override
        public WriteKeyResponse createFromParcel(Parcel in) {
            return new WriteKeyResponse(in);
        }

        @Override
        public WriteKeyResponse[] newArray(int size) {
            return new WriteKeyResponse[size];
        }
    };

    public WriteKeyResponse() {
    }

    /**
     * Hands the Parcel to Response unchanged; nothing extra is read here.
     */
    private WriteKeyResponse(Parcel in) {
        super(in);
    }

}
