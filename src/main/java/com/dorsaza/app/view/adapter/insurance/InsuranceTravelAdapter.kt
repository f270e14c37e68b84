/*
 * Feeds Model items to a RecyclerView, one row each. Every row inflates
 * view_holder_insurance_travel into an InsuranceTravelViewHolder. Binding gives the holder the
 * item at that row's position in the inherited items list.
 */
package com.dorsaza.app.view.adapter.insurance

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.insurance.InsuranceTravelViewHolder

class InsuranceTravelAdapter<Model> constructor(context: Context?) :
    RecyclerViewAdapter<Model>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = layoutInflater.inflate(
            R.layout.view_holder_insurance_travel,
            parent,
            false
        )
        // The context is passed through without a null check, so a null constructor argument
        // reaches the holder.
        return InsuranceTravelViewHolder(context, view)
    }

    /**
     * The cast assumes the holder came from onCreateViewHolder above.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as InsuranceTravelViewHolder).bind(items[position] as Any)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
