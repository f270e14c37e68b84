// Generated code from Butter Knife. Do not modify!
package com.dorsaza.app.view.holder.insurance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorsaza.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the tv TextView, the iv and icLock ImageViews and the llBase LinearLayout of an
 * InsuranceViewHolder, and nulls all four on unbind.
 */
public class InsuranceViewHolder_ViewBinding implements Unbinder {
  private InsuranceViewHolder target;

  @UiThread
  public InsuranceViewHolder_ViewBinding(InsuranceViewHolder target, View source) {
    this.target = target;

    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // llBase must be a LinearLayout in the layout; any other widget type fails the cast check with
    // the field named in the message.
    target.llBase = Utils.findRequiredViewAsType(source, R.id.llBase, "field 'llBase'", LinearLayout.class);
    target.icLock = Utils.findRequiredViewAsType(source, R.id.icLock, "field 'icLock'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceViewHolder target = this.target;
    // Unbinding twice throws; target is cleared before the fields, so the check catches the
    // repeat.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.iv = null;
    target.llBase = null;
    target.icLock = null;
  }
}
