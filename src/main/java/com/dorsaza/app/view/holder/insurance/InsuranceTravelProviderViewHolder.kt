/*
 * Shows one travel insurance provider row with the provider name, zone and price in rials. Only
 * the register button reacts to taps: it pushes InsuranceTravelRegisterFragment onto the hosting
 * BaseActivity, with the provider's id as the "id" argument. ButterKnife fills the annotated
 * lateinit views in init, before any bind call, and the other overrides do nothing.
 */
package com.dorsaza.app.view.holder.insurance

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.dorsaza.app.R
import com.dorsaza.app.data.model.insurance.request.TravelProviderModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelRegisterFragment
import com.dorsaza.app.view.holder.BaseViewHolder

class InsuranceTravelProviderViewHolder(context: Context?, itemView: View) : BaseViewHolder(context, itemView) {
    var rootView: ViewGroup = itemView as ViewGroup

    @BindView(com.ofoqpoudat.mytopcard.R.id.tvName)
    lateinit var tvName: TextView

    @BindView(R.id.tvZone)
    lateinit var tvZone: TextView

    @BindView(R.id.tvPrice)
    lateinit var tvPrice: TextView

    @BindView(R.id.bRegister)
    lateinit var bRegister: Button

    init {
        // Without this call, the lateinit views would still be unset when bind(obj) runs, and it
        // would throw.
        ButterKnife.bind(this, itemView)
    }

    override fun initWidgets(view: View?) {}

    override fun bind(obj: Any, position: Int) {}

    override fun bind(obj: Any) {
        // The cast throws ClassCastException if the adapter passes anything other than a
        // TravelProviderModel.
        val travelModel = obj as TravelProviderModel

        tvName.text = travelModel.provider
        tvZone.text = travelModel.zone
        tvPrice.text = travelModel.price + " ریال"

        // The context is nullable here, so the cast to BaseActivity throws on tap if the context
        // is null or is not a BaseActivity.
        bRegister.setOnClickListener {
            val bundle = Bundle()
            bundle.putString("id", travelModel.id)
            val fragment = InsuranceTravelRegisterFragment()
            fragment.arguments = bundle
            (context as BaseActivity).pushFragment(fragment)
        }
    }

    override fun setListeners(view: View?) {}

}
