/*
 * Checks that sensor command and response frames keep their bytes through Android parcels, and how
 * a response treats a short or unknown frame. roundTrip writes a value and reads it back through
 * its CREATOR. parse puts a raw byte frame into a parcel as its only content and hands it to a
 * response CREATOR, so the first byte picks the message id and the second byte gives the status.
 */
package com.alvalin.sensor.connect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import com.alvalin.sensor.connect.command.WriteLis3DHCommand;
import com.alvalin.sensor.connect.response.GetCompressedResponse;
import com.alvalin.sensor.connect.response.GetUidResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The library has no caller in the app, so a plain Application hosts it. */
@RunWith(RobolectricTestRunner.class)
public class SensorFrameTest {

    @Test
    public void commandFrameAndResponseSurviveParcel() {
        // A new WriteLis3DHCommand is expected to carry a twelve-byte frame whose only nonzero
        // byte is the first, and to keep that frame across the parcel.
        Command command = roundTrip(new WriteLis3DHCommand(), WriteLis3DHCommand.CREATOR);
        assertArrayEquals(new byte[]{(byte) 0x8b, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, command.data);
        assertEquals(NHSMessage.Id.WRITELIS3DH, command.getId());

        // The frame is parsed and then round-tripped, so it must survive both steps; the status
        // byte 0xFF is read unsigned and gives 255, not -1.
        Response response = roundTrip(parse(new byte[]{(byte) 0x8a, (byte) 0xFF, 7}, GetCompressedResponse.CREATOR),
                GetCompressedResponse.CREATOR);
        assertEquals(NHSMessage.Id.GETCOMPRESSED, response.getId());
        assertEquals(255, response.getStatus());
    }

    @Test
    public void responseFallsBackOnUnknownIdAndShortFrames() {
        // An id byte the code does not recognise gives Id.NONE, yet the status byte 5 is still
        // read.
        Response unknown = parse(new byte[]{0x33, 5}, GetUidResponse.CREATOR);
        assertEquals(NHSMessage.Id.NONE, unknown.getId());
        assertEquals(5, unknown.getStatus());

        // A one-byte frame has no status byte, so the status falls back to 0.
        Response idOnly = parse(new byte[]{0x0a}, GetUidResponse.CREATOR);
        assertEquals(NHSMessage.Id.GETUID, idOnly.getId());
        assertEquals(0, idOnly.getStatus());

        Response empty = roundTrip(new GetUidResponse(), GetUidResponse.CREATOR);
        assertEquals(NHSMessage.Id.NONE, empty.getId());
        assertEquals(0, empty.getStatus());
        assertEquals("R.NONE.0", empty.toString());
    }

    private static <T extends Parcelable> T roundTrip(T value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        // Rewinds the parcel so the creator reads from the start of what was just written.
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    private static <T extends Response> T parse(byte[] frame, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.writeByteArray(frame);
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }
}
