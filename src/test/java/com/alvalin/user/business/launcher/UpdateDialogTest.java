/*
 * Covers the update dialog the launcher shows when the backend reports a newer version: forced
 * mode with update 1, optional mode with update 0, and a dialog built with no version data.
 * launchToDialog seeds latestVersion 3.0.0 with the given update value and launches. It then waits
 * for the fragment tagged dialog and checks that its message matches the seed's description before
 * returning the dialog.
 */
package com.alvalin.user.business.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.launcher.update.download.UpdateDialogFragment;
import com.alvalin.user.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private static Dialog launchToDialog(int update) {
        BackendServer server = Backend.start();
        server.section("version").addProperty("latestVersion", "3.0.0");
        server.section("version").addProperty("update", update);
        LauncherActivity activity = LauncherActivityTest.launch();
        // The dialog appears only after the version answer arrives over the network, so the looper
        // is pumped until the fragment is attached.
        Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        Dialog dialog = fragment.getDialog();
        assertEquals(server.section("version").get("description").getAsString(),
                ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        return dialog;
    }

    @Test
    public void forcedUpdateStaysOpenAndSendsUnsignedBuildToTheStore() {
        Dialog dialog = launchToDialog(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.progress_container).getVisibility());
        // A full back press, key down then key up, must leave a forced dialog showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());

        // In forced mode close_button leads towards the store instead of dismissing, and the
        // launcher must stay on the dialog rather than move on.
        dialog.findViewById(R.id.close_button).performClick();
        // No signing hash of the release build here, so the store; no store or browser: a toast.
        assertEquals(dialog.getContext().getString(R.string.no_browser_to_open), ShadowToast.getTextOfLatestToast());
        LauncherActivity activity = (LauncherActivity) dialog.getOwnerActivity();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void optionalUpdateSkipStoresVersionAndIsNotOfferedAgain() {
        Dialog dialog = launchToDialog(0);
        // Optional mode hides close_button, and confirm_button skips the update.
        assertEquals(View.GONE, dialog.findViewById(R.id.close_button).getVisibility());
        dialog.findViewById(R.id.confirm_button).performClick();
        LauncherActivity activity = (LauncherActivity) dialog.getOwnerActivity();
        LauncherActivityTest.assertLandsOnMain(activity);
        // Skipping stores the skipped version; the second launch below, with the same seed, must
        // then show no dialog.
        assertEquals("3.0.0", PreferenceUtils.getString("KEY_CONFIG_VERSION", "", activity));

        LauncherActivity again = LauncherActivityTest.launch();
        LauncherActivityTest.assertLandsOnMain(again);
        assertNull(again.getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void skipWithoutVersionInfoReportsNoVersion() {
        // A plain FragmentActivity host and an empty Bundle give the fragment no version data at
        // all.
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        // Starts at a non-null value so that a listener which is never called fails assertNull.
        String[] reported = {"none"};
        UpdateDialogFragment fragment = UpdateDialogFragment.newInstance(new Bundle())
                .withListener(version -> reported[0] = version);
        fragment.show(host.getSupportFragmentManager(), "dialog");
        // Lets the show transaction commit so that the dialog and its views exist.
        shadowOf(Looper.getMainLooper()).idle();
        fragment.getDialog().findViewById(R.id.confirm_button).performClick();
        assertNull(reported[0]);
    }
}
