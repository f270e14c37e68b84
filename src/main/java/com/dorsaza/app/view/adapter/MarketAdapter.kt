/*
 * Shows market items in RecyclerView rows built from MarketViewHolder, using the base adapter's
 * context and inflater.
 */
package com.dorsaza.app.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.MarketViewHolder

/**
 * bind and getItemCount read the base adapter's items, which the init block sets from the list
 * passed in.
 */
class MarketAdapter<Model>(context: Context, items: List<Model>) : RecyclerViewAdapter<Model>(context) {
    init {
        // toMutableList copies the list, so later changes to the caller's list do not reach the
        // adapter, and an empty list gives zero rows.
        this.items = items.toMutableList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MarketViewHolder(context, layoutInflater.inflate(R.layout.view_holder_market, parent, false))
    }

    /**
     * Each element is cast to Any before bind, so a null element throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MarketViewHolder).bind(items!![position] as Any)

    }

    override fun getItemCount(): Int {
        return items!!.size
    }

}
