/*
 * Starts the launcher the way the home screen does and checks that it registers the SDK, signs and
 * always ends on MainActivity, even when the version check fails or returns an unknown update
 * value. launch and assertLandsOnMain are shared with UpdateDialogTest.
 */
package com.alvalin.user.business.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alvalin.common.register.BaasRegister;
import com.alvalin.common.register.SignNotifier;
import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.business.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    /** Starts the launcher as the host does and runs the splash to its end. */
    static LauncherActivity launch() {
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // setup only runs the lifecycle up to resume; advancing the looper's clock by 1.6 s also
        // runs the splash work posted with a delay inside that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        return controller.get();
    }

    static void assertLandsOnMain(LauncherActivity activity) {
        Backend.waitFor(activity::isFinishing);
        // getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
        // newly started page.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void startRegistersAndLandsOnMainWhenNoNewerVersion() {
        Backend.start();
        // Clearing the cached token forces a fresh registration, which the wait below observes.
        BaasRegister.get().cleanCacheToken(RuntimeEnvironment.getApplication());
        LauncherActivity activity = launch();
        Backend.waitFor(() -> BaasRegister.get().getToken() != null);
        assertLandsOnMain(activity);
    }

    @Test
    public void failedRemoteSigningGivesAnEmptySignature() {
        // Removing the signer entry makes remote signing fail; the result is then the empty string
        // rather than null, which is also what ends the wait.
        Backend.start().section("sdk").remove("signer");
        // A one-element array lets the anonymous notifier hand its result back to the test.
        String[] signature = new String[1];
        new LauncherSignAction().sign(RuntimeEnvironment.getApplication(), "challenge", new SignNotifier() {
            @Override
            public void onSignResult(String signInfo, String appId) {
                signature[0] = signInfo;
            }
        });
        Backend.waitFor(() -> signature[0] != null);
        assertEquals("", signature[0]);
    }

    @Test
    public void failedOrUnknownVersionCheckStillGoesToMain() {
        BackendServer server = Backend.start();
        // With no version section at all, the launcher must still go to main.
        server.data.remove("version");
        assertLandsOnMain(launch());

        Backend.start().section("version").addProperty("latestVersion", "9.0.0");
        // An update value of 7, neither of the 0 and 1 used in UpdateDialogTest, must show no
        // dialog and still lead to main.
        server.section("version").addProperty("update", 7);
        LauncherActivity activity = launch();
        assertLandsOnMain(activity);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("dialog"));
        assertTrue(activity.isFinishing());
    }
}
