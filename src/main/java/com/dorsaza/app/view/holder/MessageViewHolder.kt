/*
 * Shows a MessageModel's text and creation date in a list row. The widgets are looked up in field
 * initializers, and the hook methods and the position-taking bind are left empty.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.dorsaza.app.R
import com.dorsaza.app.data.model.MessageModel

class MessageViewHolder(context: Context?, itemView: View) : BaseViewHolder(context, itemView) {
    override fun initWidgets(view: View?) {

    }

    override fun setListeners(view: View?) {
    }

    override fun bind(`object`: Any) {

        // Passing anything other than a MessageModel throws ClassCastException.
        val model = `object` as MessageModel

        tvTitle.text = model.message
        tvCreateDate.text = model.createdate


        // The listener does nothing, but setting it still makes the row clickable.
        rootView.setOnClickListener {
        }
    }

    override fun bind(`object`: Any, position: Int) {

    }

    var rootView = itemView as ViewGroup
    var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    var tvCreateDate: TextView = itemView.findViewById(R.id.tvCreateDate)
    var iv: ImageView = itemView.findViewById(R.id.iv)

}
