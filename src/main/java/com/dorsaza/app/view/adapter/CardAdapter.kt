/*
 * Shows card items in RecyclerView rows and lets each row ask for its own removal: the holder gets
 * a listDeleteItem whose onDelete passes the position to the base adapter's deleteItem.
 */
package com.dorsaza.app.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.interfaces.listDeleteItem
import com.dorsaza.app.view.holder.CardViewHolder

class CardAdapter<Model>(context: Context?) : RecyclerViewAdapter<Model>(context) {

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CardViewHolder(
            context,
            layoutInflater.inflate(R.layout.view_holder_card, parent, false),
            object : listDeleteItem {
                override fun onDelete(position: Int) {
                    deleteItem(position)
                }
            })
    }

    /**
     * Each element is cast to Any before bind, so a null element throws.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as CardViewHolder).bind(items!![position] as Any)

    }

    override fun getItemCount(): Int {
        // Throws while items is still null, so the list must be set before the RecyclerView asks
        // for its count.
        return items?.size!!
    }
}
