/*
 * Checks that skipping the event video opens the product page and closes the video screen.
 */
package com.alvalin.user.business.main.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alvalin.user.R;
import com.alvalin.user.business.productInfo.ProductBaseInfoActivity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoEventActivityTest {

    @Test
    public void skipOpensTheProductPage() {
        Application app = RuntimeEnvironment.getApplication();
        // start is called from a plain Activity. Its intent is taken back from the application's
        // shadow and used to build the video page, so the extras set by start reach that page.
        VideoEventActivity.start(Robolectric.setupActivity(Activity.class), new ProductDetail(), "https://video.test/event.mp4");
        VideoEventActivity video = Robolectric.buildActivity(VideoEventActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        video.findViewById(R.id.btn_skip_video).performClick();
        Intent next = shadowOf(video).getNextStartedActivity();
        assertEquals(ProductBaseInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(video.isFinishing());
    }
}
