/*
 * Parcelable command for the GETVID message id; both the fresh and the unmarshalled forms keep all
 * of their state in Command.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class GetVidCommand extends Command {

    public static final Parcelable.Creator<GetVidCommand> CREATOR = new Parcelable.Creator<GetVidCommand>() {
        @Override
        public GetVidCommand createFromParcel(Parcel in) {
            return new GetVidCommand(in);
        }

        @Override
        public GetVidCommand[] newArray(int size) {
            return new GetVidCommand[size];
        }
    };

    /**
     * Passes GETVID with a second argument of 2, the same value the GETUID and GETCONFIG commands
     * pass.
     */
    public GetVidCommand() {
        super(NHSMessage.Id.GETVID, 2);
    }

    private GetVidCommand(Parcel in) {
        super(in);
    }

}
