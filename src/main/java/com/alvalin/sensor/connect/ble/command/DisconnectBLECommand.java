/*
 * Parcelable command that is either built fresh with message id NONE or rebuilt from a Parcel by
 * CREATOR; all of its state is held by the Command base class.
 */
package com.alvalin.sensor.connect.ble.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class DisconnectBLECommand extends Command {

    public static final Parcelable.Creator<DisconnectBLECommand> CREATOR = new Parcelable.Creator<DisconnectBLECommand>() {
        @Override
        public DisconnectBLECommand createFromParcel(Parcel in) {
            return new DisconnectBLECommand(in);
        }

        @Override
        public DisconnectBLECommand[] newArray(int size) {
            return new DisconnectBLECommand[size];
        }
    };

    /**
     * Passes NHSMessage.Id.NONE instead of a device message id, with the same second argument of 2
     * that the Get commands use, and writes no bytes of its own.
     */
    public DisconnectBLECommand() {
        super(NHSMessage.Id.NONE, 2);
    }

    private DisconnectBLECommand(Parcel in) {
        super(in);
    }

}
