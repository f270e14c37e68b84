/*
 * Shows items in RecyclerView rows built from view_holder_my_installment_details, one
 * MyInstallmentDetailsViewHolder each, with context, inflater and items inherited from the base
 * adapter.
 */
package com.dorsaza.app.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.MyInstallmentDetailsViewHolder

class MyInstallmentDetailsAdapter<Model>(context: Context?) : RecyclerViewAdapter<Model>(context) {

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return MyInstallmentDetailsViewHolder(
            context,
            layoutInflater.inflate(
                R.layout.view_holder_my_installment_details,
                parent,
                false
            )
        )
    }

    /**
     * Each element goes to bind cast to Any, which throws for a null element.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyInstallmentDetailsViewHolder).bind(items!![position] as Any)
    }

    override fun getItemCount(): Int {
        // A null items list throws here, so the list must be set before the RecyclerView is drawn.
        return items?.size!!
    }
}
