/*
 * Parcelable response type with no fields, built empty or rebuilt from a Parcel via CREATOR and
 * Response's Parcel constructor.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class GetVidResponse extends Response {

    public static final Parcelable.Creator<GetVidResponse> CREATOR = new Parcelable.Creator<GetVidResponse>() {
        @Override
        public GetVidResponse createFromParcel(Parcel in) {
            return new GetVidResponse(in);
        }

        @Override
        public GetVidResponse[] newArray(int size) {
            return new GetVidResponse[size];
        }
    };

    /**
     * Implicitly calls Response's no-argument constructor; nothing is set here.
     */
    public GetVidResponse() {
    }

    private GetVidResponse(Parcel in) {
        super(in);
    }

}
