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
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

    /** Types the text and presses the button, after its one-second throttle. */
    private static void enter(Activity screen, int field, String text) throws InterruptedException {
        Thread.sleep(1000);
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.btn_edit).performClick();
    }

    private static String status(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void ownerTransfersByScannedCodeAndRecipientReceives() throws InterruptedException {
        BackendServer server = Backend.start();
        logIn("manager@acme.example");
        ProductInfoActivity ownerPage = openCollection(0);
        ownerPage.findViewById(R.id.transfer_btn).performClick();
        TransferActivity transfer = next(ownerPage, TransferActivity.class);
        shadowOf(transfer.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        transfer.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(transfer).getNextStartedActivityForResult().intent;
        assertEquals(TransferScanQRActivity.class.getName(), shadowOf(transfer).getNextStartedActivity().getComponent().getClassName());
        shadowOf(transfer).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result_string", "Acme:user@acme.example"));
        assertEquals("user@acme.example", ((EditText) transfer.findViewById(R.id.et_email)).getText().toString());
        transfer.findViewById(R.id.btn_edit).performClick();

        TransferConfirmActivity confirm = next(transfer, TransferConfirmActivity.class);
        enter(confirm, R.id.et_password, "000000");
        assertEquals(confirm.getString(R.string.sold_failed), status(next(confirm, TransferStatusActivity.class)));
        assertEquals(confirm.getString(R.string.transfer_failed_password), ShadowToast.getTextOfLatestToast());
        enter(confirm, R.id.et_password, "123456");
        TransferStatusActivity sold = next(confirm, TransferStatusActivity.class);
        assertEquals(sold.getString(R.string.sold_successfully), status(sold));
        sold.findViewById(R.id.btn_edit).performClick();
        assertTrue(transfer.isFinishing() && confirm.isFinishing());
        assertEquals(View.GONE, ownerPage.findViewById(R.id.transfer_btn).getVisibility());
        assertEquals("user@acme.example", server.section("products").getAsJsonObject("M0000001").get("receiver").getAsString());

        logIn("user@acme.example");
        ProductInfoActivity page = openCollection(2);
        TextView button = page.findViewById(R.id.transfer_btn);
        assertEquals(page.getString(R.string.receive), button.getText().toString());
        button.performClick();
        ReceiveActivity receive = next(page, ReceiveActivity.class);
        assertEquals("From: manager@acme.example", ((TextView) receive.findViewById(R.id.tv_from)).getText().toString());
        enter(receive, R.id.et_password, "000000");
        assertEquals(receive.getString(R.string.receive_failed), status(next(receive, ReceiveStatusActivity.class)));
        assertEquals(receive.getString(R.string.receive_failed_hint2), ShadowToast.getTextOfLatestToast());
        enter(receive, R.id.et_password, "123456");
        next(receive, ReceiveStatusActivity.class).findViewById(R.id.btn_edit).performClick();
        assertTrue(receive.isFinishing());
        assertEquals(page.getString(R.string.owner_ship_transfer), button.getText().toString());
        assertEquals("user@acme.example", server.section("products").getAsJsonObject("M0000001").get("owner").getAsString());
    }

    @Test
    public void emptySelfInvalidUnknownAndClosedRecipientsAreRefused() throws InterruptedException {
        Backend.start();
        logIn("manager@acme.example");
        ProductDetail detail = new Gson().fromJson("{\"vid\":\"M0000002\",\"skuinfo\":{\"images\":[]}}", ProductDetail.class);
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                TransferActivity.class).putExtra(ProductDetail.class.getName(), detail)).setup().get();
        String[] emails = {"", "manager@acme.example", "manager@", "nobody@acme.example", "closed@acme.example"};
        int[] hints = {R.string.email_text_not_empty, R.string.transfer_to_self_error, R.string.invalid_email,
                R.string.to_account_does_not_exist, R.string.account_deactivated};
        for (int i = 0; i < emails.length; i++) {
            ShadowToast.reset();
            enter(transfer, R.id.et_email, emails[i]);
            String hint = transfer.getString(hints[i]);
            Backend.waitFor(() -> hint.equals(ShadowToast.getTextOfLatestToast()));
        }
        assertEquals(null, shadowOf(transfer).getNextStartedActivity());
    }
}
