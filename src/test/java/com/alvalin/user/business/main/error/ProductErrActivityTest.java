/*
 * Opens ProductErrActivity once for each error code from 0 to 4 and checks the text it shows, and
 * that tapping the title view closes it.
 */
package com.alvalin.user.business.main.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.alvalin.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProductErrActivityTest {

    @Test
    public void eachCodeShowsItsMessageAndBackCloses() {
        // Indexed by the ErrorMessage extra; codes 3 and 4 share the chip_opened text.
        int[] messages = {R.string.sorry_des, R.string.sku_not_exist, R.string.chip_verify_error,
                R.string.chip_opened, R.string.chip_opened};
        for (int code = 0; code < messages.length; code++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductErrActivity.class)
                    .putExtra("ErrorMessage", code);
            // Each code gets a fresh activity, since the click below finishes the previous one.
            ProductErrActivity page = Robolectric.buildActivity(ProductErrActivity.class, intent).setup().get();
            assertEquals(page.getString(messages[code]),
                    ((TextView) page.findViewById(R.id.text)).getText().toString());
            page.findViewById(R.id.title_view).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
