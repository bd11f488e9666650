/*
 * Resolves six data binding layouts to their binding classes in both directions: a layout id and
 * root view tag give a binding, a tag gives a layout id, and a variable id gives its name. Each
 * root tag follows the pattern layout/<name>_0. A binding is created only when the layout id and
 * the tag name the same layout.
 */
package com.alvalin.user;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.alvalin.user.databinding.ActivityLauncherBindingImpl;
import com.alvalin.user.databinding.DialogMustUpdateAppBindingImpl;
import com.alvalin.user.databinding.FragmentChipBindingImpl;
import com.alvalin.user.databinding.IncludeChipBindingImpl;
import com.alvalin.user.databinding.ActivityProductErrBindingImpl;
import com.alvalin.user.databinding.FragmentScanQrCodeBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps each data binding layout to its binding class, by layout id and root tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        // Without a tag there is nothing to check the layout against, so the call fails before any
        // layout test.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Example: layoutId activity_launcher with tag "layout/activity_launcher_0" builds
        // ActivityLauncherBindingImpl; the same id with any other tag throws rather than falling
        // through to a later layout.
        if (layoutId == R.layout.activity_launcher) {
            if ("layout/activity_launcher_0".equals(tag)) {
                return new ActivityLauncherBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_launcher is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.dialog_must_update_app) {
            if ("layout/dialog_must_update_app_0".equals(tag)) {
                return new DialogMustUpdateAppBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for dialog_must_update_app is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_chip) {
            if ("layout/fragment_chip_0".equals(tag)) {
                return new FragmentChipBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_chip is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.include_chip) {
            if ("layout/include_chip_0".equals(tag)) {
                return new IncludeChipBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for include_chip is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.activity_product_err) {
            if ("layout/activity_product_err_0".equals(tag)) {
                return new ActivityProductErrBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_product_err is invalid. Received: " + tag);
        }
        if (layoutId == R.layout.fragment_scan_qr_code) {
            if ("layout/fragment_scan_qr_code_0".equals(tag)) {
                return new FragmentScanQrCodeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for fragment_scan_qr_code is invalid. Received: " + tag);
        }
        // A layout id outside these six gives null rather than an exception.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null for every layout, so none of these layouts is bound from several root views
        // through this mapper.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // The reverse of the first method: tags map to the same six layout ids, matched by exact
        // string equality.
        if ("layout/activity_launcher_0".equals(tag)) {
            return R.layout.activity_launcher;
        }
        if ("layout/dialog_must_update_app_0".equals(tag)) {
            return R.layout.dialog_must_update_app;
        }
        if ("layout/fragment_chip_0".equals(tag)) {
            return R.layout.fragment_chip;
        }
        if ("layout/include_chip_0".equals(tag)) {
            return R.layout.include_chip;
        }
        if ("layout/activity_product_err_0".equals(tag)) {
            return R.layout.activity_product_err;
        }
        if ("layout/fragment_scan_qr_code_0".equals(tag)) {
            return R.layout.fragment_scan_qr_code;
        }
        // Zero is returned for an unknown or null tag, since equals on a literal is false for
        // null.
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Ids follow BR: 0 is "_all" and 1 is "text"; any other id gives null.
        if (localId == BR._all) {
            return "_all";
        }
        if (localId == BR.text) {
            return "text";
        }
        return null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // An empty list, so this mapper declares no dependent mappers; the capacity of 1 does not
        // change that.
        return new ArrayList<>(1);
    }
}
