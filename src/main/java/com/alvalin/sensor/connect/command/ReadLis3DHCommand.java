/*
 * Parcelable command without a public constructor; it is rebuilt from a Parcel by CREATOR, with
 * Command reading its state.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;

public class ReadLis3DHCommand extends Command {

    public static final Parcelable.Creator<ReadLis3DHCommand> CREATOR = new Parcelable.Creator<ReadLis3DHCommand>() {
        @Override
        public ReadLis3DHCommand createFromParcel(Parcel in) {
            return new ReadLis3DHCommand(in);
        }

        @Override
        public ReadLis3DHCommand[] newArray(int size) {
            return new ReadLis3DHCommand[size];
        }
    };

    /**
     * The only constructor; it can be reached through CREATOR, from a subclass, or from code in
     * this package.
     */
    protected ReadLis3DHCommand(Parcel in) {
        super(in);
    }

}
