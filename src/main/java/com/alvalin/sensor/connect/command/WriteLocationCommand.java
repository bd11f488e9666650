package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;

/**
 * No public constructor exists; instances come from a Parcel via CREATOR, or from subclasses and
 * this package.
 */
public class WriteLocationCommand extends Command {

    public static final Parcelable.Creator<WriteLocationCommand> CREATOR = new Parcelable.Creator<WriteLocationCommand>() {
        @Override
        public WriteLocationCommand createFromParcel(Parcel in) {
            return new WriteLocationCommand(in);
        }

        @Override
        public WriteLocationCommand[] newArray(int size) {
            return new WriteLocationCommand[size];
        }
    };

    protected WriteLocationCommand(Parcel in) {
        super(in);
    }

}
