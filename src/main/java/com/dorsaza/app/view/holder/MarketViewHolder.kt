/*
 * Binds a MarketModel to a list row. It shows the branch name and three discount percentages,
 * shows and toggles a like state kept in two shared preferences keyed by branch_id, and loads the
 * first image. Tapping the row opens MarketDetailsFragment with the model passed as JSON. Each
 * bind ends with a slide-in animation of the row.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.ofoqpoudat.mytopcard.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.market.MarketModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.fragment.MarketDetailsFragment
import com.squareup.picasso.Picasso

class MarketViewHolder(context: Context?, itemView: View) : BaseViewHolder(context, itemView) {
    override fun initWidgets(view: View?) {
    }

    override fun setListeners(view: View?) {
    }

    override fun bind(`object`: Any) {

        // Passing anything other than a MarketModel throws ClassCastException.
        val model = `object` as MarketModel

        tvName.text = model.branch_name
        // The percent sign is prefixed, so a value of 10 displays as "%10".
        tvOnlineDiscount.text = "%" + model.customer_online_percent
        tvReceiverDiscount.text = "%" + model.reciver_discount_percent
        tvClubDiscount.text = "%" + model.club_discount_percent

        // A missing key defaults to false, so a branch that was never liked shows the red icon.
        if (App.spMarketIds.getBoolean(model.branch_id, false)) {
            ivLiked.setBackgroundResource(com.dorsaza.app.R.mipmap.like_green)
        } else {
            ivLiked.setBackgroundResource(com.dorsaza.app.R.mipmap.like_red)
        }


        // The flag is read at click time, so each tap flips the current state. Unliking sets the
        // flag false and removes the stored JSON. Liking sets it true and stores the model's JSON
        // under the same branch_id. Because the listener is replaced on every bind, a recycled
        // holder acts on its latest model.
        ivLiked.setOnClickListener {
            if (App.spMarketIds.getBoolean(model.branch_id, false)) {
                ivLiked.setBackgroundResource(com.dorsaza.app.R.mipmap.like_red)
                App.spMarketIds.edit().putBoolean(model.branch_id, false).apply()
                App.spMarketModels.edit().remove(model.branch_id).apply()
            } else {
                ivLiked.setBackgroundResource(com.dorsaza.app.R.mipmap.like_green)
                App.spMarketIds.edit().putBoolean(model.branch_id, true).apply()
                App.spMarketModels.edit().putString(model.branch_id, Gson().toJson(model)).apply()
            }
        }

        // Only the first image is loaded, and only when the list is non-null and non-empty;
        // otherwise ivMarket is not touched by this bind.
        if (model.images != null && model.images.size > 0)
            Picasso.with(context).load(model.images.get(0).netPic).into(ivMarket)

        // The details fragment receives the model as JSON under the key "item"; the holder's
        // context must be a BaseActivity.
        rootView.setOnClickListener {
            var bundle = Bundle()
            bundle.putString("item", Gson().toJson(model))
            var marketFragment = MarketDetailsFragment()
            marketFragment.arguments = bundle
            (context as BaseActivity).pushFragment(marketFragment)
        }

        // The animation runs on every bind, including when a recycled row is rebound while
        // scrolling.
        startAnimation()


    }

    override fun bind(`object`: Any, position: Int) {
    }

    /**
     * The views are looked up once when the holder is constructed and reused across all binds.
     */
    var rootView = itemView as ViewGroup
    var tvName: TextView = itemView.findViewById(R.id.tvName)
    var tvOnlineDiscount: TextView = itemView.findViewById(com.dorsaza.app.R.id.tvOnlineDiscount)
    var tvReceiverDiscount: TextView = itemView.findViewById(com.dorsaza.app.R.id.tvReceiverDiscount)
    var tvClubDiscount: TextView = itemView.findViewById(com.dorsaza.app.R.id.tvClubDiscount)
    var ivMarket: ImageView = itemView.findViewById(com.dorsaza.app.R.id.ivMarket)
    var ivLiked: ImageView = itemView.findViewById(com.dorsaza.app.R.id.ivLiked)
    var llMore: LinearLayout = itemView.findViewById(com.dorsaza.app.R.id.llMore)

    fun startAnimation() {
        // Moves the row vertically from one parent height below (1.0 relative to the parent) to
        // its own position (0.0), with no horizontal movement.
        val animation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        )
        animation.duration = 300

        // With repeatCount 0 the animation plays once, so the restart mode has no visible effect.
        animation.repeatMode = Animation.RESTART
        animation.repeatCount = 0
        rootView.startAnimation(animation)
    }


}
