/*
 * Abstract base for RecyclerView adapters that owns a mutable item list and an inflater taken from
 * the context. Subclasses create and bind the view holders.
 */
package com.hj.hjinternetviewer.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater

abstract class RecyclerViewAdapter<Model>(var context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableList<Model> = mutableListOf()
        set(value) {
            // Assigning an empty list is ignored, so the old items stay on screen.
            if (value.size > 0) {
                field = value
                notifyDataSetChanged()
            }
        }
    // Looked up on first use, so an adapter made before its context is set still builds.
    protected val layoutInflater: LayoutInflater by lazy { context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater }

    fun addItems(items: MutableList<Model>) {
        if (items.size > 0) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }
    }

    fun deleteItem(position: Int) {
        if (items.size > 0) {
            items.removeAt(position)
            // Only the removed row is announced, so RecyclerView can animate it. The position must
            // be within range, or removeAt throws.
            notifyItemRemoved(position)
        }
    }

    fun clearItems() {
        if (items.size > 0) {
            items.clear()
            notifyDataSetChanged()
        }
    }
}
