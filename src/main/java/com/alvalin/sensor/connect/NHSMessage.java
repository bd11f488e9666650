/*
 * Names the command ids of a sensor message protocol as one-byte codes; GetEnum turns a received
 * value back into a name, and getInt gives the byte to send.
 */
package com.alvalin.sensor.connect;

public class NHSMessage {

    public enum Id {

        NONE(0),
        GETUID(0x0a),
        GETVID(0x7A),
        GETVERSION(0x12),
        SETCONFIG(0x7e),
        GETCONFIG(0x7f),
        GETCOMPRESSED(0x8a),
        WRITEKEY(0x7b),
        WRITELOCATION(0x5b),
        WRITELIS3DH(0x8b),
        GETLIS3DH(0x8c),
        REASLIS3DH(0x8d),
        GETVERIFYCODE(0x5c);

        private final byte id;

        private Id(int value) {
            // Ids are narrowed to byte, so values above 0x7F, such as 0x8a, are stored as negative
            // numbers.
            this.id = (byte) value;
        }

        /**
         * Unknown ids map to NONE.
         */
        public static Id GetEnum(int t) {
            // Scans in declaration order and returns the first equal id; since every id differs,
            // GetEnum(0) gives NONE from the loop, and any other unmatched value gives NONE from
            // the fallback.
            for (Id value : Id.values())
                if (value.Compare(t))
                    return value;

            return Id.NONE;
        }

        /**
         * Compares against the signed byte. GETCOMPRESSED matches -118 (a sign-extended data byte) but
         * not 138.
         */
        public boolean Compare(int t) {
            return this.id == t;
        }

        public byte getInt() {
            return id;
        }
    }
}
