/*
 * Displays one news item: after the layout is inflated, onViewCreated injects dependencies, makes
 * the back arrow pop the fragment, decodes the "item" JSON and fills the title, start date, expiry
 * date and description.
 */
package com.dorsaza.app.view.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.NewsModel
import com.dorsaza.app.view.activity.BaseActivity
import com.squareup.picasso.Picasso

/**
 * Shows one news item, given by NewsViewHolder as NewsModel JSON under the "item" argument.
 */
class NewsDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.daggerApplicationComponent.inject(this)

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as BaseActivity).popFragment()
        }

        // The argument string is parsed again each time the view is created.
        val model = Gson().fromJson(arguments!!.getString("item"), NewsModel::class.java)
        view.findViewById<TextView>(R.id.tvTitle).text = model.title
        // Dates are shown as the strings the JSON carried, without formatting.
        view.findViewById<TextView>(R.id.tvStartDate).text = model.startdate
        view.findViewById<TextView>(R.id.tvExpireDate).text = model.expiredate
        view.findViewById<TextView>(R.id.tvDescription).text = model.description
        // An empty image list leaves iv as laid out; otherwise only the first image's netPic is
        // loaded by Picasso.
        if (model.images.isNotEmpty()) {
            Picasso.with(context).load(model.images[0].netPic).into(view.findViewById<ImageView>(R.id.iv))
        }
    }
}
