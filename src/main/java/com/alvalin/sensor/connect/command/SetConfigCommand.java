/*
 * Parcelable command with no fields of its own; it is rebuilt from a Parcel by CREATOR, and
 * Command restores all of its state.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;

public class SetConfigCommand extends Command {

    public static final Parcelable.Creator<SetConfigCommand> CREATOR = new Parcelable.Creator<SetConfigCommand>() {
        @Override
        public SetConfigCommand createFromParcel(Parcel in) {
            return new SetConfigCommand(in);
        }

        @Override
        public SetConfigCommand[] newArray(int size) {
            return new SetConfigCommand[size];
        }
    };

    /**
     * The only constructor, and it is protected, so outside this package only subclasses or
     * CREATOR can create one.
     */
    protected SetConfigCommand(Parcel in) {
        super(in);
    }

}
