/*
 * Exercises the login screen against the stub backend. A shared helper fills and submits the form,
 * and another logs in and waits for main, and other screen tests reuse both of them. The tests
 * check what login stores in ConfigStore: the token, the user JSON and the password. They also
 * check that the stored token matches the server's `tokens` section. Local form rules, server
 * rejections and an unreachable host each surface as their own hint or toast. Login answers arrive
 * asynchronously, so every check on a server result polls with `Backend.waitFor`.
 */
package com.alvalin.user.business.manager.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalin.common.GlobalConfig;
import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.main.MainActivity;
import com.alvalin.user.config.AppConfig;
import com.alvalin.user.util.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /** Opens the login screen as the host does and submits the form. */
    static AccountActivity submit(String email, String password) {
        // `setupActivity` runs create, start and resume, so the form views exist before they are
        // filled.
        AccountActivity activity = Robolectric.setupActivity(AccountActivity.class);
        ((EditText) activity.findViewById(R.id.email_edit)).setText(email);
        ((EditText) activity.findViewById(R.id.password_edit)).setText(password);
        // `blackBtn` is the form's submit button on this screen.
        activity.findViewById(R.id.blackBtn).performClick();
        return activity;
    }

    /** Logs in through the login screen and waits until it opens main. */
    public static void logIn(String email) {
        // Always logs in with the same password, so the backend's account data must accept it for
        // every email passed in.
        assertStarts(submit(email, "abc123"), MainActivity.class);
    }

    public static void assertStarts(Activity activity, Class<?> next) {
        // The login answer arrives asynchronously, so this polls until an activity start is
        // queued. `peek` leaves that start in the queue, and the following `getNext` removes it,
        // so later checks see only newer starts.
        Backend.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(next.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginStoresTheSessionAndLandsOnMain() {
        BackendServer server = Backend.start();
        logIn("user@acme.example");
        // The token ConfigStore holds must be a key in the server's `tokens` section that maps
        // back to the email, which proves it is the token the server issued.
        String token = ConfigStore.get("KEY_CONFIG_TOKEN_L");
        assertEquals("user@acme.example", server.section("tokens").get(token).getAsString());
        assertTrue(ConfigStore.get("KEY_CONFIG_USER").contains("\"nickname\":\"Alice\""));
        // The password is kept in plain form under its own key, next to the user JSON.
        assertEquals("abc123", ConfigStore.get("KEY_CONFIG_USER_PSW"));

        // The saved name and password fill the form again; back drops the token and opens main.
        AccountActivity activity = Robolectric.setupActivity(AccountActivity.class);
        // A fresh login screen reads the saved email back into the field.
        assertEquals("user@acme.example", ((TextView) activity.findViewById(R.id.email_edit)).getText().toString());
        activity.findViewById(R.id.back).performClick();
        // Back clears the token before opening main, so it is gone even though the user JSON
        // stays.
        assertNull(ConfigStore.get("KEY_CONFIG_TOKEN_L"));
        assertStarts(activity, MainActivity.class);
    }

    @Test
    public void inputRulesAndLoginErrorsShowTheirHints() {
        Backend.start();
        // An empty submit is rejected locally, so the hint is already set when `performClick`
        // returns and no wait is needed.
        AccountActivity activity = submit("", "");
        TextView hint = activity.findViewById(R.id.psw_error_hint);
        assertEquals(activity.getString(R.string.hint_wrong_email), hint.getText().toString());
        AutoCompleteTextView email = activity.findViewById(R.id.email_edit);
        email.setText("bob");
        // Typing only the part before the domain offers the full address as the first suggestion.
        assertEquals("bob@acme.example", email.getAdapter().getItem(0));
        EditText password = activity.findViewById(R.id.password_edit);
        password.setText("abc1!");
        // The password field drops the '!' as it is typed, so "abc1!" is kept as "abc1".
        assertEquals("abc1", password.getText().toString());

        assertHint("nobody@acme.example", "abc123", R.string.account_does_not_exist2);
        assertHint("closed@acme.example", "abc123", R.string.account_deactivated2);
        assertHint("user@acme.example", "abc999", R.string.wrong_password_please_input_again);
        // An address without a domain passes the local check but comes back with a different hint
        // from the empty case.
        assertHint("user", "abc123", R.string.hint_wrong_email2);

        // Points the host property at port 1 on the loopback address, where the request cannot
        // connect. `useReleaseHost` is called after the property changes, so the app's host
        // follows it.
        System.setProperty(GlobalConfig.HOST_PROPERTY, "http://127.0.0.1:1");
        AppConfig.useReleaseHost();
        try {
            String message = submit("user@acme.example", "abc123").getString(R.string.network_err);
            // A failed connection is reported as a toast, not in the hint view.
            Backend.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // The `finally` block starts the backend again and re-selects the host, so tests that
            // run after this one talk to the stub again.
            Backend.start();
            AppConfig.useReleaseHost();
        }
    }

    private static void assertHint(String email, String password, int message) {
        AccountActivity activity = submit(email, password);
        TextView hint = activity.findViewById(R.id.psw_error_hint);
        // Server rejections arrive asynchronously, so this waits until the hint becomes visible
        // before reading its text.
        Backend.waitFor(() -> hint.getVisibility() == TextView.VISIBLE);
        assertEquals(activity.getString(message), hint.getText().toString());
    }
}
