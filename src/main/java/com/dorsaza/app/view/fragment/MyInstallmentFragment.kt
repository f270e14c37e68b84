/*
 * Shows the signed-in user's installment transactions in a paged vertical list, loaded one page at
 * a time from a SOAP service. onViewCreated injects dependencies, wraps the adapter in an
 * InternetListLoader with a page size of 8, and starts loading. The loader asks for each page
 * through OnLoadList.onLoad, which calls getItems. getItems sends the request, then parses the
 * JSON reply to append rows, show an empty message, or toast the error. The internetListLoader
 * field is shared by view setup and the response callback, so getItems must not run before
 * onViewCreated assigns it.
 */
package com.dorsaza.app.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjinternetviewer.InternetListLoader
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.installment.InstallmentModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.MyInstallmentAdapter
import java.util.AbstractMap
import javax.inject.Inject

class MyInstallmentFragment : BaseFragment() {
    /**
     * These lateinit fields are filled only by the inject call in onViewCreated, and reading them
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var ksoapUtil: KsoapUtil
    @Inject lateinit var userUtil: UserUtil
    lateinit var internetListLoader: InternetListLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_installment_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection must come before startLoadItems, because the first getItems call reads
        // userUtil and ksoapUtil.
        App.daggerApplicationComponent.inject(this)

        getView()!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener { (activity as BaseActivity).popFragment() }

        //****** internet list loader *******
        val adapter = MyInstallmentAdapter<InstallmentModel>(activity)
        val linearLayoutManager = LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        // The page size of 8 given here is kept equal to the "count" parameter that getItems
        // sends.
        internetListLoader = object : InternetListLoader(context!!, getView()!!.findViewById(R.id.llList),
                ListModel.RecyclerView, adapter, 8, object : OnLoadList {
            override fun onLoad(page: Int,itemCountInPage: Int) {
                // itemCountInPage is ignored, so the item count per request stays fixed at 8.
                getItems(page)
            }
        }) {
            override fun setListViewSettings(listView: ListView) { }
            // Only this hook has an effect, since ListModel.RecyclerView is chosen and the
            // ListView hook is left empty.
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.isNestedScrollingEnabled=false
                recyclerView.layoutManager = linearLayoutManager
            }
        }
        internetListLoader.startLoadItems()

    }


    /**
     * cardnum!! throws a NullPointerException if the user has no card number. The four date
     * filters are sent empty.
     */
    fun getItems(page:Int){
        //***** addParameters *******
        val contentParams = mutableListOf(
                AbstractMap.SimpleEntry("clubID",resources.getString(R.string.club_id)),
                AbstractMap.SimpleEntry("agentID",resources.getString(R.string.agent_id)),
                AbstractMap.SimpleEntry("reciverID",resources.getString(R.string.receiver_id)),
                AbstractMap.SimpleEntry("cardnum",App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray())),
                AbstractMap.SimpleEntry("fromDate",""),
                AbstractMap.SimpleEntry("toDate",""),
                AbstractMap.SimpleEntry("insStartDate",""),
                AbstractMap.SimpleEntry("insEndDate",""),
                AbstractMap.SimpleEntry("page",page.toString()),
                AbstractMap.SimpleEntry("count","8")
        )


        //***** addHeaders *******
        val headerParams = mutableListOf(
                AbstractMap.SimpleEntry("Username",App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
                AbstractMap.SimpleEntry("Password",App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray()))
        )

        //send request
        internetListLoader.showLoading(true)
        ksoapUtil.sendRequest("http://service.example/getInstallmentTransactionReport",
                "getInstallmentTransactionReport",
                contentParams, headerParams,object : SoapListener{
            override fun onResponse(response: String?, throwable: Throwable?) {
                // The loading indicator is hidden before any branch, so it clears on success, on
                // an empty result and on an error.
                internetListLoader.showLoading(false)
                if(response!=null) {
                    val responseType = object : TypeToken<ServiceResponseModel<List<InstallmentModel>>>() {}.type
                    val responseModel = Gson().fromJson<ServiceResponseModel<List<InstallmentModel>>>(response, responseType)

                    // Items are appended, not replaced, so pages build up in order. The empty
                    // message appears only for page 1. For example, if page 3 comes back empty,
                    // the rows from pages 1 and 2 stay and nothing else is shown.
                    if(responseModel.status && responseModel.data!=null && responseModel.data!!.size>0)
                        (internetListLoader.adapter as MyInstallmentAdapter<InstallmentModel>).addItems(responseModel.data!!.toMutableList())
                    else
                        if(internetListLoader.page==1)
                            internetListLoader.showListEmpty("شما اقساطی ندارید")
                } else if(throwable!=null)
                    ToastUtil.showToast(activity,ExceptionUtil.getExceptionMessage(throwable))
            }
        })
    }


}
