/*
 * Shows items in a RecyclerView: each row is inflated from view_holder_market as a
 * MarketViewHolder and bound to the item at its position.
 */
package com.dorsaza.app.di

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.MarketViewHolder

import javax.inject.Inject

class Adapter<T>(context: Context, items: List<T>?) : RecyclerViewAdapter<T>(context) {
    init {
        // A null list becomes empty, and the copy keeps later changes to the caller's list out of
        // the adapter.
        this.items = items.orEmpty().toMutableList()
    }

    @Inject
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MarketViewHolder(context, layoutInflater.inflate(R.layout.view_holder_market, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MarketViewHolder).bind(items[position] as Any)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
