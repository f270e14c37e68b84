// Generated code from Butter Knife. Do not modify!
package com.dorsaza.app.view.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorsaza.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the amount, date and payment-status TextViews of a MyInstallmentDetailsViewHolder from its
 * view, and releases them on unbind so the holder keeps no view references.
 */
public class MyInstallmentDetailsViewHolder_ViewBinding implements Unbinder {
  private MyInstallmentDetailsViewHolder target;

  @UiThread
  public MyInstallmentDetailsViewHolder_ViewBinding(MyInstallmentDetailsViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with an IllegalStateException naming the field when the view lacks the id
    // or holds another widget type.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tvDate, "field 'tvDate'", TextView.class);
    target.tvPaymentStatus = Utils.findRequiredViewAsType(source, R.id.tvPaymentStatus, "field 'tvPaymentStatus'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyInstallmentDetailsViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is nulled before the fields so that a repeat call hits the check above.
    this.target = null;

    target.tvAmount = null;
    target.tvDate = null;
    target.tvPaymentStatus = null;
  }
}
