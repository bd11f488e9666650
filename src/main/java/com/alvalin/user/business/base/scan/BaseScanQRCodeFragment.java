package com.alvalin.user.business.base.scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.king.zxing.h;
import com.king.zxing.i;
import com.king.zxing.m;
import com.alvalin.user.R;
import com.alvalin.user.databinding.FragmentScanQrCodeBinding;

/**
 * <p>
 * 基于zxing的二维码扫描Fragment
 * </p>
 *
 * @see Fragment
 */
public class BaseScanQRCodeFragment extends Fragment implements m {

    /**
     * Created in onCreateView, which runs before onActivityCreated, onResume, onPause and
     * onDestroy, so those lifecycle calls find it set.
     */
    private h scanner;
    private boolean torchOn = false;
    protected FragmentScanQrCodeBinding binding;

    /**
     * 设置布局文件
     */
    public int getLayoutId() {
        return R.layout.fragment_scan_qr_code;
    }

    /**
     * 初始化扫描类
     */
    private void initScanner() {
        // ～～～～初始化扫描的相机类～～～～～
        scanner = new h(this, binding.cameraPreview, binding.viewfinder, null);
        scanner.M(this);
        scanner.O(true);
        scanner.q(false);
        scanner.p(i.d);
        scanner.c(false);
        scanner.o(true);
        // ～～～～手电筒按钮：点击切换开关~～～
        binding.torchButton.setOnClickListener(v -> {
            // The flag flips first, then the icon and the scanner follow it. If scanner.N throws,
            // the error is printed and the flag and icon go back to the torch's state.
            torchOn = !torchOn;
            if (torchOn) {
                binding.torchButton.setImageResource(2131165323);
            }
            else {
                binding.torchButton.setImageResource(2131165324);
            }
            try {
                scanner.N(torchOn);
            }
            catch (Exception e) {
                e.printStackTrace();
                torchOn = !torchOn;
                binding.torchButton.setImageResource(torchOn ? 2131165323 : 2131165324);
            }
        });
    }

    // region ============================ 生命周期方法 start ===============================

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        scanner.E();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
        // Lets the binding observe LiveData with this fragment's lifecycle.
        binding.setLifecycleOwner(this);
        // The binding must exist before the scanner, which takes its preview and viewfinder views.
        initScanner();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scanner.F();
    }

    @Override
    public void onPause() {
        super.onPause();
        scanner.G();
    }

    @Override
    public void onResume() {
        super.onResume();
        scanner.J();
    }

    //endregion  ===============================  生命周期方法 end  ==================================

    //region ============================ 扫描相机类的监听的实现方法 start ===============================

    @Override
    public boolean a(String s) {
        return false;
    }

    //endregion  ============================  扫描相机类的监听的实现方法 end  ===============================

}
