// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.AGVRecyclerViewAdapter, written
// because the only served release (2.0.1) lacks the RecyclerView classes this app uses.
// A RecyclerView adapter that also tells the grid which item sits at each position.
package com.felipecsl.asymmetricgridview;

import android.support.v7.widget.RecyclerView;

public abstract class AGVRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract AsymmetricItem getItem(int position);
}
