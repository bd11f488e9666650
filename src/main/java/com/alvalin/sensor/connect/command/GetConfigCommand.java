/*
 * Parcelable command for the GETCONFIG message id: the public constructor builds a new one, and
 * CREATOR rebuilds one from a Parcel through the Command base class.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class GetConfigCommand extends Command {

    public static final Parcelable.Creator<GetConfigCommand> CREATOR = new Parcelable.Creator<GetConfigCommand>() {
        @Override
        public GetConfigCommand createFromParcel(Parcel in) {
            return new GetConfigCommand(in);
        }

        @Override
        public GetConfigCommand[] newArray(int size) {
            return new GetConfigCommand[size];
        }
    };

    /**
     * Passes GETCONFIG with a second argument of 2 and writes nothing after it, unlike
     * WriteLis3DHCommand, which fills indices 2 to 11 of its data.
     */
    public GetConfigCommand() {
        super(NHSMessage.Id.GETCONFIG, 2);
    }

    private GetConfigCommand(Parcel in) {
        super(in);
    }

}
