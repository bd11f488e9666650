/*
 * Parcelable response that stores nothing itself; Response supplies the default state and restores
 * it from the Parcel that CREATOR passes in.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class WriteLis3DHResponse extends Response {

    public static final Parcelable.Creator<WriteLis3DHResponse> CREATOR = new Parcelable.Creator<WriteLis3DHResponse>() {
        @Override
        public WriteLis3DHResponse createFromParcel(Parcel in) {
            return new WriteLis3DHResponse(in);
        }

        @Override
        public WriteLis3DHResponse[] newArray(int size) {
            return new WriteLis3DHResponse[size];
        }
    };

    public WriteLis3DHResponse() {
    }

    /**
     * Private, so this class is rebuilt from a Parcel only through CREATOR.
     */
    private WriteLis3DHResponse(Parcel in) {
        super(in);
    }

}
