/*
 * Parcelable response with no fields of its own; the empty public constructor and the private
 * Parcel constructor both defer to Response.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class GetLis3DHResponse extends Response {

    public static final Parcelable.Creator<GetLis3DHResponse> CREATOR = new Parcelable.Creator<GetLis3DHResponse>() {
        @Override
        public GetLis3DHResponse createFromParcel(Parcel in) {
            return new GetLis3DHResponse(in);
        }

        @Override
        public GetLis3DHResponse[] newArray(int size) {
            return new GetLis3DHResponse[size];
        }
    };

    public GetLis3DHResponse() {
    }

    /**
     * Private, so within this class only CREATOR's createFromParcel can rebuild an instance from a
     * Parcel.
     */
    private GetLis3DHResponse(Parcel in) {
        super(in);
    }

}
