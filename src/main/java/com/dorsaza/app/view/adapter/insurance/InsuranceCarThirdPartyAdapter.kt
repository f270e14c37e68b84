/*
 * Drives a RecyclerView of Model items whose rows use the view_holder_insurance_car_third_party
 * layout. The adapter creates an InsuranceCarThirdPartyViewHolder per row and passes it the item
 * at that row's position from the inherited items list.
 */
package com.dorsaza.app.view.adapter.insurance

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.insurance.InsuranceCarThirdPartyViewHolder

class InsuranceCarThirdPartyAdapter<Model>(context: Context) :
    RecyclerViewAdapter<Model>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Although the constructor takes a non-null Context, the inherited context is read with an
        // assertion, which throws if it is null.
        val context = context!!
        val view = layoutInflater.inflate(
            R.layout.view_holder_insurance_car_third_party,
            parent,
            false
        )
        return InsuranceCarThirdPartyViewHolder(context, view)
    }

    /**
     * The cast holds because onCreateViewHolder only returns this holder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as InsuranceCarThirdPartyViewHolder).bind(items[position] as Any)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
