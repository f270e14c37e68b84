/*
 * Binds a list of account items to RecyclerView rows, one MyAccountsViewHolder per row, with the
 * list, context and inflater taken from the base RecyclerViewAdapter.
 */
package com.dorsaza.app.view.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.dorsaza.app.R
import com.dorsaza.app.view.holder.MyAccountsViewHolder

class AccountsAdapter<Model>(context: Context?) : RecyclerViewAdapter<Model>(context) {

    @SuppressLint("InflateParams")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Throws if the adapter was built with a null context; attachToRoot is false because
        // RecyclerView adds the row itself.
        return MyAccountsViewHolder(
            context!!,
            layoutInflater.inflate(R.layout.view_holder_my_accounts, parent, false)
        )
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MyAccountsViewHolder).bind(items!![position] as Any)
    }

    override fun getItemCount(): Int = items!!.size
}
