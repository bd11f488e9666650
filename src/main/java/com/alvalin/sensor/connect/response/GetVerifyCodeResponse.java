/*
 * Parcelable response with no fields of its own; it is built with Response's defaults or rebuilt
 * from a Parcel through CREATOR.
 */
package com.alvalin.sensor.connect.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Response;

public class GetVerifyCodeResponse extends Response {

    public static final Parcelable.Creator<GetVerifyCodeResponse> CREATOR = new Parcelable.Creator<GetVerifyCodeResponse>() {
        @Override
        public GetVerifyCodeResponse createFromParcel(Parcel in) {
            return new GetVerifyCodeResponse(in);
        }

        @Override
        public GetVerifyCodeResponse[] newArray(int size) {
            return new GetVerifyCodeResponse[size];
        }
    };

    /**
     * The empty body leaves every value to Response's implicit no-argument constructor.
     */
    public GetVerifyCodeResponse() {
    }

    /**
     * Reached only through CREATOR, because it is private; Response reads the Parcel.
     */
    private GetVerifyCodeResponse(Parcel in) {
        super(in);
    }

}
