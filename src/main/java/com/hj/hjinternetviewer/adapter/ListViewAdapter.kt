/*
 * Abstract base for ListView adapters that holds an optional mutable item list. Subclasses supply
 * BaseAdapter's count and view methods. Each mutator below refreshes the list through
 * notifyDataSetChanged, but only when it actually changes something.
 */
package com.hj.hjinternetviewer.adapter

import android.content.Context
import android.view.LayoutInflater
import android.widget.BaseAdapter

abstract class ListViewAdapter<T>(internal var context: Context, internal var items: MutableList<T>?) : BaseAdapter() {
    internal var layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    fun addItems(items: List<T>?) {
        // Null or empty input is ignored, so no refresh happens; a null backing list is created
        // before appending.
        if (items != null && items.size > 0) {
            if (this.items == null) this.items = mutableListOf()
            this.items!!.addAll(items)
            notifyDataSetChanged()
        }
    }

    fun setItems(items: MutableList<T>?) {
        if (items != null && items.size > 0) {
            // The caller's list itself is kept, so edits made through this adapter also change
            // that list.
            this.items = items
            notifyDataSetChanged()
        }
    }

    fun deleteItems(position: Int) {
        if (items != null && items!!.size > 0) {
            items!!.removeAt(position)
            notifyDataSetChanged()
        }
    }

    fun clearItems() {
        if (items != null && items!!.size > 0) {
            items!!.clear()
            notifyDataSetChanged()
        }
    }
}
