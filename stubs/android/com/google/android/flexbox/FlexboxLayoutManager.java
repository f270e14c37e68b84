// Stand-in for com.google.android.flexbox.FlexboxLayoutManager, written because the registry serves
// flexbox only for AndroidX, and this app uses the support RecyclerView.
// A plain wrapping row layout, none of flexbox's options: items are placed side by side at their
// measured size from the start edge (the right in a right-to-left layout), a new row starts when
// the next item does not fit, rows stack downwards and the list scrolls vertically. Each layout
// pass measures every item from the first, which suits the short lists it is given.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int scrollY;
    private int contentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        fill(recycler, state);
        if (scrollY > maxScroll()) {
            scrollY = maxScroll();
            fill(recycler, state);
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollY + dy, maxScroll()));
        int consumed = target - scrollY;
        scrollY = target;
        fill(recycler, state);
        return consumed;
    }

    /** The adapter position of the last item on screen, or RecyclerView.NO_POSITION. */
    public int findLastVisibleItemPosition() {
        return getChildCount() == 0 ? RecyclerView.NO_POSITION : getPosition(getChildAt(getChildCount() - 1));
    }

    private int maxScroll() {
        return Math.max(0, contentHeight - (getHeight() - getPaddingTop() - getPaddingBottom()));
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        boolean rtl = getLayoutDirection() == ViewCompat.LAYOUT_DIRECTION_RTL;
        int left = getPaddingLeft(), right = getWidth() - getPaddingRight();
        int top = getPaddingTop(), bottom = getHeight() - getPaddingBottom();
        int x = left, y = top - scrollY, rowHeight = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int w = getDecoratedMeasuredWidth(view) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(view) + lp.topMargin + lp.bottomMargin;
            if (x > left && x + w > right) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            if (y + h > top && y < bottom) {
                int l = rtl ? left + right - x - w : x;
                layoutDecoratedWithMargins(view, l, y, l + w, y + h);
            } else {
                removeAndRecycleView(view, recycler);
            }
            x += w;
            rowHeight = Math.max(rowHeight, h);
        }
        contentHeight = y + rowHeight + scrollY - top;
    }
}
