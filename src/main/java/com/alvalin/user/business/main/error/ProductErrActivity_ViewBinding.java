/*
 * Binds the gray tip TextView of a ProductErrActivity from a view tree and releases it again
 * through unbind. The constructor looks the view up by id and stores it in the target's field.
 * unbind then clears the field and drops the target.
 */
package com.alvalin.user.business.main.error;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.user.R;

public class ProductErrActivity_ViewBinding implements Unbinder {
  private ProductErrActivity target;

  @UiThread
  public ProductErrActivity_ViewBinding(ProductErrActivity target, View source) {
    this.target = target;

    target.tipTextGrayTextView = Utils.findRequiredViewAsType(source, R.id.tip_text_gray, "field 'tipTextGrayTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProductErrActivity target = this.target;
    // The target is dropped before its field is cleared, so a second unbind call throws instead of
    // running silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTextGrayTextView = null;
  }
}
