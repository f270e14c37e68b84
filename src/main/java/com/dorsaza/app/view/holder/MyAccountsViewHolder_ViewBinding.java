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
 * Binds a MyAccountsViewHolder's amount and name TextViews from its row view, and clears them
 * again on unbind.
 */
public class MyAccountsViewHolder_ViewBinding implements Unbinder {
  private MyAccountsViewHolder target;

  @UiThread
  public MyAccountsViewHolder_ViewBinding(MyAccountsViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the view or is not a TextView; the
    // quoted field name goes into that error message.
    target.tvAmount = Utils.findRequiredViewAsType(source, R.id.tvAmount, "field 'tvAmount'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyAccountsViewHolder target = this.target;
    // A second unbind throws, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAmount = null;
    target.tvName = null;
  }
}
