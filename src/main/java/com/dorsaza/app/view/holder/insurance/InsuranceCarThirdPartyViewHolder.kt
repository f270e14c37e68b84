/*
 * Shows one car third-party insurance offer: its name, its labelled base price in rials, and the
 * insurer logo, which Picasso loads from the insurance server's host. Tapping anywhere on the row
 * pushes InsuranceCarThirdPartyRegisterFragment onto the hosting BaseActivity, with the offer's
 * insurance_id passed as the "id" argument. ButterKnife fills the annotated lateinit views in
 * init, so they are ready before any bind call.
 */
package com.dorsaza.app.view.holder.insurance

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.dorsaza.app.R
import com.dorsaza.app.data.model.insurance.request.CarThirdPartyModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.web.WebConstants
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyRegisterFragment
import com.dorsaza.app.view.holder.BaseViewHolder
import com.squareup.picasso.Picasso

class InsuranceCarThirdPartyViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {
    var rootView: ViewGroup = itemView as ViewGroup

    @BindView(R.id.iv)
    lateinit var iv: ImageView

    @BindView(R.id.tv)
    lateinit var tv: TextView

    @BindView(R.id.tvPrice)
    lateinit var tvPrice: TextView

    init {
        // Without this call, bind(obj) would fail with UninitializedPropertyAccessException on the
        // first view it touches.
        ButterKnife.bind(this, itemView)
    }

    override fun initWidgets(view: View?) {}

    override fun bind(obj: Any, position: Int) {
    }

    override fun bind(obj: Any) {
        // The cast throws ClassCastException if the adapter passes anything other than a
        // CarThirdPartyModel.
        val model = obj as CarThirdPartyModel

        tv.text = model.name
        tvPrice.text = "قیمت پایه : " + model.price + " ریال "

        // The logo is a path on the insurance server's host. A new into() on the same ImageView
        // replaces the earlier request for a recycled row.
        val builder = Picasso.with(context).load(java.net.URL(java.net.URL(WebConstants.WebimehBaseAddress), "/" + model.logo).toString())
        // Because the logo path starts with "/", URL resolution replaces any path in the base
        // address and keeps only its scheme and host.
        builder.into(iv)

        // The click casts the context to BaseActivity, so a holder built with any other context
        // throws when the row is tapped.
        rootView.setOnClickListener(View.OnClickListener {
            val bundle = Bundle()
            // The register fragment gets the offer id under the "id" key.
            bundle.putString("id", model.insurance_id)
            val fragment = InsuranceCarThirdPartyRegisterFragment()
            fragment.arguments = bundle
            (context as BaseActivity).pushFragment(fragment)
        })
    }

    override fun setListeners(view: View?) {
    }
}
