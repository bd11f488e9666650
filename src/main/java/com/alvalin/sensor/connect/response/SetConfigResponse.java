/*
 * Parcelable response that adds no fields; its default and Parcel constructors both defer to
 * Response, and CREATOR picks the Parcel one.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class SetConfigResponse extends Response {

    public static final Parcelable.Creator<SetConfigResponse> CREATOR = new Parcelable.Creator<SetConfigResponse>() {
        @Override
        public SetConfigResponse createFromParcel(Parcel in) {
            return new SetConfigResponse(in);
        }

        @Override
        public SetConfigResponse[] newArray(int size) {
            return new SetConfigResponse[size];
        }
    };

    public SetConfigResponse() {
    }

    /**
     * Private, so this class unmarshals only through CREATOR.
     */
    private SetConfigResponse(Parcel in) {
        super(in);
    }

}
