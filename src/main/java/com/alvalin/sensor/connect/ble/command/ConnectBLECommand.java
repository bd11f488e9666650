/*
 * Parcelable command that adds no fields or payload of its own; all of its state is what the
 * Command base class restores from a Parcel.
 */
package com.alvalin.sensor.connect.ble.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;

public class ConnectBLECommand extends Command {

    public static final Parcelable.Creator<ConnectBLECommand> CREATOR = new Parcelable.Creator<ConnectBLECommand>() {
        @Override
        public ConnectBLECommand createFromParcel(Parcel in) {
            return new ConnectBLECommand(in);
        }

        @Override
        public ConnectBLECommand[] newArray(int size) {
            return new ConnectBLECommand[size];
        }
    };

    /**
     * This is the only constructor and it is private, so instances come only from CREATOR when a
     * Parcel is unmarshalled.
     */
    private ConnectBLECommand(Parcel in) {
        super(in);
    }

}
