/*
 * Drives the collections list with synthetic touch events. A drag to the end loads the next page,
 * a refresh returns to the first page, and a tap on a row opens that product exactly once. The
 * list's last adapter row is a footer, which shows either a loading spinner or an end marker. A
 * second test sends one SKU's image to a loopback URL and checks the row keeps its grey background
 * after the failed load.
 */
package com.alvalin.user.business.manager.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alvalin.stub.backend.BackendServer;
import com.alvalin.user.Backend;
import com.alvalin.user.R;
import com.alvalin.user.business.manager.account.AccountActivityTest;
import com.alvalin.user.business.productInfo.ProductInfoActivity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;
import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CollectionsActivityTest {

    /** A finger drag from the bottom of the list far up, held still before lifting (no fling). */
    private static void dragUp(RecyclerView list) {
        // The events are timed relative to now, so the gesture is consistent with the list's other
        // input.
        long time = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        // The finger goes down at y=400 and moves to y=-8000 one second later, a pull of 8400 px
        // that is enough to reach the end of the list.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_MOVE, x, -8000, 0));
        // Lifting 8 seconds after the move, at the same point, leaves no velocity, so the list
        // stops where the drag ends and does not fling.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 9000, MotionEvent.ACTION_UP, x, -8000, 0));
    }

    public static void tap(RecyclerView list, View child) {
        long time = SystemClock.uptimeMillis();
        // Both points sit 5 px inside the child's top-left corner. A child's left and top are in
        // the list's coordinates, which are also what `dispatchTouchEvent` receives.
        float x = child.getLeft() + 5, y = child.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up are 50 ms apart at the same point, so the list treats them as a tap, not a
        // drag or a long press.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static View footer(RecyclerView list, int id) {
        // lays out the rows the adapter just changed, before any answer is handled
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        // Measuring and laying out at the current size applies pending adapter changes
        // immediately, without waiting for a frame.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // The footer is always the adapter's last position, and the view is looked up inside its
        // holder.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1);
        return holder.itemView.findViewById(id);
    }

    @Test
    public void pagesLoadOnScrollAndAnItemOpensItsProductOnce() {
        Backend.start();
        AccountActivityTest.logIn("manager@acme.example");
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collections_rv);
        // The first page shows 21 rows, the last of which is the footer.
        Backend.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 21);

        dragUp(list);
        // Straight after the drag, the footer shows the spinner while the next page is being
        // fetched.
        assertEquals(View.VISIBLE, footer(list, R.id.pb_loading).getVisibility());
        // The next page adds 3 rows, for 24 in total with the footer.
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 24);
        dragUp(list);
        // With no more pages, the footer swaps the spinner for the end marker.
        assertEquals(View.VISIBLE, footer(list, R.id.ll_end).getVisibility());
        assertEquals(View.GONE, footer(list, R.id.pb_loading).getVisibility());
        // the footer row opens nothing
        tap(list, list.findViewHolderForAdapterPosition(23).itemView);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A refresh drops the loaded pages and returns to the first page's 21 rows.
        activity.onRefresh();
        Backend.waitFor(() -> list.getAdapter().getItemCount() == 21 && list.getChildCount() > 0);
        tap(list, list.getChildAt(0));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The product is passed as a Parcelable extra keyed by the class name, and the first row
        // carries that vid.
        ProductDetail product = intent.getParcelableExtra(ProductDetail.class.getName());
        assertEquals("M0000001", product.getVid());
        // The tap must start exactly one activity, so the queue is empty afterwards.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anImageThatFailsToLoadLeavesAGreyBackground() {
        BackendServer server = Backend.start();
        // Changes the server's first image for that SKU to a loopback URL before login, so the
        // list's load of it fails.
        server.section("sdk").getAsJsonObject("skus").getAsJsonObject("WATCH-1").getAsJsonArray("images")
                .get(0).getAsJsonObject().addProperty("imageurl", "http://127.0.0.1:9/missing.png");
        AccountActivityTest.logIn("manager@acme.example");
        CollectionsActivity activity = Robolectric.buildActivity(CollectionsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.collections_rv);
        Backend.waitFor(() -> list.getChildCount() > 0);
        View image = list.getChildAt(0).findViewById(R.id.item_collection_image);
        // the image request ends (in failure) with no crash
        Backend.waitFor(() -> image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) instanceof Request
                && !((Request) image.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).isRunning());
        // After the failure, the image container still has its grey colour drawable.
        assertEquals(Color.parseColor("#CDCDCD"), ((ColorDrawable) list.getChildAt(0)
                .findViewById(R.id.image_layout).getBackground()).getColor());
    }
}
