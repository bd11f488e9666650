/*
 * Hosts a scan fragment over the whole content area and returns the decoded text to the caller.
 */
package com.alvalin.user.business.trade.transfer;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alvalin.user.R;
import com.alvalin.user.business.base.BaseActivity;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

/**
 * Scan screen opened by TransferActivity for a result: the first decoded text goes back as
 * "result_string" with RESULT_OK. Back cancels.
 */
public class TransferScanQRActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TransferScanQRFragment fragment = new TransferScanQRFragment();
        Bundle arguments = new Bundle();
        // The layout and preview view ids reach the fragment through its arguments, set before the
        // fragment is added.
        arguments.putInt(CaptureFragment.LAYOUT_ID, R.layout.fragment_transfer_scan);
        arguments.putInt(CaptureFragment.PREVIEW_ID, R.id.preview_view);
        fragment.setArguments(arguments);
        fragment.setOnDecodedListener(text -> {
            // The result is set before finish so the caller receives RESULT_OK with
            // "result_string"; finishing ends the screen after the first decode.
            setResult(RESULT_OK, new Intent().putExtra("result_string", text));
            finish();
        });
        // Replaced on every create, so a recreated screen also gets a fragment with the listener.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
