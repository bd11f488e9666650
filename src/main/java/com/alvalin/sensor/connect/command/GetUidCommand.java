/*
 * Parcelable command for the GETUID message id; the base class Command holds all of its state for
 * both fresh and unmarshalled instances.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class GetUidCommand extends Command {

    public static final Parcelable.Creator<GetUidCommand> CREATOR = new Parcelable.Creator<GetUidCommand>() {
        @Override
        public GetUidCommand createFromParcel(Parcel in) {
            return new GetUidCommand(in);
        }

        @Override
        public GetUidCommand[] newArray(int size) {
            return new GetUidCommand[size];
        }
    };

    /**
     * Passes GETUID with a second argument of 2; no bytes are added here, so the data is whatever
     * Command sets up.
     */
    public GetUidCommand() {
        super(NHSMessage.Id.GETUID, 2);
    }

    private GetUidCommand(Parcel in) {
        super(in);
    }

}
