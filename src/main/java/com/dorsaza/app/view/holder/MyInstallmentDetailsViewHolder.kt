/*
 * Fills one installment row from an InstallmentDetailsModel: init binds the annotated views with
 * ButterKnife over the item view, and bind(Any) writes the due amount, the due date and a payment
 * status label.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.dorsaza.app.R
import com.dorsaza.app.data.model.installment.InstallmentDetailsModel

class MyInstallmentDetailsViewHolder(context: Context?, itemView: View) :BaseViewHolder(context,itemView){
    var rootView: ViewGroup
    @BindView(R.id.tvAmount)
    lateinit var tvAmount: TextView
    @BindView(R.id.tvDate)
    lateinit var tvDate: TextView
    @BindView(R.id.tvPaymentStatus)
    lateinit var tvPaymentStatus: TextView

    init {
        rootView = itemView as ViewGroup
        ButterKnife.bind(this, itemView)
    }

    /**
     * Expects an InstallmentDetailsModel; any other type fails the cast.
     */
    override fun bind(`object`: Any) {
        val model = `object` as InstallmentDetailsModel
        tvAmount.text = model.due_amount
        tvDate.text = model.due_date
        // payment_status picks one of two fixed labels, so a paid row and an unpaid row differ
        // only in this text.
        if (model.payment_status){
            tvPaymentStatus.text="پرداخت شده"
        }else{
            tvPaymentStatus.text="پرداخت نشده"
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
