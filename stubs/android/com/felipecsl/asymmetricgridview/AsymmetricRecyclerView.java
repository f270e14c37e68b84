// Stand-in for AsymmetricGridView's com.felipecsl.asymmetricgridview.AsymmetricRecyclerView, written
// because the only served release (2.0.1) lacks the RecyclerView classes this app uses.
// A RecyclerView grid of requestedColumnCount columns (a GridLayoutManager) in which each item of
// an AsymmetricRecyclerViewAdapter covers its column span (at most the column count). Items keep
// the adapter's order, and a row is as tall as its tallest item: row spans are not laid out.
// requestedHorizontalSpacing puts that many pixels between neighbouring items (half on each side).
// With debugging on, each span given out is logged.
package com.felipecsl.asymmetricgridview;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AsymmetricRecyclerView extends RecyclerView {

    private final GridLayoutManager gridLayoutManager;
    private int requestedHorizontalSpacing;
    private boolean debugging;

    public AsymmetricRecyclerView(Context context) {
        this(context, null);
    }

    public AsymmetricRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = 1;
                if (getAdapter() instanceof AsymmetricRecyclerViewAdapter)
                    span = ((AsymmetricRecyclerViewAdapter<?>) getAdapter()).getItem(position).getColumnSpan();
                span = Math.max(1, Math.min(span, gridLayoutManager.getSpanCount()));
                if (debugging)
                    Log.d("AsymmetricRecyclerView", "position " + position + " spans " + span + " columns");
                return span;
            }
        });
        setLayoutManager(gridLayoutManager);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                outRect.set(requestedHorizontalSpacing / 2, 0, requestedHorizontalSpacing - requestedHorizontalSpacing / 2, 0);
            }
        });
    }

    public int getRequestedColumnCount() {
        return gridLayoutManager.getSpanCount();
    }

    public void setRequestedColumnCount(int columnCount) {
        gridLayoutManager.setSpanCount(columnCount);
    }

    public int getRequestedHorizontalSpacing() {
        return requestedHorizontalSpacing;
    }

    public void setRequestedHorizontalSpacing(int spacing) {
        requestedHorizontalSpacing = spacing;
        invalidateItemDecorations();
    }

    public void setDebugging(boolean debugging) {
        this.debugging = debugging;
    }
}
