/*
 * Shows one news item and opens its details on tap: init looks up the views by id, and bind(Any)
 * sets the title and start date, loads the first image with Picasso and installs a click listener.
 * The listener serializes the whole NewsModel to JSON under the key "item" in a Bundle and pushes
 * a NewsDetailsFragment carrying it onto the hosting BaseActivity.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.dorsaza.app.R
import com.dorsaza.app.data.model.NewsModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.fragment.NewsDetailsFragment
import com.squareup.picasso.Picasso

class NewsViewHolder(context: Context, itemView: View) : BaseViewHolder(context,itemView) {
    var rootView: ViewGroup
    var tvTitle: TextView
    var tvStartDate: TextView
    var llMore: LinearLayout
    var tvMore: TextView
    var iv: ImageView


    init {
        rootView = itemView as ViewGroup
        tvTitle = itemView.findViewById(R.id.tvTitle)
        tvStartDate = itemView.findViewById(R.id.tvStartDate)
        llMore = itemView.findViewById(R.id.llMore)
        tvMore = itemView.findViewById(R.id.tvMore)
        iv = itemView.findViewById(R.id.iv)
    }

    override fun bind(`object`: Any) {
        val model = `object` as NewsModel
        tvTitle.text = model.title
        tvStartDate.text = model.startdate
        // Only the first image is loaded; a null or empty list starts no load and clears the
        // picture a recycled row still shows or is loading.
        if (model.images != null && model.images.size > 0) {
            Picasso.with(context).load(model.images.get(0).netPic).into(iv
            )
        } else {
            Picasso.with(context).cancelRequest(iv)
            iv.setImageDrawable(null)
        }
        // Each bind replaces the listener, and the lambda captures the model from that bind, so a
        // tap serializes the item this row was last bound to.
        rootView.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("item", Gson().toJson(model))
            val fragment = NewsDetailsFragment()
            fragment.arguments = bundle
            (context as BaseActivity).pushFragment(fragment)
        }
    }

    override fun initWidgets(view: View?) {

    }

    override fun setListeners(view: View?) {

    }

    override fun bind(`object`: Any, position: Int) {

    }

}
