/*
 * A scanning screen built on the library's CaptureFragment, adding a moving scan line, a
 * flashlight toggle and a way back. Views are looked up from the inherited rootView on every
 * resume, and the animation runs only between onResume and onPause.
 */
package com.alvalin.user.business.trade.transfer;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.Result;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.alvalin.user.R;

public class TransferScanQRFragment extends CaptureFragment {

    private Animation scanAnimation;
    private ImageView scanLine;
    private ImageView lightButton;
    private TextView lightText;

    private boolean lightOn = false;

    @Override
    public void onResume() {
        super.onResume();
        // Must come before startAnimation, because initViews loads scanAnimation and finds
        // scanLine.
        initViews();
        scanLine.startAnimation(scanAnimation);
    }

    @Override
    public void onPause() {
        super.onPause();
        scanLine.clearAnimation();
    }

    private void initViews() {
        rootView.findViewById(R.id.light_layout).setOnClickListener(clickListener);
        rootView.findViewById(R.id.try_other_layout).setOnClickListener(clickListener);
        scanLine = rootView.findViewById(R.id.scan_line);
        lightButton = rootView.findViewById(R.id.light_btn);
        lightText = rootView.findViewById(R.id.light_text);
        scanAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_scan);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.light_layout) {
                // The flag flips before the camera call so that the light and the icon follow the
                // new state. While the light is on, the icon shows light_off, which is the action
                // the next tap takes.
                lightOn = !lightOn;
                CodeUtils.isLightEnable(lightOn);
                if (lightOn) {
                    lightButton.setImageResource(R.drawable.light_off);
                } else {
                    lightButton.setImageResource(R.drawable.light_on);
                }
            } else if (id == R.id.try_other_layout) {
                // Leaves the scanner through the activity's normal back handling.
                getActivity().onBackPressed();
            }
        }
    };

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void handleDecode(Result result) {

    }

    @Override
    public void onCameraFailed() {

    }


}
