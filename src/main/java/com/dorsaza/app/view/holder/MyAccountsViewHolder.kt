/*
 * Fills one account row from an AccountsModel: the constructor casts the item view to a ViewGroup
 * and has ButterKnife bind the annotated TextViews, and bind(Any) then copies the account amount
 * and name into them.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.hj.userutil.model.AccountsModel
import com.dorsaza.app.R

class MyAccountsViewHolder(context: Context?, itemView: View) :BaseViewHolder(context,itemView){
    var rootView: ViewGroup
    @BindView(R.id.tvAmount)
    lateinit var tvAmount: TextView
    @BindView(R.id.tvName)
    lateinit var tvName: TextView

    init {
        rootView = itemView as ViewGroup
        ButterKnife.bind(this, itemView)
    }

    /**
     * The cast is unchecked, so any object that is not an AccountsModel throws ClassCastException
     * here.
     */
    override fun bind(`object`: Any) {
        val model = `object` as AccountsModel
        tvAmount.text = model.account_amount
        tvName.text = model.account_name
        rootView.setOnClickListener{
        }
    }

    override fun bind(`object`: Any, position: Int) {

    }
    override fun initWidgets(view: View?) {
    }

    override fun setListeners(view: View?) {
    }


}
