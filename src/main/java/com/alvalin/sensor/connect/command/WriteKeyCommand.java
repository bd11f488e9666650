/*
 * Parcelable command with no fields and no public constructor, produced only by unmarshalling
 * through CREATOR or by subclass construction.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;

public class WriteKeyCommand extends Command {

    public static final Parcelable.Creator<WriteKeyCommand> CREATOR = new Parcelable.Creator<WriteKeyCommand>() {
        @Override
        public WriteKeyCommand createFromParcel(Parcel in) {
            return new WriteKeyCommand(in);
        }

        @Override
        public WriteKeyCommand[] newArray(int size) {
            return new WriteKeyCommand[size];
        }
    };

    /**
     * Passes the Parcel straight to Command, which restores every byte; nothing is read here.
     */
    protected WriteKeyCommand(Parcel in) {
        super(in);
    }

}
