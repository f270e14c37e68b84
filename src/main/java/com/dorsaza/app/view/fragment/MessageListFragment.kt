/*
 * Shows the signed-in user's card messages in a vertical list loaded by one SOAP request.
 * onViewCreated injects dependencies, wires the back button and builds an InternetListLoader
 * around a MessageAdapter. The loader's OnLoadList callback calls getItems. getItems encrypts the
 * card number and header values, sends the request, and parses the JSON reply with Gson into the
 * adapter. The callback hides the loading view first, then either adds items, shows the empty
 * message or shows a toast.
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
import com.hj.userutil.UserUtil
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.MessageModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.MessageAdapter

import java.util.AbstractMap.SimpleEntry

import javax.inject.Inject

class MessageListFragment : BaseFragment() {

    @Inject
    lateinit var userUtil: UserUtil
    @Inject
    lateinit var ksoapUtil: KsoapUtil
    /**
     * Assigned in onViewCreated and read by getItems and its response callback, so calling
     * getItems before the view exists throws UninitializedPropertyAccessException.
     */
    lateinit var internetListLoader: InternetListLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_message_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection runs here rather than in onCreate, and before startLoadItems, because the load
        // it starts reaches getItems, which reads userUtil and ksoapUtil.
        App.daggerApplicationComponent.inject(this)

        // Back pops this fragment; the cast throws ClassCastException if the host activity is not
        // a BaseActivity.
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as BaseActivity).popFragment()
            }
        })

        val messageAdapter = MessageAdapter<MessageModel>(activity)

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The server sends all messages at once, so load-more is off below and the loader calls
        // onLoad for the first page only. context!! throws if the fragment is detached.
        internetListLoader = object : InternetListLoader(context!!, view.findViewById<LinearLayout>(R.id.llList), ListModel.RecyclerView, messageAdapter, 8, object : OnLoadList {
            // Only the page number is passed on; itemCountInPage is ignored.
            override fun onLoad(page: Int, itemCountInPage: Int) {
                getItems(page)
            }
        }) {

            // Left empty because the loader is built with ListModel.RecyclerView.
            override fun setListViewSettings(lv: ListView) {

            }

            // Attaches the vertical layout manager created above.
            override fun setRecyclerViewSettings(rv: RecyclerView) {
                rv.layoutManager = linearLayoutManager
            }

        }

        // Load-more is switched off before the first load starts, so scrolling cannot request
        // further pages.
        internetListLoader.deactiveLoadigMore()
        internetListLoader.startLoadItems()
    }


    /**
     * The page argument is not part of the request, so every call asks for the same data.
     * cardnum!! throws NullPointerException when the user has no card number.
     */
    fun getItems(page: Int) {
        // Body parameters
        val parameters = mutableListOf(
                SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray())))

        // Header parameters
        val headerParameters = mutableListOf(
                SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
                SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray()))
        )

        //Send Request
        internetListLoader.showLoading(true)
        // The listener hides the loading view before it checks the result, so the view is hidden
        // on every outcome. A non-null response is handled before any throwable. If both are null,
        // nothing but hiding the loading view happens.
        ksoapUtil.sendRequest("http://soap-service.example/getCardMessages", "getCardMessages", parameters, headerParameters, object : SoapListener {
            override fun onResponse(response: String?, throwable: Throwable?) {
                internetListLoader.showLoading(false)

                if (response != null) {
                    // The reply must be a JSON array of MessageModel objects. Gson throws
                    // JsonSyntaxException on malformed JSON, and this callback does not catch it.
                    val items = Gson().fromJson<List<MessageModel>>(response, object : TypeToken<List<MessageModel>>() {}.type)
                    // A null or empty list on page 1, the only page loaded, shows the empty-list
                    // message.
                    if (items != null && items.size > 0) {
                        (internetListLoader.adapter as MessageAdapter<MessageModel>).addItems(items.toMutableList())
                    } else if (internetListLoader.page == 1) {
                        internetListLoader.showListEmpty("لیست پیام خالی است")
                    }
                } else if (throwable != null) {
                    // Errors appear only as a toast, and the list stays as it was.
                    ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(throwable))
                }
            }
        })
    }
}
