package com.alvalin.stub.nfc;

import org.robolectric.annotation.Implements;

/**
 * Part of the NFC tag stand-in: takes the place of Robolectric's own tag technology shadow, whose
 * connect and close never reach the tag, so the framework's NfcA, Ndef and IsoDep code talks to
 * the tag's service as on a device. Named in robolectric.properties.
 */
@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class TagTechnologyShadow {
}
