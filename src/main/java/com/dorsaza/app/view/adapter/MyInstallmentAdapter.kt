/*
 * Shows installment items in RecyclerView rows; each row is a MyInstallmentViewHolder, and binding
 * hands it the element at that position as Any.
 */
package com.dorsaza.app.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.MyInstallmentViewHolder

class MyInstallmentAdapter<Model>(context: Context?) : RecyclerViewAdapter<Model>(context) {

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with attachToRoot false, so the parent supplies layout params and RecyclerView
        // itself adds the row.
        return MyInstallmentViewHolder(
            context,
            layoutInflater.inflate(R.layout.view_holder_my_installment, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyInstallmentViewHolder).bind(items!![position] as Any)
    }

    override fun getItemCount(): Int {
        // Needs items set first, since a null list throws.
        return items?.size!!
    }
}
