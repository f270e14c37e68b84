/*
 * Shows a paged two-column grid of markets read from the local database, filtered by a search text
 * and by three cascading spinners (state, main group, sub group) held in a dialog. Spinner choices
 * write into nullable filter fields, and each change resets the narrower filters and reloads the
 * next spinner's choices from the DAO on a worker thread before refilling its adapter on the UI
 * thread. The search box, closing the dialog and the loader's page callback all call
 * getListByFilter with the current fields. Search and dismiss clear the list and fetch from offset
 * 0, while page callbacks append further pages.
 */
package com.dorsaza.app.view.fragment

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.Spinner
import android.widget.TextView

import com.hj.hjcommon.interfaces.SearchListener
import com.hj.hjcommon.models.SpinnerItemModel
import com.hj.hjcommon.utils.location.CityUtils
import com.hj.hjcommon.view.widget.edittext.SearchView
import com.hj.hjinternetviewer.InternetListLoader
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList
import com.hj.userutil.UserUtil
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.AppDatabase
import com.dorsaza.app.data.model.market.MarketModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.MarketAdapter

import java.util.LinkedList
import java.util.concurrent.Executors

import javax.inject.Inject

class MarketListFragment : BaseFragment() {
    /**
     * Assigned only near the end of onViewCreated. The search and dismiss listeners read it, but
     * they run only after a user action, so it is already set by then.
     */
    lateinit var internetListLoader: InternetListLoader

    @Inject
    lateinit var dbUtils: AppDatabase
    var list: MutableList<MarketModel> = ArrayList()
    /**
     * Null means no state filter. It is set from the state spinner, where index 0 maps to null.
     */
    var stateName: String? = null
    /**
     * Null means no main group filter. It is reset whenever the state changes, because main groups
     * are listed per state.
     */
    var mainGroup: String? = null
    /**
     * Null means no sub group filter. It is reset whenever the state or the main group changes.
     */
    var subGroup: String? = null
    /**
     * Adapters are kept as fields so the selection listeners can clear and refill the narrower
     * spinner's choices.
     */
    var stateAdapter: ArrayAdapter<String>? = null
    var mainGroupAdapter: ArrayAdapter<String>? = null
    var subGroupAdapter: ArrayAdapter<String>? = null

    @Inject
    lateinit var userUtil: UserUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_market_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection has to come before anything reads dbUtils. Every DAO call below sits inside a
        // listener or callback that runs after this point.
        App.daggerApplicationComponent.inject(this)
        requireView().findViewById<SearchView>(R.id.searchView).setSearchListener(object :SearchListener{
            // Drops the current items and loads the first page again: offset 0, with the loader's
            // page size as the limit. The typed text is wrapped in percent signs, so "bak" becomes
            // "%bak%".
            override fun onSearch(text: String) {
                internetListLoader.resetAdapterItems()
                internetListLoader.showLoading(true)
                // The query runs off the main thread. The results are handed back through
                // activity?.runOnUiThread, so if the fragment has lost its activity the results
                // are dropped.
                Executors.newSingleThreadExecutor().execute(object : Runnable {
                    override fun run() {
                        val list = dbUtils.marketDao().getListByFilter(stateName, mainGroup, subGroup, "%"+text+"%",  0,  internetListLoader.itemCountInPage) as MutableList<MarketModel>
                        activity?.runOnUiThread(object:Runnable{
                            override fun run() {
                                internetListLoader.showLoading(false)
                                (internetListLoader.adapter as MarketAdapter<MarketModel>).addItems(list)
                            }
                        })
                    }
                })
            }
        })
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                (activity as BaseActivity).popFragment()
            }
        })
        requireView().findViewById<LinearLayout>(R.id.llMap).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                (activity as BaseActivity).pushFragment(MarketsNearMeFragments())
            }
        })
        // The dialog is built once per view and reused on every filter click. Its spinners keep
        // their adapters and selections between openings.
        val dialog = Dialog(activity!!)
        dialog.setContentView(R.layout.fragment_message_list_filter_dialog)
        val sState = dialog.findViewById<Spinner>(R.id.sState)
        val sMainGroup = dialog.findViewById<Spinner>(R.id.sMainGroup)
        val sSubGroup = dialog.findViewById<Spinner>(R.id.sSubGroup)

        // Reload the first page with the chosen filters when the filter dialog closes
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(di: DialogInterface?) {
                internetListLoader.resetAdapterItems()
                internetListLoader.showLoading(true)
                Executors.newSingleThreadExecutor().execute(object : Runnable {
                    override fun run() {
                        // Unlike the search listener, this reads the current search text from the
                        // view. That keeps the text filter in force when only the spinner filters
                        // changed.
                        val list = dbUtils.marketDao().getListByFilter(stateName, mainGroup, subGroup, "%"+requireView().findViewById<SearchView>(R.id.searchView).text+"%",  0,  internetListLoader.itemCountInPage) as MutableList<MarketModel>
                        activity?.runOnUiThread(object:Runnable{
                            override fun run() {
                                internetListLoader.showLoading(false)
                                (internetListLoader.adapter as MarketAdapter<MarketModel>).addItems(list)
                            }
                        })
                    }
                })
            }
        })

        Executors.newSingleThreadExecutor().execute(object : Runnable {
            override fun run() {
                activity?.runOnUiThread(object : Runnable {
                    override fun run() {

                    }
                })
            }
        })

        // The selected value in the closed spinner is tinted colorPrimary, and dropdown rows are
        // drawn black. It starts empty and is filled only by the main group listener.
        subGroupAdapter = object : ArrayAdapter<String>(
            activity!!,
            android.R.layout.simple_dropdown_item_1line, ArrayList()
        ) {
            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getView(position, convertView, parent)
                view.findViewById<TextView>(android.R.id.text1).setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorPrimary
                    )
                )
                return view
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(
                    position,
                    convertView,
                    parent
                )
                view.findViewById<TextView>(android.R.id.text1).setTextColor(Color.BLACK)

                return view
            }
        }
        sSubGroup.adapter = subGroupAdapter
        sSubGroup.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Index 0 holds the fixed label, not a real sub group, so choosing it clears the
                // filter.
                if (position == 0) {
                    subGroup = null
                } else {
                    subGroup = sSubGroup.selectedItem as String
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // It uses the same colouring as the sub group adapter. It starts empty and is filled only
        // by the state listener.
        mainGroupAdapter = object : ArrayAdapter<String>(
            activity!!,
            android.R.layout.simple_dropdown_item_1line, ArrayList()
        ) {
            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getView(position, convertView, parent)
                view.findViewById<TextView>(android.R.id.text1).setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorPrimary
                    )
                )
                return view
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(
                    position,
                    convertView,
                    parent
                )
                view.findViewById<TextView>(android.R.id.text1).setTextColor(Color.BLACK)

                return view
            }
        }
        sMainGroup.adapter = mainGroupAdapter
        sMainGroup.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Index 0 holds the fixed label, so it maps to no main group filter.
                if (position == 0) {
                    mainGroup = null

                } else {
                    mainGroup = sMainGroup.selectedItem as String
                }
                // Sub groups depend on the main group, so the old choice is dropped before the
                // list is rebuilt.
                subGroup = null
                Executors.newSingleThreadExecutor().execute(object : Runnable {
                    override fun run() {
                        val dataList =
                            dbUtils.marketDao().getSubGroupList(stateName, mainGroup)
                        // The label is prepended only when the query returned rows. An empty
                        // result leaves the sub group spinner with no entries at all.
                        if (dataList.size > 0) {
                            dataList.add(0, "همه ی زیر گروه ها")
                        }
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                subGroupAdapter?.clear()
                                subGroupAdapter?.addAll(dataList)
                                subGroupAdapter?.notifyDataSetChanged()
                                // The refilled spinner stands on its "all" entry, as the cleared filter does
                                sSubGroup.setSelection(0)
                            }
                        })
                    }
                })
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }

        // It is filled up front from createStateList, so its index 0 is the fixed label and the
        // other indices are city names.
        stateAdapter = object : ArrayAdapter<String>(
            activity!!,
            android.R.layout.simple_dropdown_item_1line, createStateList()
        ) {
            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getView(position, convertView, parent)
                view.findViewById<TextView>(android.R.id.text1).setTextColor(
                    ContextCompat.getColor(
                        context!!,
                        R.color.colorPrimary
                    )
                )
                return view
            }

            override fun getDropDownView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                val view = super.getDropDownView(
                    position,
                    convertView,
                    parent
                )
                view.findViewById<TextView>(android.R.id.text1).setTextColor(Color.BLACK)
                return view
            }
        }
        sState.adapter = stateAdapter
        sState.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View,
                position: Int,
                id: Long
            ) {
                // Index 0 maps to no state filter; any other index uses the city name as shown.
                if (position == 0) {
                    stateName = null
                } else {
                    stateName = sState.selectedItem as String
                }
                // Both narrower filters depend on the state, so both are cleared before the main
                // group list is rebuilt.
                mainGroup = null
                subGroup = null
                Executors.newSingleThreadExecutor().execute(object : Runnable {
                    override fun run() {
                        val dataList =
                            dbUtils.marketDao().getMainGroupList(stateName)
                        // Unlike the sub group list, the label is always added, even when no main
                        // groups are found. This keeps index 0 as the "no filter" slot.
                        dataList.add(0, "همه ی گروه ها")
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                // The old sub groups belonged to the previous state. The spinner
                                // is left empty here until a main group selection refills it.
                                subGroupAdapter?.clear()
                                subGroupAdapter?.notifyDataSetChanged()
                                mainGroupAdapter?.clear()
                                mainGroupAdapter?.addAll(dataList)
                                mainGroupAdapter?.notifyDataSetChanged()
                                // Moves the main group spinner back to its label, which matches
                                // mainGroup being null above.
                                sMainGroup.setSelection(0)
                            }
                        })
                    }
                })
            }

            override fun onNothingSelected(parent: AdapterView<*>) {
            }
        }
        requireView().findViewById<LinearLayout>(R.id.llFilter).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Only showing the dialog happens here. The reload happens on dismiss, after the
                // user has picked filters in the dialog's spinners.
                dialog.setTitle("فیلتر . . .")
                dialog.show()
            }
        })
        // Two columns, vertical scrolling, not reversed. It is applied to the loader's recycler
        // view in setRecyclerViewSettings.
        val gridLayoutManager = GridLayoutManager(context, 2, LinearLayoutManager.VERTICAL, false)
        // The loader is built around llList with a MarketAdapter that starts empty, and it is
        // given a page size of 10. Pages are supplied through onLoad below.
        internetListLoader =
            object : InternetListLoader(
                context!!,
                requireView().findViewById<LinearLayout>(R.id.llList),
                ListModel.RecyclerView,
                MarketAdapter<MarketModel>(context!!, ArrayList()),
                10,
                object : OnLoadList {
                    // Page is 1-based, so the offset is (page - 1) * itemCountInPage. With 10 per
                    // page, page 3 asks for offset 20, which is the 21st to 30th rows.
                    override fun onLoad(page: Int, itemCountInPage: Int) {


                        Executors.newSingleThreadExecutor().execute(object : Runnable {
                            override fun run() {
                                // It uses the same three filter fields and the same wrapped search
                                // text as the dismiss reload, so paging continues the list that is
                                // currently shown.
                                val list = dbUtils.marketDao().getListByFilter(
                                    stateName,
                                    mainGroup,
                                    subGroup,
                                    "%"+requireView().findViewById<SearchView>(R.id.searchView).text+"%", (page - 1) * itemCountInPage, internetListLoader.itemCountInPage) as MutableList<MarketModel>
                                // An empty page posts nothing to the UI thread, so the adapter
                                // keeps what it already has.
                                if(list.size > 0) {
                                    activity?.runOnUiThread(object : Runnable {
                                        override fun run() {
                                            // The loading indicator is switched on and off around
                                            // addItems within a single UI-thread run.
                                            internetListLoader.showLoading(true)
                                            (internetListLoader.adapter as MarketAdapter<MarketModel>).addItems(list)
                                            internetListLoader.showLoading(false)
                                        }
                                    })
                                }
                            }
                        })
                    }

                }
            ){
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.layoutManager = gridLayoutManager
            }

            override fun setListViewSettings(listView: ListView) {

            }
        }
        // This is set before startLoadItems, so it applies from the first load onward.
        internetListLoader.allowLoadingMoreDelay=100
        // Starts loading only after the spinners, the dialog and the listeners are wired, so every
        // filter field already holds its initial value.
        internetListLoader.startLoadItems()
    }

    /**
     * The fixed label goes in at index 0, then city names follow in the order CityUtils returns
     * them. That fixed index is what lets the state listener treat position 0 as no filter.
     */
    private fun createStateList():MutableList<String>{
        val dataList: MutableList<String> = LinkedList()
        dataList.add(0, "همه ی شهرها")
        for (model in CityUtils.getCityList()){
            dataList.add(model.name)
        }
        return dataList
    }

    private fun createMainGroupList(mainGroupList: MutableList<MarketModel>):MutableList<SpinnerItemModel>{
        val dataList: MutableList<SpinnerItemModel> = LinkedList()
        if (mainGroupList.size > 0) {
            dataList.add(0, SpinnerItemModel(0, "همه ی گروه ها", 0))
        }
        for (model in mainGroupList){
            dataList.add(SpinnerItemModel(0, model.main_guild, 0))
        }
        return dataList
    }

    private fun createsubGroupList(subGroupList: MutableList<MarketModel>):MutableList<SpinnerItemModel>{
        val dataList: MutableList<SpinnerItemModel> = LinkedList()
        if (subGroupList.size > 0) {
            dataList.add(0, SpinnerItemModel(0, "همه ی زیر گروه ها", 0))
        }
        for (model in subGroupList){
            dataList.add(SpinnerItemModel(0, model.sub_guild, 0))
        }
        return dataList
    }
}
