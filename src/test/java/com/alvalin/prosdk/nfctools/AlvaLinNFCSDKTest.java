/*
 * Robolectric tests of the NFC SDK against a local stub backend. setUp starts the backend, routes
 * RxJava's undeliverable errors into a list, calls AppConfig.useReleaseHost and fakes an NFC
 * adapter that is present and on; tearDown closes the SDK and fails the test if any error was
 * collected. Most tests register the SDK with a SignAction, wait for its token, then feed FakeTag
 * tags through the adapter's tag dispatch and check the ProductResult codes for a verified tag, an
 * altered key, a missing NDEF message, an expired token, a network failure and an empty signature.
 */
package com.alvalin.prosdk.nfctools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.nfc.INfcTag;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Parcel;

import com.alvalin.common.GlobalConfig;
import com.alvalin.common.register.BaasRegister;
import com.alvalin.common.register.SignAction;
import com.alvalin.common.utils.VidUtils;
import com.alvalin.prosdk.network.bean.ProductResult;
import com.alvalin.stub.backend.BackendServer;
import com.alvalin.stub.nfc.FakeTag;
import com.alvalin.user.Backend;
import com.alvalin.user.business.launcher.LauncherSignAction;
import com.alvalin.user.config.AppConfig;
import com.google.gson.JsonElement;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlvaLinNFCSDKTest {

    private static final String VID = "ab01000000000000000000000000000000000004";
    private static final String UID = "04a1b2c3d4e504";
    private static final String PASSWORD = "1a2b3c04";
    private static final String KEY = "0f1e2d3c4b5a69788796a5b4c3d2e104";
    /**
     * URL ends with VID, which the first ChipReader case reads back as the vid.
     */
    private static final String URL = "https://v.products.example/" + VID;

    /**
     * Kept so a test can edit the backend's stored data and restore its base URL.
     */
    private BackendServer server;
    private Activity activity;
    /** Errors thrown inside the SDK's callbacks, which RxJava would only print. */
    private final List<Throwable> thrown = new ArrayList<>();

    @Before
    public void setUp() {
        server = Backend.start();
        // tearDown asserts that this list is empty, so an error inside an SDK callback fails the
        // test.
        RxJavaPlugins.setErrorHandler(thrown::add);
        AppConfig.useReleaseHost();
        // The hardware flag is set before the activity is built; then the NFC system feature and
        // an enabled adapter are faked, so the SDK finds NFC present and on.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).setEnabled(true);
    }

    @After
    public void tearDown() {
        // Closing here as well covers tests that end without a scan closing the SDK.
        NfcSDK.get().close();
        // Resets the handler so it does not carry over into the next test.
        RxJavaPlugins.reset();
        // The failure message lists every collected error.
        assertTrue(thrown.toString(), thrown.isEmpty());
    }

    private void register(SignAction signAction) {
        AlvaLinNFCSDK.setDebugMode(true);
        // Registration runs asynchronously; tests that need the token wait until BaasRegister
        // holds one.
        AlvaLinNFCSDK.registerSDK(activity, AppConfig.getAppKey(), signAction);
    }

    private static Tag ntag(String key, String url) {
        // Every ntag fake shares UID and PASSWORD; only the key and URL vary, with one rule record
        // after the URL record.
        return FakeTag.ntag(UID, PASSWORD, key, NdefRecord.createUri(url), FakeTag.ruleRecord("e0000001"));
    }

    /** Hands the tag to the reader-mode callback and waits for the SDK's result; closes the SDK in the callback. */
    private ProductResult scan(Tag tag) {
        // A one-element array lets the anonymous callback store its result in this local.
        ProductResult[] result = new ProductResult[1];
        AlvaLinNFCSDK.onResumeWithSKUInfo(activity, new AlvaLinNFCSDK.SKUSDKCallback() {
            @Override
            public void onVerifyStart() {
            }

            @Override
            public void onTagConnectClose() {
            }

            @Override
            public void onResultReceived(ProductResult productResult) {
                result[0] = productResult;
                // Closing in the callback leaves the SDK closed, so the next scan starts afresh
                // with onResumeWithSKUInfo.
                NfcSDK.get().close();
            }
        });
        shadowOf(NfcAdapter.getDefaultAdapter(activity)).dispatchTagDiscovered(tag);
        // The result arrives asynchronously, so Backend.waitFor polls until the callback has
        // stored it.
        Backend.waitFor(() -> result[0] != null);
        return result[0];
    }

    @Test
    public void newRuleRecordsGiveVidCidAndUrl() throws Exception {
        // URL with the vid as its last path segment
        ChipReader reader = new ChipReader();
        // ChipReader is used directly, without registering the SDK.
        reader.read(ntag(KEY, URL));
        assertEquals(VID, reader.vid);
        assertEquals(URL, reader.url);
        // Without a custom id on the tag, cid is the empty string, not null.
        assertEquals("", reader.cid);
        // uuid comes back exactly as the UID string given to FakeTag.
        assertEquals(UID, reader.uuid);
        // URL with the vid in its query
        reader = new ChipReader();
        reader.read(ntag(KEY, "https://v.products.example/p?vid=" + VID));
        assertEquals(VID, reader.vid);
        // URL with the custom id (rule bit 0x02), the 20-byte vid (0x10) in the third record
        reader = new ChipReader();
        reader.read(FakeTag.ntag(UID, PASSWORD, KEY, NdefRecord.createUri("https://v.products.example/c?d=CID7"),
                FakeTag.ruleRecord("f2000001"), FakeTag.vidRecord(VID)));
        assertEquals(VID, reader.vid);
        // The cid is the d= value in the URL's query.
        assertEquals("CID7", reader.cid);
        // no URL (rule bit 0x80 clear): vid in the first record, custom id in the third
        reader = new ChipReader();
        reader.read(FakeTag.ntag(UID, PASSWORD, KEY, FakeTag.vidRecord(VID), FakeTag.ruleRecord("52000001"),
                FakeTag.textRecord("d=CID8")));
        assertEquals(VID, reader.vid);
        // Here the d= value comes from the third record's text.
        assertEquals("CID8", reader.cid);
        // A tag without a URL gives an empty url, not null.
        assertEquals("", reader.url);
    }

    @Test
    public void ntagIsVerifiedAndATamperedPrivateKeyIsReported() {
        register(new LauncherSignAction());
        // Scanning needs the registration token, so the test waits for it first.
        Backend.waitFor(() -> BaasRegister.get().getToken() != null);

        ProductResult verified = scan(ntag(KEY, URL));
        // 1 is the code a verified tag gets here.
        assertEquals(1, verified.getCode());
        // The vid comes back in VidUtils' formatted form, not as the raw constant.
        assertEquals(VidUtils.formatVid(VID), verified.getVid());
        assertEquals("Demo Basic", verified.getSkuInfo().getPlatform());
        assertNotNull(verified.getVidAccessToken());
        // The parcel round trip checks that the custom id and the access token survive
        // writeToParcel and CREATOR.
        Parcel parcel = Parcel.obtain();
        verified.writeToParcel(parcel, 0);
        // The position must be rewound to 0 before reading back what was just written.
        parcel.setDataPosition(0);
        ProductResult copy = ProductResult.CREATOR.createFromParcel(parcel);
        assertEquals(verified.getCustomId(), copy.getCustomId());
        assertEquals(verified.getVidAccessToken(), copy.getVidAccessToken());

        // Replacing the key's first two hex characters with 00 makes the key no longer match the
        // tag, which the SDK reports as 3005.
        assertEquals(3005, scan(ntag("00" + KEY.substring(2), URL)).getCode());
    }

    @Test
    public void aLaterTagGetsNoTokenOrSkuOfAnEarlierOne() {
        register(new LauncherSignAction());
        Backend.waitFor(() -> BaasRegister.get().getToken() != null);
        // The first scan does get a token, so the later nulls show that nothing carries over from
        // it.
        assertNotNull(scan(ntag(KEY, URL)).getVidAccessToken());

        // the server knows this vid as a QR code: the chip is not checked, so no access token
        ProductResult qrVid = scan(ntag(KEY, "https://v.products.example/ef03000000000000000000000000000000000001"));
        assertEquals(1, qrVid.getCode());
        assertNull(qrVid.getVidAccessToken());
        // an unauthorized URL skips the SKU lookup
        assertNull(scan(ntag(KEY, "https://elsewhere.example/" + VID)).getSkuInfo());
    }

    @Test
    public void aTagWithoutNdefMessageGives2003() {
        register(new LauncherSignAction());
        // The INfcTag stub answers only these three checks, saying the tag is current, present and
        // NDEF; its other methods keep their defaults, so no NDEF message is supplied.
        Tag blank = new Tag(new byte[7], new int[]{TagTechnology.ISO_DEP, TagTechnology.NDEF},
                new Bundle[]{new Bundle(), new Bundle()}, 1, 0, new INfcTag.Default() {
            @Override
            public boolean isTagUpToDate(long cookie) {
                return true;
            }

            @Override
            public boolean isNdef(int nativeHandle) {
                return true;
            }

            @Override
            public boolean isPresent(int nativeHandle) {
                return true;
            }
        });

        // The missing message still comes back as a result through the callback, not as an
        // exception.
        assertEquals(2003, scan(blank).getCode());
    }

    @Test
    public void expiredTokenRegistersAgainBeforeTheVerifyGoesOn() {
        register(new LauncherSignAction());
        Backend.waitFor(() -> BaasRegister.get().getToken() != null);
        String token = BaasRegister.get().getToken();
        // Setting expires to 0 on every token the stub backend stores makes the SDK's current
        // token expired.
        for (java.util.Map.Entry<String, JsonElement> entry
                : server.section("sdk").getAsJsonObject("tokens").entrySet()) {
            entry.getValue().getAsJsonObject().addProperty("expires", 0);
        }

        assertEquals(1, scan(ntag(KEY, URL)).getCode());
        // The scan succeeds and the token has changed, so a new registration ran before the
        // verify.
        assertNotEquals(token, BaasRegister.get().getToken());
    }

    @Test
    public void networkFailureGives1001() throws Exception {
        register(new LauncherSignAction());
        Backend.waitFor(() -> BaasRegister.get().getToken() != null);
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The host is switched only after registration, so only the verify's requests go to the
        // closed port.
        System.setProperty(GlobalConfig.HOST_PROPERTY, "http://127.0.0.1:" + closedPort);
        try {
            assertEquals(1001, scan(ntag(KEY, URL)).getCode());
        } finally {
            // Restored in finally, so tearDown and later tests reach the stub again.
            System.setProperty(GlobalConfig.HOST_PROPERTY, server.baseUrl());
        }
    }

    @Test
    public void emptySignatureEndsRegistrationWithItsCode() {
        // A SignAction that answers with empty strings.
        register((context, params, notifier) -> notifier.onSignResult("", ""));

        // There is no wait for a token here: registration fails, and the scan reports the
        // registration's code 100004 instead of a verify result.
        assertEquals(100004, scan(ntag(KEY, URL)).getCode());
        // The failed registration leaves no token behind.
        assertNull(BaasRegister.get().getToken());
    }
}
