// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.AsymmetricItem, written because
// the only served release (2.0.1) lacks the RecyclerView classes this app uses.
// An item of the grid: how many columns and rows it covers.
package com.felipecsl.asymmetricgridview;

import android.os.Parcelable;

public interface AsymmetricItem extends Parcelable {

    int getColumnSpan();

    int getRowSpan();
}
