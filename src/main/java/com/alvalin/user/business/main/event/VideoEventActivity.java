/*
 * Plays a video in full screen before showing a product's info page, and moves on to that page
 * when the video ends, fails or is skipped. start packs the product, URL and flags into the
 * intent, and restoreState reads them back from the intent or from saved state. bindViews and
 * setupPlayer then wire the VideoView listeners. onPause and onResume keep the playback position
 * across a pause. Every exit path goes through finishToProductInfo, which chooses the product info
 * entry point from isChip and closes this screen.
 */
package com.alvalin.user.business.main.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.alvalin.user.business.productInfo.ProductBaseInfoActivity;
import com.alvalin.user.network.bean.newmodel.pro.ProductDetail;

public class VideoEventActivity extends BaseActivity {

    private ProductDetail productDetail;
    private VideoView videoView;
    private Button skipButton;
    private ProgressBar loadingBar;
    private String videoUrl;

    /*
     * Playback position in milliseconds, saved when the activity is paused so
     * playback can resume from there.
     */
    private int resumePosition;
    /**
     * start always puts true here, so this is false only when the activity is launched by some
     * other intent without the extra; it selects startFromChip over the plain start in
     * finishToProductInfo.
     */
    private boolean isChip;
    /**
     * Only passed on to ProductBaseInfoActivity.startFromChip; it has no effect on playback.
     */
    private boolean isCopy;

    /**
     * Start the activity, pass the video and product data.
     * @param cxt context
     * @param detail product data
     * @param videoUrl video address
     */
    public static void start(Context cxt, ProductDetail detail, String videoUrl){
        // Delegates with isCopy set to false.
        start(cxt, detail, videoUrl, false);
    }

    /**
     * Start the activity, pass the video and product data.
     * @param cxt context
     * @param detail product data
     * @param videoUrl video address
     * @param isCopy copy flag passed on to the product info page
     */
    public static void start(Context cxt, ProductDetail detail, String videoUrl, boolean isCopy){
        // With no product or an empty or null URL, nothing is launched and the caller gets no
        // signal.
        if (detail == null || TextUtils.isEmpty(videoUrl)) {
            return;
        }
        Intent intent = new Intent(cxt, VideoEventActivity.class);
        intent.putExtra(ProductDetail.class.getName(), detail);
        intent.putExtra("extra_video_url", videoUrl);
        // Every launch through start sets isChip to true, whichever overload is used.
        intent.putExtra("isChip", true);
        intent.putExtra("isCopy", isCopy);

        cxt.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_video);

        // This order is required: setupPlayer parses videoUrl and uses the views, so restoreState
        // and bindViews must run first.
        restoreState(savedInstanceState);
        bindViews();
        setupPlayer();
    }

    private void restoreState(Bundle savedInstanceState){
        // After recreation the saved bundle takes priority over the launch intent; both use the
        // same keys, so the two branches fill the fields the same way.
        if (savedInstanceState != null) {
            productDetail = savedInstanceState.getParcelable(ProductDetail.class.getName());
            videoUrl = savedInstanceState.getString("extra_video_url");
            isChip = savedInstanceState.getBoolean("isChip");
            isCopy = savedInstanceState.getBoolean("isCopy");
        } else {
            Intent in = getIntent();
            productDetail = in.getParcelableExtra(ProductDetail.class.getName());
            videoUrl = in.getStringExtra("extra_video_url");
            isChip = in.getBooleanExtra("isChip", false);
            isCopy = in.getBooleanExtra("isCopy", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that restoreState reads from either source.
        outState.putParcelable(ProductDetail.class.getName(), productDetail);
        outState.putString("extra_video_url", videoUrl);
        outState.putBoolean("isChip", isChip);
        outState.putBoolean("isCopy", isCopy);
        super.onSaveInstanceState(outState);
    }

    private void bindViews(){
        skipButton = findViewById(R.id.btn_skip_video);
        videoView = findViewById(R.id.video_view);
        loadingBar = findViewById(R.id.pb_loading);
    }

    private void setupPlayer() {
        videoView.setVideoURI(Uri.parse(videoUrl));
        // Together with the opaque black background, this keeps the video surface covered until
        // the first frame; the info listener then clears the background.
        videoView.setZOrderOnTop(true);
        videoView.setZOrderMediaOverlay(true);
        videoView.setBackgroundColor(Color.parseColor("#000000"));
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Playback is stopped before leaving, so the next screen opens with no audio still
                // running.
                videoView.stopPlayback();
                finishToProductInfo();
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {

            }
        });

        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                /*
                 * Once the first video frame is rendered, hide the progress bar
                 * and clear the black background.
                 */
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    loadingBar.setVisibility(View.GONE);
                    videoView.setBackgroundColor(Color.parseColor("#00000000"));
                    // Returning true marks only the rendering-start event as handled; every other
                    // info code returns false.
                    return true;
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                finishToProductInfo();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                /*
                 * Jump to the product information page when an error occurs
                 * during video playback.
                 */
                videoView.stopPlayback();
                finishToProductInfo();
                // Returning true tells VideoView the error is handled, so it shows no error dialog
                // of its own.
                return true;
            }
        });
        videoView.requestFocus();
        // VideoView records the start request and begins playing once the media is prepared, so
        // calling it right after setVideoURI is fine.
        videoView.start();
    }


    @Override
    protected void onPause() {
        // Saves the position before pausing. For example, pausing at 12500 ms makes onResume
        // restart playback and seek to 12500.
        resumePosition = videoView.getCurrentPosition();
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A value of 0 means nothing was saved or the pause happened at the very start, so no
        // restart happens here; the field is reset so a later resume does not seek again.
        if (resumePosition > 0) {
            videoView.start();
            videoView.seekTo(resumePosition);
            resumePosition = 0;
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Playback is released whenever the activity stops being visible.
        videoView.stopPlayback();
        super.onStop();
    }

    /**
     *  Jump to the product information page, end the current page
     */
    private void finishToProductInfo(){
        if (isChip){
            ProductBaseInfoActivity.startFromChip(this, productDetail, isCopy);
        } else {
            ProductBaseInfoActivity.start(this, productDetail);
        }

        // finish runs after the next activity is started, so this screen leaves the back stack;
        // overridePendingTransition right after finish applies a fade to that switch.
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
