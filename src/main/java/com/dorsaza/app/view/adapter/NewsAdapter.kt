/*
 * Shows news items as RecyclerView rows, one NewsViewHolder each, using the base adapter's items,
 * context and inflater.
 */
package com.dorsaza.app.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.NewsViewHolder

class NewsAdapter<Model>(context: Context?) : RecyclerViewAdapter<Model>(context) {

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The context is forced non-null, so an adapter built with null fails once its first row
        // is created.
        return NewsViewHolder(
            context!!,
            layoutInflater.inflate(R.layout.view_holder_news, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as NewsViewHolder).bind(items!![position] as Any)
    }

    /**
     * Throws until items is set.
     */
    override fun getItemCount(): Int = items!!.size
}
