/*
 * Supplies RecyclerView rows for a list of Model items: each row gets the view_holder_poll layout
 * wrapped in a PollViewHolder. Binding hands the item at that position from the inherited items
 * list to the holder's bind.
 */
package com.dorsaza.app.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.PollViewHolder

class PollsAdapter<Model> constructor(context: Context?) : RecyclerViewAdapter<Model>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The non-null assertion means creating a row throws a NullPointerException if the adapter
        // was built with a null context.
        val context = context!!
        val view = layoutInflater.inflate(
            R.layout.view_holder_poll,
            parent,
            false
        )
        return PollViewHolder(context, view)
    }

    /**
     * The cast relies on every holder coming from onCreateViewHolder above.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PollViewHolder).bind(items[position] as Any)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
