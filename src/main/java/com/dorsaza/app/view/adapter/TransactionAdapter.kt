/*
 * Lists Model items given at construction, one row per item. The list is copied into the inherited
 * items. Each row inflates view_holder_transaction into a TransactionViewHolder, and binding
 * passes the item at the row's position to that holder.
 */
package com.dorsaza.app.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.TransactionViewHolder

class TransactionAdapter<Model> constructor(context: Context?, items: List<Model>) :
    RecyclerViewAdapter<Model>(context) {
    init {
        // toMutableList builds a new list, so later changes to the caller's list do not reach the
        // adapter.
        this.items = items.toMutableList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(
            R.layout.view_holder_transaction,
            parent,
            false
        )
        // The context goes to the holder unchecked here, so it may be null.
        return TransactionViewHolder(context, view)
    }


    /**
     * If items were null, the cast of null to Any would throw instead of binding.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as TransactionViewHolder).bind(items?.get(position) as Any)
    }

    override fun getItemCount(): Int {
        // The assertion relies on the init block having set items.
        return items?.size!!
    }

}
