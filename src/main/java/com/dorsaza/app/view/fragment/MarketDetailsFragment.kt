/*
 * Fills a store screen from a JSON argument: onCreateView inflates the layout, then onViewCreated
 * injects dependencies, makes the back arrow pop this fragment, decodes the store and writes its
 * name, three discounts, description, phone and address into the views. Of the store's images, at
 * most one is loaded.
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
import com.dorsaza.app.data.model.market.MarketModel
import com.dorsaza.app.view.activity.BaseActivity
import com.squareup.picasso.Picasso

/**
 * One store's details. MarketViewHolder passes the store as JSON under the "item" argument.
 */
class MarketDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_market_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        App.daggerApplicationComponent.inject(this)

        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener { (activity as BaseActivity).popFragment() }

        // arguments!! throws when the fragment has no arguments; a missing "item" key gives a null
        // string, which Gson turns into a null model, so the next line then throws.
        val model = Gson().fromJson(arguments!!.getString("item"), MarketModel::class.java)
        view.findViewById<TextView>(R.id.tvName).text = model.branch_name
        // The percent sign goes before the raw value, e.g. 10 shows as "%10".
        view.findViewById<TextView>(R.id.tvOnlineDiscount).text = "%" + model.customer_online_percent
        view.findViewById<TextView>(R.id.tvReceiverDiscount).text = "%" + model.reciver_discount_percent
        view.findViewById<TextView>(R.id.tvClubDiscount).text = "%" + model.club_discount_percent
        view.findViewById<TextView>(R.id.tvDescription).text = model.description
        view.findViewById<TextView>(R.id.tvTell).text = model.tell
        view.findViewById<TextView>(R.id.tvAddress).text = model.address

        // Only the first image is loaded; with null or no images ivMarket stays as the layout set
        // it.
        if (model.images != null && model.images.size > 0)
            Picasso.with(context).load(model.images[0].netPic).into(view.findViewById<ImageView>(R.id.ivMarket))
    }
}
