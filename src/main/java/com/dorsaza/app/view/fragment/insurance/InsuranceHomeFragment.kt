/*
 * Builds a fixed list of insurance entries in code and shows it in a three-column asymmetric grid,
 * with a back button that pops this fragment from the host activity. The list goes into
 * InsuranceAdapter. That adapter is wrapped by an AsymmetricRecyclerViewAdapter built for the same
 * rv view, and the wrapper is then set as that view's adapter. Column count, spacing, debugging
 * and a divider are configured after the adapter is attached. Dependency injection runs first in
 * onViewCreated, before any of this setup.
 */
package com.dorsaza.app.view.fragment.insurance

import android.os.Bundle
import android.support.v7.widget.DividerItemDecoration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.felipecsl.asymmetricgridview.AsymmetricRecyclerView
import com.felipecsl.asymmetricgridview.AsymmetricRecyclerViewAdapter
import com.felipecsl.asymmetricgridview.Utils
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.InsuranceModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.InsuranceAdapter
import com.dorsaza.app.view.fragment.BaseFragment

class InsuranceHomeFragment : BaseFragment() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_insurance_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection runs on every view creation, before the list and adapters are built.
        App.daggerApplicationComponent.inject(this)

        // The list is rebuilt each time the view is created, so nothing in it survives view
        // recreation, and InsuranceAdapter receives the entries in exactly this order.
        val insuranceModels = mutableListOf(
                InsuranceModel(1, "بیمه مهندسی", false, R.mipmap.insurance_fx1, 1, 1, 0),
                InsuranceModel(1, "بیمه مسئولیت", false, R.mipmap.insurance_fx2, 2, 1, 1),
                InsuranceModel(1, "بیمه حوادث", false, R.mipmap.insurance_fx3, 1, 1, 2),
                InsuranceModel(1, "بیمه تکمیل درمان", false, R.mipmap.insurance_fx4, 2, 1, 3),
                InsuranceModel(1, "بیمه نازایی", false, R.mipmap.insurance_fx13, 1, 1, 4),
                InsuranceModel(1, "بیمه آتش سوزی و زلزله", false, R.mipmap.insurance_fx6, 2, 1, 5),
                InsuranceModel(1, "بیمه بدنه خودر", false, R.mipmap.insurance_fx8, 2, 2, 7),
                InsuranceModel(1, "بیمه شخص ثالث", true, R.mipmap.insurance_fx7, 1, 1, 6),
                InsuranceModel(1, "بیمه مسافرتی", true, R.mipmap.insurance_fx9, 1, 1, 8),
                InsuranceModel(1, "بیمه سرطان", false, R.mipmap.insurance_fx12, 1, 1, 9),
                InsuranceModel(1, "بیمه های عمر و پس انداز", false, R.mipmap.insurance_fx5, 2, 1, 10),
                InsuranceModel(1, "بیمه موبایل و تبلت", false, R.mipmap.insurance_mobile, 1, 1, 11),
                InsuranceModel(1, "بیمه مسئولیت آسانسور", false, R.mipmap.insurance_fx15, 2, 1, 12),
                InsuranceModel(1, "بیمه مسئولیت پزشکان", false, R.mipmap.insurance_fx14, 2, 1, 13),
                InsuranceModel(1, "بیمه تکمیل درمان انفرادی", false, R.mipmap.insurance_health, 1, 1, 14)
        )


        // view!! holds here because onViewCreated runs after onCreateView has returned the
        // inflated layout; the cast assumes the host is a BaseActivity and would throw
        // ClassCastException on click otherwise.
        this.view!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener { (activity as BaseActivity).popFragment() }

        // activity!! throws if the fragment is detached, which does not happen during
        // onViewCreated.
        val adapter = InsuranceAdapter(activity!!, insuranceModels)

        /* create the AsymmetricRecyclerViewAdapter */
        val asymmetricAdapter = AsymmetricRecyclerViewAdapter(context, this.view!!.findViewById<AsymmetricRecyclerView>(R.id.rv), adapter)

        /* add the adapter to the AsymmetricRecyclerView as we would with any RecyclerView */

        this.view!!.findViewById<AsymmetricRecyclerView>(R.id.rv).adapter = asymmetricAdapter

        // Every setting below repeats the findViewById lookup of the same rv view that already
        // holds the wrapping adapter.
        this.view!!.findViewById<AsymmetricRecyclerView>(R.id.rv).requestedColumnCount = 3
        this.view!!.findViewById<AsymmetricRecyclerView>(R.id.rv).setDebugging(true)
        // Utils.dpToPx converts 2 dp to pixels for the current screen density, so on a density-2
        // screen the spacing is about 4 px.
        this.view!!.findViewById<AsymmetricRecyclerView>(R.id.rv).requestedHorizontalSpacing = Utils.dpToPx(context!!, 2f)

        // Adds a vertical DividerItemDecoration, which draws a divider line between rows.
        this.view!!.findViewById<AsymmetricRecyclerView>(R.id.rv).addItemDecoration(DividerItemDecoration(context!!, DividerItemDecoration.VERTICAL))


    }


}
