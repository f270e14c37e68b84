/*
 * Shows a paged list of news items that it fetches through a SOAP call and renders in a
 * RecyclerView. Once the view exists, onViewCreated injects dependencies, builds an
 * InternetListLoader around the llList container and starts it. The loader asks for pages through
 * its OnLoadList callback, which calls getItems. getItems sends the request with KsoapUtil and
 * parses the JSON reply with Gson. Each non-empty page is added to the adapter, and an empty first
 * page shows the empty-list message.
 */
package com.dorsaza.app.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjinternetviewer.InternetListLoader
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.dorsaza.app.BuildConfig
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.NewsModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.NewsAdapter

import java.util.AbstractMap

import javax.inject.Inject

class NewsListFragment: BaseFragment() {

    /**
     * Assigned only in onViewCreated, and read by getItems and its callback, so getItems must not
     * run before the view has been created.
     */
    lateinit var internetListLoader: InternetListLoader

    /**
     * Filled by the inject call in onViewCreated, so it is not yet set in onCreate or
     * onCreateView.
     */
    @Inject
    lateinit var ksoapUtil: KsoapUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_news_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection has to come before startLoadItems, because that path reaches getItems, which
        // uses ksoapUtil.
        App.daggerApplicationComponent.inject(this)

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as BaseActivity).popFragment()
        }

        val adapter = NewsAdapter<NewsModel>(activity)

        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A null context throws at once. The loader is bound to llList in RecyclerView mode. Its
        // onLoad callback passes only the page number on to getItems and ignores itemCountInPage.
        internetListLoader = object : InternetListLoader(context ?: throw NullPointerException(), requireView().findViewById<LinearLayout>(R.id.llList), ListModel.RecyclerView, adapter, 8, object : OnLoadList {
            override fun onLoad(page: Int, itemCountInPage: Int) {
                getItems(page)
            }
        }) {
            // The loader hands over the RecyclerView it uses, and the vertical layout manager
            // built above is attached to it here.
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.layoutManager = layoutManager
            }

            // Left empty because the loader runs in RecyclerView mode rather than ListView mode.
            override fun setListViewSettings(listView: ListView) {

            }
        }
        // Starts the load cycle, which reaches getItems through onLoad.
        internetListLoader.startLoadItems()
    }


    /**
     * Sends one page request and feeds the result into the loader's adapter. The page number comes
     * from the loader's onLoad callback.
     */
    fun getItems(page: Int) {
        val club_id = resources.getString(R.string.club_id)
        val receiver_id = resources.getString(R.string.receiver_id)
        val agent_id = resources.getString(R.string.agent_id)
        val app_version = BuildConfig.VERSION_CODE
        // The page number is sent as a string. The count is fixed at "8", which matches the 8
        // passed to the loader, so the two should be changed together.
        val params: MutableList<AbstractMap.SimpleEntry<String, Any?>> = mutableListOf(
                AbstractMap.SimpleEntry<String, Any?>("club_id", club_id),
                AbstractMap.SimpleEntry<String, Any?>("receiver_id", receiver_id),
                AbstractMap.SimpleEntry<String, Any?>("agent_id", agent_id),
                AbstractMap.SimpleEntry<String, Any?>("app_version", app_version),
                AbstractMap.SimpleEntry<String, Any?>("page", page.toString()),
                AbstractMap.SimpleEntry<String, Any?>("count", "8")
        )
        // SOAP auth headers: both carry the encrypted auth header value
        val headers: MutableList<AbstractMap.SimpleEntry<String, String>> = mutableListOf(
                AbstractMap.SimpleEntry<String, String>("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
                AbstractMap.SimpleEntry<String, String>("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray()))
        )

        // The loading indicator is turned on before the request and turned off first thing in the
        // response callback.
        internetListLoader.showLoading(true)

        ksoapUtil.sendRequest("http://soapservice.example/getNews", "getNews", params, headers, object : SoapListener {
            override fun onResponse(result: String?, error: Throwable?) {
                // Cleared before the result is examined, so the indicator is hidden for success,
                // empty and error replies alike.
                internetListLoader.showLoading(false)
                if (result != null) {
                    val newsModelListType = object : TypeToken<List<NewsModel>>() {}.type
                    val newsModelList = Gson().fromJson<List<NewsModel>>(result, newsModelListType)
                    // A null or empty parse result on page 1 shows the empty-list message. On
                    // later pages nothing is added and no message is shown.
                    if (newsModelList != null && newsModelList.isNotEmpty()) {
                        (internetListLoader.adapter as NewsAdapter<NewsModel>).addItems(newsModelList.toMutableList())
                    } else {
                        if (internetListLoader.page == 1) {
                            internetListLoader.showListEmpty("خبری ارسال نشده است")
                        }
                    }
                } else if (error != null) {
                    // Runs only when there is no result and an error is present. If both are null,
                    // the only visible effect is that loading stops.
                    ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(error))
                }

            }
        })
    }
}
