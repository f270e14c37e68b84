/*
 * Shows the markets saved locally in App.spMarketModels as a two-column grid, without any network
 * paging. Each stored value is parsed from JSON into a MarketModel, and the adapter receives the
 * whole list at once. An InternetListLoader is still used to host and lay out the RecyclerView.
 * Loading more is turned off before startLoadItems, so no further pages are requested.
 */
package com.dorsaza.app.view.fragment

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.Gson
import com.hj.hjinternetviewer.InternetListLoader
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.market.MarketModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.MarketAdapter

class MyMarketListFragment : BaseFragment() {
    lateinit var internetListLoader: InternetListLoader
    var bLoginIsChecking = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_markets_list, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        App.daggerApplicationComponent.inject(this)
        getView()!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener { (activity as BaseActivity).popFragment() }

        val myMarketList = ArrayList<MarketModel>()
        // The key is unused. Row order follows the iteration order of the map that all returns. A
        // value that is not valid MarketModel JSON makes Gson throw.
        for ((key, value) in App.spMarketModels.all)
            myMarketList.add(Gson().fromJson<MarketModel>(value.toString(), MarketModel::class.java))
        val adapter = MarketAdapter(context!!, myMarketList)

        val gridLayoutManager = GridLayoutManager(context,2,GridLayoutManager.VERTICAL,false)
        internetListLoader = object : InternetListLoader(context!!, getView()!!.findViewById(R.id.llList),
                ListModel.RecyclerView, adapter, 8, object : OnLoadList {
            // This is empty because every item is already in the adapter.
            override fun onLoad(page: Int, itemCountInPage: Int) {}
        }) {
            override fun setListViewSettings(listView: ListView) { }
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.layoutManager = gridLayoutManager
            }
        }
        // This must run before startLoadItems, so the loader stops paging and does not expect
        // pages from the empty onLoad.
        internetListLoader.deactiveLoadigMore()
        internetListLoader.startLoadItems()
    }
}
