/*
 * Parcelable response that adds no state: a new instance gets Response's defaults, and an
 * unmarshalled one is restored by Response from the Parcel that CREATOR receives.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class GetConfigResponse extends Response {

    public static final Parcelable.Creator<GetConfigResponse> CREATOR = new Parcelable.Creator<GetConfigResponse>() {
        @Override
        public GetConfigResponse createFromParcel(Parcel in) {
            return new GetConfigResponse(in);
        }

        @Override
        public GetConfigResponse[] newArray(int size) {
            return new GetConfigResponse[size];
        }
    };

    public GetConfigResponse() {
    }

    /**
     * Protected, so subclasses can restore from a Parcel as well as CREATOR.
     */
    protected GetConfigResponse(Parcel in) {
        super(in);
    }

}
