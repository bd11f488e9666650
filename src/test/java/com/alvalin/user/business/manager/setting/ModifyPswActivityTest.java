/*
 * Checks the login-password and transfer-password forms reached from the settings screen against
 * the stub backend. Both forms share the same field and button ids, so one `submit` helper fills
 * either of them. Empty and mismatched input is rejected on the form before any request is sent.
 * Other errors come from the server and are awaited, and an expired token sends the user back to
 * the login screen with the token cleared.
 */
package com.alvalin.user.business.manager.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.manager.account.AccountActivity;
import com.alvalin.user.business.manager.account.AccountActivityTest;
import com.alvalin.user.util.ConfigStore;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModifyPswActivityTest {

    /** Opens the form from the settings row, as a user does. */
    private static <T extends Activity> T open(int row, Class<T> form) {
        // The form is built from the intent the settings row started, so it gets exactly the
        // extras a user's tap would give it.
        SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    private static void submit(Activity form, String old, String password, String confirm) {
        ((EditText) form.findViewById(R.id.old_psw_edit)).setText(old);
        ((EditText) form.findViewById(R.id.password_edit)).setText(password);
        ((EditText) form.findViewById(R.id.confirm_edit)).setText(confirm);
        form.findViewById(R.id.blackBtn).performClick();
    }

    @Test
    public void passwordsChangeOnTheServer() {
        BackendServer server = Backend.start();
        AccountActivityTest.logIn("user@acme.example");
        // The account object is fetched once, before the changes. The later checks rely on the
        // server updating this same object in place.
        JsonObject account = server.section("accounts").getAsJsonObject("user@acme.example");

        ModifyPswActivity login = open(R.id.modify_login_psw, ModifyPswActivity.class);
        submit(login, "abc123", "abc456", "abc456");
        // The form finishes itself when the server accepts the change, so finishing marks success.
        Backend.waitFor(login::isFinishing);
        assertEquals(login.getString(R.string.password_updated_succ), ShadowToast.getTextOfLatestToast());
        assertEquals("abc456", account.get("password").getAsString());

        ModifyTransPswActivity transfer = open(R.id.modify_transfer_psw, ModifyTransPswActivity.class);
        submit(transfer, "123456", "654321", "654321");
        Backend.waitFor(transfer::isFinishing);
        // The transfer password is stored in its own field on the server, separate from the login
        // password.
        assertEquals("654321", account.get("transpassword").getAsString());
    }

    @Test
    public void formAndServerErrorsShowTheirHints() {
        Backend.start();
        AccountActivityTest.logIn("user@acme.example");
        ModifyPswActivity form = Robolectric.setupActivity(ModifyPswActivity.class);
        TextView hint = form.findViewById(R.id.psw_error_hint);

        submit(form, "abc123", "", "abc456");
        // An empty new password is caught on the form, so the hint is set without any wait.
        assertEquals(form.getString(R.string.please_enter_password), hint.getText().toString());
        submit(form, "abc123", "abc456", "abc457");
        // A confirmation that differs from the new password is also caught on the form.
        assertEquals(form.getString(R.string.hint_wrong_psw2), hint.getText().toString());
        assertServerHint(form, "abc999", "abc456", R.string.original_psw_error);
        // A three-character password passes the form's checks but is rejected by the server with
        // the minimum-length hint.
        assertServerHint(form, "abc123", "abc", R.string.use_at_least_6_char);
    }

    private static void assertServerHint(ModifyPswActivity form, String old, String password, int message) {
        TextView hint = form.findViewById(R.id.psw_error_hint);
        // The confirmation always repeats the new password, so only the old password or the
        // server's own rules can cause the hint.
        submit(form, old, password, password);
        Backend.waitFor(() -> hint.getVisibility() == TextView.VISIBLE);
        assertEquals(form.getString(message), hint.getText().toString());
    }

    @Test
    public void expiredTokenOpensTheLoginScreen() {
        Backend.start();
        // Stores a token the server does not know, so the first authenticated request is refused.
        ConfigStore.put("KEY_CONFIG_TOKEN_L", "expired");
        ModifyTransPswActivity form = Robolectric.setupActivity(ModifyTransPswActivity.class);
        submit(form, "123456", "654321", "654321");
        AccountActivityTest.assertStarts(form, AccountActivity.class);
        // Being refused clears the stored token as well as opening the login screen.
        assertNull(ConfigStore.get("KEY_CONFIG_TOKEN_L"));
    }
}
