/*
 * Parcelable response that stores nothing itself; Response provides both the default state and the
 * restore-from-Parcel logic used by CREATOR.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class GetVersionResponse extends Response {

    public static final Parcelable.Creator<GetVersionResponse> CREATOR = new Parcelable.Creator<GetVersionResponse>() {
        @Override
        public GetVersionResponse createFromParcel(Parcel in) {
            return new GetVersionResponse(in);
        }

        @Override
        public GetVersionResponse[] newArray(int size) {
            return new GetVersionResponse[size];
        }
    };

    public GetVersionResponse() {
    }

    /**
     * Private, so CREATOR's createFromParcel is the only way to unmarshal an instance.
     */
    private GetVersionResponse(Parcel in) {
        super(in);
    }

}
