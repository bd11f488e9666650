package com.alvalin.user.business.productInfo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.alvalin.user.R;
import com.alvalin.user.network.bean.ProductBaseInfo;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.alvalin.user.util.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductInfoActivityTest {

    private static final String ME = "me@acme.example";

    /** The page of a product with that owner and pending receiver, seen by a user of that type. */
    private static ProductInfoActivity open(String type, String owner, String receiver, String platform) {
        ConfigStore.put("KEY_CONFIG_USER", "{\"username\":\"" + ME + "\",\"type\":\"" + type + "\"}");
        ProductDetail detail = new ProductDetail();
        detail.setVid("V1");
        detail.setOwner(owner);
        detail.setReceiver(receiver);
        ProductBaseInfo baseInfo = new ProductBaseInfo();
        baseInfo.setPlatform(platform);
        detail.setProductBaseInfo(baseInfo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductInfoActivity.class)
                .putExtra(ProductDetail.class.getName(), detail).putExtra("isChip", true);
        return Robolectric.buildActivity(ProductInfoActivity.class, intent).setup().get();
    }

    private static void assertButtons(ProductInfoActivity page, int share, int transfer, int text) {
        Button button = page.findViewById(R.id.transfer_btn);
        assertEquals(share, page.findViewById(R.id.right_btn).getVisibility());
        assertEquals(transfer, button.getVisibility());
        if (text != 0) {
            assertEquals(page.getString(text), button.getText().toString());
        }
    }

    @Test
    public void buttonsFollowOwnershipAndUserType() {
        assertButtons(open("manager", ME, "", "Demo Pro"), View.VISIBLE, View.VISIBLE, R.string.sell);
        assertButtons(open("user", ME, "", "Demo Pro"), View.VISIBLE, View.VISIBLE, R.string.owner_ship_transfer);
        assertButtons(open("user", ME, "other@acme.example", "Demo Pro"), View.VISIBLE, View.GONE, 0);
        assertButtons(open("user", "other@acme.example", "", "Demo Pro"), View.INVISIBLE, View.GONE, 0);
        assertButtons(open("user", ME, "", "Other"), View.INVISIBLE, View.GONE, 0);
    }
}
