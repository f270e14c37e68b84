// Generated code from Butter Knife. Do not modify!
package com.dorsaza.app.view.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.ofoqpoudat.mytopcard.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds a MyInstallmentViewHolder's RecyclerView and its branch-name and sale-amount TextViews
 * from the row view, and clears all three on unbind.
 */
public class MyInstallmentViewHolder_ViewBinding implements Unbinder {
  private MyInstallmentViewHolder target;

  @UiThread
  public MyInstallmentViewHolder_ViewBinding(MyInstallmentViewHolder target, View source) {
    this.target = target;

    // This lookup also checks the class, so the id must name a support-library RecyclerView in the
    // layout.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvBranchName = Utils.findRequiredViewAsType(source, R.id.tvBranchName, "field 'tvBranchName'", TextView.class);
    target.tvSaleAmount = Utils.findRequiredViewAsType(source, R.id.tvSaleAmount, "field 'tvSaleAmount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local first so the fields can still be cleared after this.target is set
    // to null; calling unbind twice throws.
    MyInstallmentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvBranchName = null;
    target.tvSaleAmount = null;
  }
}
