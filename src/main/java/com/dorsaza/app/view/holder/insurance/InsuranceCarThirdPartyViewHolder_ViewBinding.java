// Generated code from Butter Knife. Do not modify!
package com.dorsaza.app.view.holder.insurance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorsaza.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the iv ImageView and the tv and tvPrice TextViews of an InsuranceCarThirdPartyViewHolder
 * from its view; unbind sets all three back to null.
 */
public class InsuranceCarThirdPartyViewHolder_ViewBinding implements Unbinder {
  private InsuranceCarThirdPartyViewHolder target;

  @UiThread
  public InsuranceCarThirdPartyViewHolder_ViewBinding(InsuranceCarThirdPartyViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or holds a different widget type, naming
    // the field in the message.
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Unbinding twice throws, as the first call clears target.
    InsuranceCarThirdPartyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv = null;
    target.tv = null;
    target.tvPrice = null;
  }
}
