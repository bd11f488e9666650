/*
 * Parcelable response with no fields of its own: the no-argument constructor relies on Response's
 * default construction, and CREATOR rebuilds an instance through Response's Parcel constructor.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class GetCompressedResponse extends Response {

    public static final Parcelable.Creator<GetCompressedResponse> CREATOR = new Parcelable.Creator<GetCompressedResponse>() {
        @Override
        public GetCompressedResponse createFromParcel(Parcel in) {
            return new GetCompressedResponse(in);
        }

        @Override
        public GetCompressedResponse[] newArray(int size) {
            return new GetCompressedResponse[size];
        }
    };

    public GetCompressedResponse() {
    }

    protected GetCompressedResponse(Parcel in) {
        super(in);
    }

}
