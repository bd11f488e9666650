/*
 * Parcelable command for the GETVERSION message id, with a public constructor for sending and a
 * private Parcel constructor that CREATOR calls when unmarshalling.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class GetVersionCommand extends Command {

    public static final Parcelable.Creator<GetVersionCommand> CREATOR = new Parcelable.Creator<GetVersionCommand>() {
        @Override
        public GetVersionCommand createFromParcel(Parcel in) {
            return new GetVersionCommand(in);
        }

        @Override
        public GetVersionCommand[] newArray(int size) {
            return new GetVersionCommand[size];
        }
    };

    /**
     * Passes GETVERSION with a second argument of 2; no other bytes are set, so the base class
     * decides the contents.
     */
    public GetVersionCommand() {
        super(NHSMessage.Id.GETVERSION, 2);
    }

    private GetVersionCommand(Parcel in) {
        super(in);
    }

}
