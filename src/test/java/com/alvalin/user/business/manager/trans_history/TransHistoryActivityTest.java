/*
 * Logs in as each side of the same transfer and reads the first row of the transaction history
 * list. The sender sees a "Transferred to" line and the receiver sees a "Received from" line. The
 * row date is checked against a fixed instant formatted with the app's pattern.
 */
package com.alvalin.user.business.manager.trans_history;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.manager.account.AccountActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class TransHistoryActivityTest {

    /** The first row's direction text once the first page is shown to that account. */
    private static TextView firstRow(String email, int id) {
        // Every call logs in again, so each row is read as the account passed in.
        AccountActivityTest.logIn(email);
        TransHistoryActivity activity = Robolectric.setupActivity(TransHistoryActivity.class);
        RecyclerView list = activity.findViewById(R.id.trans_history_rv);
        // The wait lasts until the adapter is attached and two rows are laid out.
        Backend.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
        return list.getChildAt(0).findViewById(id);
    }

    @Test
    public void rowsShowTheDirectionForTheLoggedInAccountAndTheDate() {
        Backend.start();
        assertEquals("Received from: manager@acme.example",
                firstRow("user@acme.example", R.id.trans_history_to_who).getText().toString());
        // The expected text uses the JVM's default zone and locale, so it follows the machine's
        // settings in the same way that `SimpleDateFormat` does in the row.
        assertEquals(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(1600100000000L),
                firstRow("user@acme.example", R.id.trans_history_date).getText().toString());
        assertEquals("Transferred to: user@acme.example",
                firstRow("manager@acme.example", R.id.trans_history_to_who).getText().toString());
    }
}
