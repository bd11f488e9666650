/*
 * Parcelable command with no fields and no public constructor; it exists only as a type that
 * CREATOR can rebuild from a Parcel.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;

public class GetCompressedCommand extends Command {

    public static final Parcelable.Creator<GetCompressedCommand> CREATOR = new Parcelable.Creator<GetCompressedCommand>() {
        @Override
        public GetCompressedCommand createFromParcel(Parcel in) {
            return new GetCompressedCommand(in);
        }

        @Override
        public GetCompressedCommand[] newArray(int size) {
            return new GetCompressedCommand[size];
        }
    };

    /**
     * The constructor is private, so CREATOR's createFromParcel is the only way to get an
     * instance; Command reads the whole state.
     */
    private GetCompressedCommand(Parcel in) {
        super(in);
    }

}
