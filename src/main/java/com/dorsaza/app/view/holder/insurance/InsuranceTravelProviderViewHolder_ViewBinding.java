// Generated code from Butter Knife. Do not modify!
package com.dorsaza.app.view.holder.insurance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorsaza.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the tvName, tvZone and tvPrice TextViews and the bRegister Button of an
 * InsuranceTravelProviderViewHolder, and nulls them on unbind.
 */
public class InsuranceTravelProviderViewHolder_ViewBinding implements Unbinder {
  private InsuranceTravelProviderViewHolder target;

  @UiThread
  public InsuranceTravelProviderViewHolder_ViewBinding(InsuranceTravelProviderViewHolder target, View source) {
    this.target = target;

    // tvName's id is read from the com.ofoqpoudat.mytopcard R class, the rest from
    // com.dorsaza.app.R; each id must be present in the bound view.
    target.tvName = Utils.findRequiredViewAsType(source, com.ofoqpoudat.mytopcard.R.id.tvName, "field 'tvName'", TextView.class);
    target.tvZone = Utils.findRequiredViewAsType(source, R.id.tvZone, "field 'tvZone'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
    // bRegister must be a Button in the layout, or the cast check fails.
    target.bRegister = Utils.findRequiredViewAsType(source, R.id.bRegister, "field 'bRegister'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceTravelProviderViewHolder target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.tvZone = null;
    target.tvPrice = null;
    target.bRegister = null;
  }
}
