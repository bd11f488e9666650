/*
 * Parcelable command for WRITELIS3DH whose no-argument constructor copies its payload fields into
 * bytes 2 through 11 of the inherited data array; an instance rebuilt from a Parcel takes its
 * bytes from Command instead.
 */
package com.alvalin.sensor.connect.command;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.Command;
import com.alvalin.sensor.connect.NHSMessage;

public class WriteLis3DHCommand extends Command {

    public static final Parcelable.Creator<WriteLis3DHCommand> CREATOR = new Parcelable.Creator<WriteLis3DHCommand>() {
        @Override
        public WriteLis3DHCommand createFromParcel(Parcel in) {
            return new WriteLis3DHCommand(in);
        }

        @Override
        public WriteLis3DHCommand[] newArray(int size) {
            return new WriteLis3DHCommand[size];
        }
    };

    // Payload values; never assigned, so they are written as zero
    private byte payloadByte2;

    private byte payloadByte3;

    private byte payloadByte4;

    private byte payloadByte5;

    private byte payloadByte6;

    private byte payloadByte7;

    private byte payloadByte8;

    private byte payloadByte9;

    /**
     * Only its low 16 bits reach the data array, split over indices 10 and 11.
     */
    private int payloadWord;

    /**
     * Skips the payload copying below, so an unmarshalled command carries only the bytes that
     * Command restores from the Parcel.
     */
    protected WriteLis3DHCommand(Parcel in) {
        super(in);
    }

    /**
     * The writes below reach index 11, so the data array that Command allocates from the second
     * argument must hold at least 12 bytes, or an ArrayIndexOutOfBoundsException is thrown.
     */
    public WriteLis3DHCommand() {
        super(NHSMessage.Id.WRITELIS3DH, 12);
        // Indices 0 and 1 are left as Command set them; these lines copy the eight byte fields in
        // order into indices 2 to 9.
        this.data[2] = payloadByte2;
        this.data[3] = payloadByte3;
        this.data[4] = payloadByte4;
        this.data[5] = payloadByte5;
        this.data[6] = payloadByte6;
        this.data[7] = payloadByte7;
        this.data[8] = payloadByte8;
        this.data[9] = payloadByte9;
        // Little-endian split, low byte first: for a payloadWord of 0x1234, index 10 gets 0x34 and
        // index 11 gets 0x12, and any bits above 16 are dropped.
        this.data[10] = (byte)(payloadWord & 0xFF);
        this.data[11] = (byte)((payloadWord >> 8) & 0xFF);
    }


}
