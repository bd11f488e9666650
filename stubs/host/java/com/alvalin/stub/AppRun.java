package com.alvalin.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.business.launcher.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The start command (see README): starts the backend stand-in, launches the app from
 * LauncherActivity under Robolectric as the host would, and prints each screen it reaches.
 * Not a test: surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start();
        System.out.println("Backend stand-in on " + server.baseUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        for (int screens = 0; activity != null && screens < 20; screens++) {
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            Intent next = waitForNextScreen(activity);
            if (next == null) {
                break;
            }
            Class<? extends Activity> type =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        System.out.println("Run ended.");
    }

    /**
     * Runs the app until the activity starts another one, printing the fragments and dialogs it
     * shows; null when nothing more happens for five seconds.
     */
    private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
        Set<Fragment> seen = new HashSet<>();
        long quietUntil = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < quietUntil) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (activity instanceof FragmentActivity) {
                for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    if (seen.add(fragment)) {
                        System.out.println("  shows " + fragment.getClass().getSimpleName());
                        quietUntil = System.currentTimeMillis() + 5000;
                    }
                }
            }
            Thread.sleep(50);
        }
        return null;
    }
}
