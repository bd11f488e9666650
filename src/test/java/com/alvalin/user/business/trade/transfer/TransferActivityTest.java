package com.alvalin.user.business.trade.transfer;

import static com.alvalin.user.business.manager.account.AccountActivityTest.logIn;
import static com.alvalin.user.business.manager.collections.CollectionsActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.manager.collections.CollectionsActivity;
import com.alvalin.user.business.productInfo.ProductInfoActivity;
import com.alvalin.user.business.trade.receive.ReceiveActivity;
import com.alvalin.user.business.trade.receive.ReceiveStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    /** The screen that the activity starts next, set up from the intent it started. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Backend.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The product page of the collection's item at that position, opened as a user does. */
    private static ProductInfoActivity openCollection(int position) {
        CollectionsActivity collections = Robolectric.setupActivity(CollectionsActivity.class);
        RecyclerView list = collections.findViewById(R.id.collections_rv);
        Backend.waitFor(() -> list.getChildCount() > position);
        tap(list, list.getChildAt(position));
        return next(collections, ProductInfoActivity.class);
    }

    /** Types the text and presses the button (after its one-second throttle); waits for the toast. */
    private static void enter(Activity screen, int field, String text, int toast) throws InterruptedException {
        Thread.sleep(1000);
        ShadowToast.reset();
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.btn_edit).performClick();
        String expected = toast == 0 ? null : screen.getString(toast);
        Backend.waitFor(() -> expected == null || expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void ownerTransfersToScannedCodeAndRecipientReceivesWrongEntriesRefused() throws InterruptedException {
        BackendServer server = Backend.start();
        logIn("manager@acme.example");
        ProductInfoActivity ownerPage = openCollection(0);
        ownerPage.findViewById(R.id.transfer_btn).performClick();
        TransferActivity transfer = next(ownerPage, TransferActivity.class);
        enter(transfer, R.id.et_email, "", R.string.email_text_not_empty);
        enter(transfer, R.id.et_email, "manager@acme.example", R.string.transfer_to_self_error);
        enter(transfer, R.id.et_email, "manager@", R.string.invalid_email);
        enter(transfer, R.id.et_email, "nobody@acme.example", R.string.to_account_does_not_exist);
        enter(transfer, R.id.et_email, "closed@acme.example", R.string.account_deactivated);

        shadowOf(transfer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        transfer.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(transfer).getNextStartedActivityForResult().intent;
        assertEquals(TransferScanQRActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        shadowOf(transfer).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_string", "Acme:user@acme.example"));
        assertEquals("user@acme.example", ((EditText) transfer.findViewById(R.id.et_email)).getText().toString());
        Thread.sleep(1000);
        transfer.findViewById(R.id.btn_edit).performClick();

        TransferConfirmActivity confirm = next(transfer, TransferConfirmActivity.class);
        enter(confirm, R.id.et_password, "000000", R.string.transfer_failed_password);
        next(confirm, TransferStatusActivity.class);
        enter(confirm, R.id.et_password, "123456", 0);
        next(confirm, TransferStatusActivity.class).findViewById(R.id.btn_edit).performClick();
        assertTrue(transfer.isFinishing() && confirm.isFinishing());
        assertEquals(View.GONE, ownerPage.findViewById(R.id.transfer_btn).getVisibility());
        assertEquals("user@acme.example", server.section("products").getAsJsonObject("M0000001").get("receiver").getAsString());

        logIn("user@acme.example");
        ProductInfoActivity page = openCollection(2);
        TextView button = page.findViewById(R.id.transfer_btn);
        assertEquals(page.getString(R.string.receive), button.getText().toString());
        button.performClick();
        ReceiveActivity receive = next(page, ReceiveActivity.class);
        enter(receive, R.id.et_password, "000000", R.string.receive_failed_hint2);
        next(receive, ReceiveStatusActivity.class);
        enter(receive, R.id.et_password, "123456", 0);
        next(receive, ReceiveStatusActivity.class).findViewById(R.id.btn_edit).performClick();
        assertTrue(receive.isFinishing());
        assertEquals(page.getString(R.string.owner_ship_transfer), button.getText().toString());
        assertEquals("user@acme.example", server.section("products").getAsJsonObject("M0000001").get("owner").getAsString());
    }
}
