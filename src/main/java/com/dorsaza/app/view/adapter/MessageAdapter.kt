/*
 * Shows message items in RecyclerView rows, creating a MessageViewHolder for each row from
 * view_holder_message and binding the element at each position.
 */
package com.dorsaza.app.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.MessageViewHolder

class MessageAdapter<Model>(context: Context?) : RecyclerViewAdapter<Model>(context) {

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MessageViewHolder(
            context,
            layoutInflater.inflate(R.layout.view_holder_message, parent, false)
        )
    }

    /**
     * A null element throws at the cast to Any.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MessageViewHolder).bind(items!![position] as Any)
    }

    override fun getItemCount(): Int {
        // Throws if items is still null, so the list must be set before the adapter is attached.
        return items?.size!!
    }
}
