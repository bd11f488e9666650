/*
 * Checks which buttons the product page shows for each combination of user type, owner, pending
 * receiver and product platform. Each case caches a user in ConfigStore, builds a product from
 * JSON, opens the page with the product as an extra, and then reads the visibility of the share
 * and transfer buttons.
 */
package com.alvalin.user.business.productInfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alvalin.user.R;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.util.ConfigStore;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoActivityTest {

    /** The page of a product with that owner and pending receiver, seen by me@ as a user of that type. */
    private static void assertButtons(String type, String owner, String receiver, String platform,
                                      int share, int transfer, int text) {
        // The cached user is always the same account, and only its type changes between cases.
        ConfigStore.put("KEY_CONFIG_USER", "{'username':'me@','type':'" + type + "'}");
        // Gson accepts the single-quoted JSON here. Owner and receiver are compared with the
        // cached username, and the platform sits under `productBaseInfo`.
        ProductDetail detail = new Gson().fromJson("{'vid':'V1','owner':'" + owner + "','receiver':'" + receiver
                + "','productBaseInfo':{'platform':'" + platform + "'}}", ProductDetail.class);
        ProductInfoActivity page = Robolectric.buildActivity(ProductInfoActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
                .putExtra(ProductDetail.class.getName(), detail)).setup().get();
        Button button = page.findViewById(R.id.transfer_btn);
        assertEquals(share, page.findViewById(R.id.right_btn).getVisibility());
        assertEquals(transfer, button.getVisibility());
        // A text of 0 skips the label check, which is used for the cases where the transfer button
        // is not shown.
        if (text != 0) {
            assertEquals(page.getString(text), button.getText().toString());
        }
    }

    @Test
    public void buttonsFollowOwnershipAndUserType() {
        // For a manager owner, the transfer button reads "sell".
        assertButtons("manager", "me@", "", "Demo Pro", View.VISIBLE, View.VISIBLE, R.string.sell);
        assertButtons("user", "me@", "", "Demo Pro", View.VISIBLE, View.VISIBLE, R.string.owner_ship_transfer);
        // While another account is the pending receiver, the owner keeps the share button but
        // loses the transfer button.
        assertButtons("user", "me@", "you@", "Demo Pro", View.VISIBLE, View.GONE, 0);
        // The pending receiver cannot share, and the transfer button becomes the receive action.
        assertButtons("user", "you@", "me@", "Demo Pro", View.INVISIBLE, View.VISIBLE, R.string.receive);
        assertButtons("user", "you@", "", "Demo Pro", View.INVISIBLE, View.GONE, 0);
        // On another platform nothing is offered, not even to the owner.
        assertButtons("user", "me@", "", "Other", View.INVISIBLE, View.GONE, 0);
    }
}
