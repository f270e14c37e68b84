// Generated code from Butter Knife. Do not modify!
package com.dorsaza.app.view.holder.insurance;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.dorsaza.app.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds the tv TextView, iv ImageView and recyclerView of an InsuranceTravelViewHolder from its
 * view and clears them on unbind.
 */
public class InsuranceTravelViewHolder_ViewBinding implements Unbinder {
  private InsuranceTravelViewHolder target;

  @UiThread
  public InsuranceTravelViewHolder_ViewBinding(InsuranceTravelViewHolder target, View source) {
    this.target = target;

    // Lookups run in field order; the first missing id stops binding with an exception.
    target.tv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'tv'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'iv'", ImageView.class);
    // This id comes from the com.ofoqpoudat.mytopcard R class, unlike tv and iv; the view must
    // hold a support RecyclerView with that id.
    target.recyclerView = Utils.findRequiredViewAsType(source, com.ofoqpoudat.mytopcard.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InsuranceTravelViewHolder target = this.target;
    // A repeat unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv = null;
    target.iv = null;
    target.recyclerView = null;
  }
}
