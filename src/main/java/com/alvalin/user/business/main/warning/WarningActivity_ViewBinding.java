/*
 * Binds the views of a WarningActivity from a view tree and releases them through unbind. The
 * constructor looks up each required view by id, casts it to the declared type and stores it in
 * the matching field on the target. unbind detaches the target and nulls every one of those
 * fields, so the activity no longer holds view references.
 */
package com.alvalin.user.business.main.warning;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alvalin.user.R;

public class WarningActivity_ViewBinding implements Unbinder {
  private WarningActivity target;

  @UiThread
  public WarningActivity_ViewBinding(WarningActivity target, View source) {
    this.target = target;

    target.testNetImageView = Utils.findRequiredViewAsType(source, R.id.test_net_image_view, "field 'testNetImageView'", ImageView.class);
    target.urlTextView = Utils.findRequiredViewAsType(source, R.id.url_text_view, "field 'urlTextView'", TextView.class);
    // urlPullButton and urlPushButton are bound as ImageView, not Button, so code in the activity
    // must treat them as images.
    target.urlPullButton = Utils.findRequiredViewAsType(source, R.id.url_pull_button, "field 'urlPullButton'", ImageView.class);
    target.urlPushButton = Utils.findRequiredViewAsType(source, R.id.url_push_button, "field 'urlPushButton'", ImageView.class);
    target.productIdTextView = Utils.findRequiredViewAsType(source, R.id.product_id_text_view, "field 'productIdTextView'", TextView.class);
    target.productCopyHint = Utils.findRequiredViewAsType(source, R.id.product_copy_hint, "field 'productCopyHint'", TextView.class);
    target.continueViewButton = Utils.findRequiredViewAsType(source, R.id.continue_view_button, "field 'continueViewButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WarningActivity target = this.target;
    // Only one unbind is allowed; a second call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is cleared here; a view added to the constructor needs a
    // matching null assignment in this list.
    target.testNetImageView = null;
    target.urlTextView = null;
    target.urlPullButton = null;
    target.urlPushButton = null;
    target.productIdTextView = null;
    target.productCopyHint = null;
    target.continueViewButton = null;
  }
}
