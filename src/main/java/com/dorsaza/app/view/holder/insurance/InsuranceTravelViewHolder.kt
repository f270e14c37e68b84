package com.dorsaza.app.view.holder.insurance

import android.content.Context
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.dorsaza.app.R
import com.dorsaza.app.data.model.insurance.request.TravelModel
import com.dorsaza.app.data.model.insurance.request.TravelProviderModel
import com.dorsaza.app.view.adapter.insurance.InsuranceTravelProviderAdapter
import com.dorsaza.app.view.holder.BaseViewHolder
import com.dorsaza.app.web.WebConstants
import com.squareup.picasso.Picasso

class InsuranceTravelViewHolder(context: Context?, itemView: View) : BaseViewHolder(context, itemView) {
    override fun initWidgets(view: View?) {

    }
    @BindView(R.id.tv)
    lateinit var tv: TextView
    @BindView(R.id.iv)
    lateinit var iv: ImageView
    @BindView(com.ofoqpoudat.mytopcard.R.id.recyclerView)
    lateinit var recyclerView: RecyclerView
    var rootView: ViewGroup = itemView as ViewGroup
    init {
        ButterKnife.bind(this, itemView)
    }

    override fun bind(`object`: Any, position: Int){}

    /**
     * Expects a TravelModel; any other type fails the cast with ClassCastException. The
     * two-argument overload ignores its input.
     */
    override fun bind(`object`: Any) {
        `object` as TravelModel
        tv.text = `object`.name
        // The logo field is a path on the insurance server's host, so a value that already has its
        // own scheme would not load.
        Picasso.with(context).load(java.net.URL(java.net.URL(WebConstants.WebimehBaseAddress), "/" + `object`.logo).toString()).into(iv)
        val adapter = InsuranceTravelProviderAdapter<TravelProviderModel>(context)
        adapter.items = `object`.list
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        // A divider only separates rows, so zero or one entry gets none; the null check guards the
        // size read. One an earlier bind added goes first.
        while (recyclerView.itemDecorationCount > 0) recyclerView.removeItemDecorationAt(0)
        if (`object`.list!=null && `object`.list.size>1){
            recyclerView.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        }
        rootView.setOnClickListener {
        }
    }



    override fun setListeners(view: View?) {

    }

}
