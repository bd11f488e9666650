/*
 * Parcelable command for the GETVERIFYCODE message id; a new instance comes from the public
 * constructor, and an unmarshalled one comes from CREATOR via Command's Parcel constructor.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class GetVerifyCodeCommand extends Command {

    public static final Parcelable.Creator<GetVerifyCodeCommand> CREATOR = new Parcelable.Creator<GetVerifyCodeCommand>() {
        @Override
        public GetVerifyCodeCommand createFromParcel(Parcel in) {
            return new GetVerifyCodeCommand(in);
        }

        @Override
        public GetVerifyCodeCommand[] newArray(int size) {
            return new GetVerifyCodeCommand[size];
        }
    };

    /**
     * Passes GETVERIFYCODE with the same second argument of 2 as the other Get commands and writes
     * no payload bytes itself.
     */
    public GetVerifyCodeCommand() {
        super(NHSMessage.Id.GETVERIFYCODE, 2);
    }

    private GetVerifyCodeCommand(Parcel in) {
        super(in);
    }
}
