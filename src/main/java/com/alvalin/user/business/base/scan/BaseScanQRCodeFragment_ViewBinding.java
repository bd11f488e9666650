/*
 * Binds four views of a scan layout into the fields of a BaseScanQRCodeFragment and releases them
 * again, following the ButterKnife Unbinder pattern. The constructor looks each view up by id
 * under the source view, and unbind clears the same fields; unbind may be called only once, after
 * which the binding holds no target.
 */
package com.alvalin.user.business.base.scan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.zxing.ViewfinderView;
import com.alvalin.user.R;

public class BaseScanQRCodeFragment_ViewBinding implements Unbinder {
  private BaseScanQRCodeFragment target;

  @UiThread
  public BaseScanQRCodeFragment_ViewBinding(BaseScanQRCodeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing from the layout or the view is not of the
    // given class, and it names the field in the message.
    target.tryOtherLayout = Utils.findRequiredViewAsType(source, R.id.try_other_layout, "field 'tryOtherLayout'", ImageView.class);
    target.surfaceView = Utils.findRequiredViewAsType(source, R.id.surfaceView, "field 'surfaceView'", SurfaceView.class);
    target.viewfinderView = Utils.findRequiredViewAsType(source, R.id.viewfinderView, "field 'viewfinderView'", ViewfinderView.class);
    target.ivFlashImageView = Utils.findRequiredViewAsType(source, R.id.ivFlash_image_view, "field 'ivFlashImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseScanQRCodeFragment target = this.target;
    // A second unbind finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tryOtherLayout = null;
    target.surfaceView = null;
    target.viewfinderView = null;
    target.ivFlashImageView = null;
  }
}
