/*
 * Binds the message text, three buttons, a NumberProgressBar and the option-update layout of an
 * update dialog into UpdateDialogFragment fields, in ButterKnife style. The constructor resolves
 * each view by id under the source view. unbind nulls the same fields and drops the target, so the
 * fragment must not use them after unbind.
 */
package com.alvalin.user.business.launcher.update.download;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.user.R;
import com.alvalin.user.view.progress.NumberProgressBar;

public class UpdateDialogFragment_ViewBinding implements Unbinder {
  private UpdateDialogFragment target;

  @UiThread
  public UpdateDialogFragment_ViewBinding(UpdateDialogFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, so the layout must
    // contain all six views.
    target.messageTextview = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageTextview'", TextView.class);
    target.btnTopButton = Utils.findRequiredViewAsType(source, R.id.btn_top, "field 'btnTopButton'", Button.class);
    target.btnLeftButton = Utils.findRequiredViewAsType(source, R.id.btn_left, "field 'btnLeftButton'", Button.class);
    target.btnRightButton = Utils.findRequiredViewAsType(source, R.id.btn_right, "field 'btnRightButton'", Button.class);
    target.numberProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'numberProgressBar'", NumberProgressBar.class);
    target.optionUpdateLayout = Utils.findRequiredViewAsType(source, R.id.option_update_layout, "field 'optionUpdateLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpdateDialogFragment target = this.target;
    // Calling unbind twice throws, since the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.messageTextview = null;
    target.btnTopButton = null;
    target.btnLeftButton = null;
    target.btnRightButton = null;
    target.numberProgressBar = null;
    target.optionUpdateLayout = null;
  }
}
