package com.hj.hjcommon.view.widget.listview

import android.view.View
import android.widget.ListView

class ListViewUtils {

    /**
     * Sets the list's height to that of its first maxRows rows (or all rows when fewer) plus the
     * dividers between them, so a list inside a scrolling parent shows them without scrolling.
     */
    fun setListViewHeightBasedOnChildren(listView: ListView, maxRows: Int) {
        val adapter = listView.adapter ?: return
        val rows = Math.min(maxRows, adapter.count)
        val widthSpec = if (listView.width > 0)
            View.MeasureSpec.makeMeasureSpec(listView.width, View.MeasureSpec.AT_MOST)
        else
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        var totalHeight = 0
        for (i in 0 until rows) {
            val item = adapter.getView(i, null, listView)
            // A row with a fixed height (its layout_height) is measured at that height.
            val height = item.layoutParams?.height ?: 0
            item.measure(widthSpec, if (height > 0) View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                else View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            totalHeight += item.measuredHeight
        }
        val params = listView.layoutParams
        params.height = totalHeight + listView.dividerHeight * Math.max(rows - 1, 0)
        listView.layoutParams = params
        listView.requestLayout()
    }
}
