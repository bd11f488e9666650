/*
 * Parcelable response with no state of its own; construction and unmarshalling both pass straight
 * through to Response.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class ReadLis3DHResponse extends Response {

    public static final Parcelable.Creator<ReadLis3DHResponse> CREATOR = new Parcelable.Creator<ReadLis3DHResponse>() {
        @Override
        public ReadLis3DHResponse createFromParcel(Parcel in) {
            return new ReadLis3DHResponse(in);
        }

        @Override
        public ReadLis3DHResponse[] newArray(int size) {
            // Returns an array whose slots are all null, sized as requested for the Parcelable
            // framework.
            return new ReadLis3DHResponse[size];
        }
    };

    public ReadLis3DHResponse() {
    }

    private ReadLis3DHResponse(Parcel in) {
        super(in);
    }

}
