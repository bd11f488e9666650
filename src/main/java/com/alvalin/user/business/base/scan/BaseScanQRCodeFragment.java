/*
 * Hosts a zxing camera preview for QR codes. onCreateView inflates the layout, builds the
 * CaptureHelper around the preview and viewfinder views and wires the torch button. The fragment's
 * lifecycle callbacks then forward to that helper. The helper is set to decode QR codes only,
 * vibrate on a hit, stay silent, and run in single-scan mode with automatic restart of preview and
 * decoding. Decoded text arrives in onResultCallback.
 */
package com.alvalin.user.business.base.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.king.zxing.CaptureHelper;
import com.king.zxing.DecodeFormatManager;
import com.king.zxing.OnCaptureCallback;
import com.alvalin.user.R;
import com.alvalin.user.databinding.FragmentScanQrCodeBinding;

/**
 * <p>
 * 基于zxing的二维码扫描Fragment
 * </p>
 *
 * @see Fragment
 */
public class BaseScanQRCodeFragment extends Fragment implements OnCaptureCallback {

    private CaptureHelper scanner;
    /**
     * Holds the torch state as last requested. The button icon shows the opposite action, so
     * light_off is shown while the torch is on.
     */
    private boolean torchOn = false;
    protected FragmentScanQrCodeBinding binding;

    /**
     * 设置布局文件
     */
    public int getLayoutId() {
        // Any layout returned here must inflate to FragmentScanQrCodeBinding. onCreateView assigns
        // the result to that type and uses its cameraPreview, viewfinder and torchButton.
        return R.layout.fragment_scan_qr_code;
    }

    /**
     * 初始化扫描类
     */
    private void initScanner() {
        // ～～～～初始化扫描的相机类～～～～～
        scanner = new CaptureHelper(this, binding.cameraPreview, binding.viewfinder, null);
        scanner.setOnCaptureCallback(this);
        scanner.vibrate(true);
        scanner.playBeep(false);
        scanner.decodeHints(DecodeFormatManager.QR_CODE_HINTS);
        scanner.continuousScan(false);
        scanner.autoRestartPreviewAndDecode(true);
        // ～～～～手电筒按钮：点击切换开关~～～
        binding.torchButton.setOnClickListener(v -> {
            // The flag flips first, then the icon and the scanner follow it. If scanner.setTorch throws,
            // the error is printed and the flag and icon go back to the torch's state.
            torchOn = !torchOn;
            if (torchOn) {
                binding.torchButton.setImageResource(R.drawable.light_off);
            }
            else {
                binding.torchButton.setImageResource(R.drawable.light_on);
            }
            try {
                scanner.setTorch(torchOn);
            }
            catch (Exception e) {
                e.printStackTrace();
                torchOn = !torchOn;
                binding.torchButton.setImageResource(torchOn ? R.drawable.light_off : R.drawable.light_on);
            }
        });
    }

    // region ============================ 生命周期方法 start ===============================

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on onCreateView having run first, since that is where the scanner is created.
        // The fragment lifecycle calls onCreateView before onActivityCreated.
        scanner.onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // Lets data bound in the layout follow this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        initScanner();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanner.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are forwarded so the helper follows the fragment's visibility.
        scanner.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.onResume();
    }

    //endregion  ===============================  生命周期方法 end  ==================================

    //region ============================ 扫描相机类的监听的实现方法 start ===============================

    @Override
    public boolean onResultCallback(String s) {
        // Returns false for every decoded string; nothing here acts on s.
        return false;
    }

    //endregion  ============================  扫描相机类的监听的实现方法 end  ===============================

}
