/*
 * Shows one transaction row by copying six TransactionModel fields into text views in bind(obj).
 * Only the amount gets a rial suffix. The views are looked up once, when the holder is
 * constructed, and the other overrides do nothing.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dorsaza.app.R
import com.dorsaza.app.data.model.TransactionModel

class TransactionViewHolder(context: Context?, itemView: View) : BaseViewHolder(context, itemView) {
    /**
     * The cast throws ClassCastException at construction if the row's root view is not a
     * ViewGroup.
     */
    var rootView: ViewGroup = itemView as ViewGroup
    var tvEventName: TextView = itemView.findViewById(R.id.tvEventName)
    var tvAmount: TextView = itemView.findViewById(R.id.tvAmount)
    var tvDate: TextView = itemView.findViewById(R.id.tvDate)
    var tvOnlineDiscount: TextView = itemView.findViewById(R.id.tvOnlineDiscount)
    var tvReceiverDiscount: TextView = itemView.findViewById(R.id.tvReceiverDiscount)
    var tvClubDiscount: TextView = itemView.findViewById(R.id.tvClubDiscount)

    override fun bind(`object`: Any, position: Int) {}

    override fun initWidgets(view: View?) {
    }

    override fun setListeners(view: View?) {

    }

    override fun bind(obj: Any) {
        // The cast throws ClassCastException if the adapter passes anything other than a
        // TransactionModel.
        val model = obj as TransactionModel
        tvEventName.setText(model.event_type_name)
        tvAmount.setText(model.event_amount + " ریال")
        tvDate.setText(model.event_date)
        // The three discount amounts are shown as given, with no currency suffix.
        tvOnlineDiscount.setText(model.customer_online_discount_amount)
        tvReceiverDiscount.setText(model.reciver_discount_amount)
        tvClubDiscount.setText(model.club_discount_amount)

        rootView.setOnClickListener {

        }
    }
}
