/*
 * Parcelable command for the GETLIS3DH message id, created directly through the public constructor
 * or rebuilt from a Parcel by CREATOR.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class GetLis3DHCommand extends Command {

    public static final Parcelable.Creator<GetLis3DHCommand> CREATOR = new Parcelable.Creator<GetLis3DHCommand>() {
        @Override
        public GetLis3DHCommand createFromParcel(Parcel in) {
            return new GetLis3DHCommand(in);
        }

        @Override
        public GetLis3DHCommand[] newArray(int size) {
            return new GetLis3DHCommand[size];
        }
    };

    public GetLis3DHCommand() {
        super(NHSMessage.Id.GETLIS3DH, 2);
    }

    /**
     * Protected rather than private, so subclasses and classes in this package can rebuild from a
     * Parcel as well as CREATOR.
     */
    protected GetLis3DHCommand(Parcel in) {
        super(in);
    }

}
