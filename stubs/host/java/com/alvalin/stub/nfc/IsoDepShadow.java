package com.alvalin.stub.nfc;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implements;

/**
 * Part of the NFC tag stand-in: takes the place of Robolectric's IsoDep shadow, which answers
 * from canned data, so IsoDep runs the framework's code against the tag's service.
 */
@Implements(IsoDep.class)
public class IsoDepShadow extends TagTechnologyShadow {
}
