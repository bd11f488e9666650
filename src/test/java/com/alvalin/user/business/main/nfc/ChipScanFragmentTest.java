/*
 * End-to-end tests of the NFC scan on the main screen. Each test starts the stub backend and the
 * app from its launcher through startMain, then passes FakeTag chips to the shadow NFC adapter and
 * checks which page the scan result opens. routed waits for SDK registration, runs the scan and
 * returns the next started intent, so a test can assert the product page, the warning page or an
 * error code. Tests that scan more than once pause and resume the controller between scans, and
 * @After pauses the shared SDK.
 */
package com.alvalin.user.business.main.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvalin.common.register.BaasRegister;
import com.alvalin.prosdk.nfctools.AlvaLinNFCSDK;
import com.alvalin.stub.nfc.FakeTag;
import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.launcher.LauncherActivity;
import com.alvalin.user.business.main.MainActivity;
import com.alvalin.user.business.main.error.ProductErrActivity;
import com.alvalin.user.business.main.warning.WarningActivity;
import com.alvalin.user.business.productInfo.ProductBaseInfoActivity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.utils.PreferenceUtils;
import com.alvalin.user.view.dialog.BaseDialog;
import com.alvalin.user.view.web.WalletWebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ChipScanFragmentTest {

    /**
     * Host the seed data accepts for product URLs; a chip URL on any other host leads to
     * WarningActivity.
     */
    private static final String HOST = "https://v.products.example/";

    /** The SDK is one object for the whole run: leave it paused, as the page does on leaving. */
    @After
    public void pauseSdk() {
        AlvaLinNFCSDK.onPause();
    }

    /**
     * Starts the backend and the app from its launcher, as the user does, and opens the main
     * screen the launcher goes to. Privacy is accepted beforehand when asked.
     */
    public static ActivityController<MainActivity> startMain(boolean privacyAccepted, boolean nfcHardware,
                                                             boolean nfcOn, String... granted) {
        // Each call resets the backend, so a test may call startMain several times with different
        // device setups.
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Clears the cached token so that this run registers afresh.
        BaasRegister.get().cleanCacheToken(app);
        if (privacyAccepted) {
            // Pre-accepting privacy skips the consent dialog that
            // privacyAcceptedThenAChipOpensItsProductPage walks through.
            PreferenceUtils.putString("KEY_CONFIG_USER_PRIVACY", "true", app);
        }
        // Both the NFC shadow and the package manager feature are set, so either way of asking the
        // device about NFC gives the same answer.
        ShadowNfcAdapter.setNfcHardwareExists(nfcHardware);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, nfcHardware);
        if (nfcHardware) {
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(nfcOn);
        }
        // With no permissions granted, MainActivity asks for NFC, which
        // nfcUnsupportedOffAndDeniedShowTheirDialogs relies on.
        shadowOf(app).grantPermissions(granted);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Uses the same 1.6 s splash advance as LauncherActivityTest.launch; the launcher's next
        // started intent then builds MainActivity, so MainActivity gets the launcher's extras.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Backend.waitFor(launcher::isFinishing);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup();
        // Runs work that MainActivity posts while starting, such as the dialogs the tests look
        // for.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Runs the scan (once the SDK is registered) and returns the page its result opens. */
    public static Intent routed(MainActivity main, Runnable scan) {
        // Waits for registration first, because a scan is only expected to route once the SDK
        // holds a token.
        Backend.waitFor(() -> BaasRegister.get().getToken() != null);
        scan.run();
        // peekNextStartedActivity leaves the intent queued for the getNextStartedActivity call
        // below. That call consumes it, so the next routed call sees only its own page.
        Backend.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static Intent routed(MainActivity main, Tag tag) {
        return routed(main, () -> shadowOf(NfcAdapter.getDefaultAdapter(main)).dispatchTagDiscovered(tag));
    }

    /** An NTAG chip of the seed's vid ab01..0n with the given URL. */
    private static Tag chip(int n, String url) {
        // n is appended to each fixed prefix, so chip(1, ...) and chip(2, ...) differ in their id
        // strings; n must stay a single digit for those strings to keep their length.
        return FakeTag.ntag("04a1b2c3d4e50" + n, "1a2b3c0" + n, "0f1e2d3c4b5a69788796a5b4c3d2e10" + n,
                NdefRecord.createUri(url), FakeTag.ruleRecord("e0000001"));
    }

    private static BaseDialog lastDialog(MainActivity main) {
        BaseDialog dialog = null;
        // Keeps the last BaseDialog in the manager's list, which is the most recently added one;
        // it returns null when none is present, and message then throws.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseDialog) {
                dialog = (BaseDialog) fragment;
            }
        }
        return dialog;
    }

    private static String message(MainActivity main) {
        return ((TextView) lastDialog(main).requireView().findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void privacyAcceptedThenAChipOpensItsProductPage() throws IOException {
        MainActivity main = startMain(false, true, true, Manifest.permission.NFC).get();
        BaseDialog privacy = lastDialog(main);
        WebView web = ((WalletWebView) privacy.requireView().findViewById(R.id.wallet_web_view)).getWebView();
        // Fetches the URL the dialog loaded over HTTP from the backend, to check that it really
        // serves a page titled Privacy policy.
        assertServesHtml(shadowOf(web).getLastLoadedUrl(), "Privacy policy");
        privacy.requireView().findViewById(R.id.service_text).performClick();
        assertServesHtml(shadowOf(web).getLastLoadedUrl(), "Terms of service");
        // The shadow web view loads nothing, so the page-finished callback is fired by hand.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        TextView agree = privacy.requireView().findViewById(R.id.btn_time);
        // Agree is still disabled right after the page finishes; the clock is advanced 5 s before
        // it is clicked.
        assertFalse(agree.isEnabled());
        // both buttons show whole on the default screen
        Rect shown = new Rect();
        for (View button : new View[]{agree, privacy.requireView().findViewById(R.id.btn_backup)}) {
            // getGlobalVisibleRect returns true only when part of the view is on screen, and a
            // visible height equal to the full height means the button is not clipped.
            assertTrue(button.getGlobalVisibleRect(shown));
            assertEquals(button.getHeight(), shown.height());
            assertTrue(button.getHeight() >= button.getMinimumHeight());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Consent is stored, the log database is created and the adapter enters reader mode, all
        // before any chip is scanned.
        assertEquals("true", PreferenceUtils.getString("KEY_CONFIG_USER_PRIVACY", "", main));
        assertTrue(main.getDatabasePath("sls_log.db").exists());
        assertTrue(shadowOf(NfcAdapter.getDefaultAdapter(main)).isInReaderMode());

        String vid = "ab01000000000000000000000000000000000001";
        // A chip on HOST with a seeded vid opens the product page with an active status and the
        // seed's SKU name.
        Intent page = routed(main, chip(1, HOST + vid));
        assertEquals(ProductBaseInfoActivity.class.getName(), page.getComponent().getClassName());
        ProductDetail detail = page.getParcelableExtra(ProductDetail.class.getName());
        assertEquals(ProductDetail.STATUS_ACTIVE, detail.getStatus());
        assertEquals("Demo Pro Bag", detail.getSkuinfo().getName());
        // Building the page from the routed intent checks that it shows the verified hint for an
        // active product.
        ProductBaseInfoActivity activity = Robolectric.buildActivity(ProductBaseInfoActivity.class, page).setup().get();
        assertEquals(activity.getString(R.string.product_has_been_verified),
                ((TextView) activity.findViewById(R.id.verify_hint)).getText().toString());
    }

    private static void assertServesHtml(String url, String title) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));
        // The body, read as UTF-8, must contain the given title.
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(title));
        }
    }

    @Test
    public void privacyDeclinedFinishes() {
        ActivityController<MainActivity> controller = startMain(false, true, true, Manifest.permission.NFC);
        MainActivity main = controller.get();
        BaseDialog privacy = lastDialog(main);
        // leaving and coming back with the dialog open starts no chip scan before consent
        controller.pause().resume();
        shadowOf(NfcAdapter.getDefaultAdapter(main)).dispatchTagDiscovered(chip(1, HOST + "ab01000000000000000000000000000000000001"));
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog is still the last one, so the scanned chip opened no new dialog while
        // consent was pending.
        assertSame(privacy, lastDialog(main));
        // btn_backup declines, and declining finishes MainActivity.
        privacy.requireView().findViewById(R.id.btn_backup).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void nfcUnsupportedOffAndDeniedShowTheirDialogs() {
        // Each startMain starts a new launcher and main screen against a reset backend, so the
        // three setups are checked one after another.
        MainActivity main = startMain(true, false, false).get();
        assertEquals(main.getString(R.string.no_support_nfc), message(main));

        main = startMain(true, true, false).get();
        assertEquals(main.getString(R.string.open_nfc_hint), message(main));

        main = startMain(true, true, true).get();
        // the system asks for the permission; the user denies it
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.NFC}, new int[]{PackageManager.PERMISSION_DENIED});
        // Lets the dialog fragment commit before its message is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.need_nfc_perimisson), message(main));
        // btn_secondary sends the user to this app's details page in system settings.
        lastDialog(main).requireView().findViewById(R.id.btn_secondary).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }

    @Test
    public void unauthorizedUrlWarnsAndAPrivateSkuEndsInTheErrorPage() {
        ActivityController<MainActivity> controller = startMain(true, true, true, Manifest.permission.NFC);
        MainActivity main = controller.get();

        // Chip 2 carries a URL on a host other than HOST, so it routes to WarningActivity, which
        // shows that URL; url_pull_button then reveals url_push_button.
        Intent warning = routed(main, chip(2, "https://elsewhere.example/ab01000000000000000000000000000000000002"));
        assertEquals(WarningActivity.class.getName(), warning.getComponent().getClassName());
        WarningActivity page = Robolectric.buildActivity(WarningActivity.class, warning).setup().get();
        assertEquals("https://elsewhere.example/ab01000000000000000000000000000000000002",
                ((TextView) page.findViewById(R.id.url_text_view)).getText().toString());
        page.findViewById(R.id.url_pull_button).performClick();
        assertTrue(page.findViewById(R.id.url_push_button).isShown());

        // In these tests every later scan comes after the main screen is paused and resumed.
        controller.pause().resume();
        Intent error = routed(main, chip(3, HOST + "ab01000000000000000000000000000000000003"));
        assertEquals(ProductErrActivity.class.getName(), error.getComponent().getClassName());
        // Error code 1 is the sku_not_exist message in ProductErrActivity.
        assertEquals(1, error.getIntExtra("ErrorMessage", -1));
    }

    @Test
    public void tt424ChipsOpenTheMoreInfoPageOrTheErrorPageOfTheirCode() {
        ActivityController<MainActivity> controller = startMain(true, true, true, Manifest.permission.NFC);
        MainActivity main = controller.get();
        // A did matching the seed gives the genuine product page, with isCopy false.
        Intent page = routed(main, tt424(1, "0010ebe85f7a5284db"));
        assertFalse(page.getBooleanExtra("isCopy", true));
        ProductBaseInfoActivity product = Robolectric.buildActivity(ProductBaseInfoActivity.class, page).setup().get();
        TextView moreInfo = product.findViewById(R.id.more_info);
        assertEquals(product.getString(R.string.more_offical_info), moreInfo.getText().toString());
        moreInfo.performClick();
        String link = shadowOf(product).getNextStartedActivity().getStringExtra("extra_url");
        // The link must carry the chip's vid and end with a vidAccessToken of exactly 32 hex
        // digits; the link itself is the failure message.
        assertTrue(link, link.startsWith(HOST + "t?vid=cd02000000000000000000000000000000000001&")
                && link.matches(".*&vidAccessToken=\\p{XDigit}{32}$"));

        // a changed did: the warning mode; an opened chip: error 3, with a changed MAC: error 4
        controller.pause().resume();
        assertTrue(routed(main, tt424(1, "0010ebe85f7a5284dc")).getBooleanExtra("isCopy", false));
        controller.pause().resume();
        assertEquals(3, routed(main, tt424(2, "012191473b862f98b1")).getIntExtra("ErrorMessage", -1));
        controller.pause().resume();
        assertEquals(4, routed(main, tt424(2, "012191473b862f98b0")).getIntExtra("ErrorMessage", -1));
    }

    /** A 424TT chip of the seed's vid cd02..0n with the given did. */
    private static Tag tt424(int n, String did) {
        // Builds a type-4 tag whose NDEF URI carries vid, cid and did as query parameters; n must
        // be a single digit to keep the vid's length.
        return FakeTag.type4("04c0ffee00000" + n, NdefRecord.createUri(HOST
                + "t?vid=cd0200000000000000000000000000000000000" + n + "&cid=000001&did=" + did));
    }
}
