/*
 * Shows one installment plan: bind(Any) writes the branch, account and sale amount of an
 * InstallmentModel and fills the nested RecyclerView with a MyInstallmentDetailsAdapter over its
 * installments, laid out vertically. Each bind builds a new adapter and layout manager and clears
 * earlier item decorations before deciding on a divider, so a recycled holder carries nothing over
 * from its last item.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.ofoqpoudat.mytopcard.R
import com.dorsaza.app.data.model.installment.InstallmentDetailsModel
import com.dorsaza.app.data.model.installment.InstallmentModel
import com.dorsaza.app.view.adapter.MyInstallmentDetailsAdapter

class MyInstallmentViewHolder(context: Context?, itemView: View) :BaseViewHolder(context,itemView){
    var rootView: ViewGroup
    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.tvBranchName)
    lateinit var tvBranchName: TextView
    @BindView(R.id.tvSaleAmount)
    lateinit var tvSaleAmount: TextView

    init {
        rootView = itemView as ViewGroup
        ButterKnife.bind(this, itemView)
    }

    override fun bind(`object`: Any) {
        val model = `object` as InstallmentModel
        // Branch "A" and account "B" give the text "A( B)".
        tvBranchName.text = model.branch_name+"( "+model.account_name+")"
        tvSaleAmount.text=model.sale_amount

        var adapter = MyInstallmentDetailsAdapter<InstallmentDetailsModel>(context)
        // toMutableList hands the adapter a new list, and the !! throws NullPointerException if
        // installments is null.
        adapter.items = model.installments!!.toMutableList()
        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = manager
        recyclerView.adapter=adapter
        // The divider is only added when there are at least two installments, since a single row
        // needs no separator; one an earlier bind added goes first.
        while (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
        if (model.installments != null && model.installments!!.size>1) {
            recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayout.VERTICAL))
        }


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
