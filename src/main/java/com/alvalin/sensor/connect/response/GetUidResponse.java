/*
 * Parcelable response type that holds nothing beyond Response; CREATOR and the private Parcel
 * constructor handle unmarshalling.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class GetUidResponse extends Response {

    public static final Parcelable.Creator<GetUidResponse> CREATOR = new Parcelable.Creator<GetUidResponse>() {
        @Override
        public GetUidResponse createFromParcel(Parcel in) {
            return new GetUidResponse(in);
        }

        @Override
        public GetUidResponse[] newArray(int size) {
            return new GetUidResponse[size];
        }
    };

    /**
     * The empty body calls Response's no-argument constructor implicitly, so the starting state is
     * whatever Response sets.
     */
    public GetUidResponse() {
    }

    private GetUidResponse(Parcel in) {
        super(in);
    }

}
