/*
 * Shows the signed-in user's bank cards in a recycler list and lets them add a new card. On view
 * creation the fragment injects its helpers, wires the add and back buttons, and builds an
 * InternetListLoader whose onLoad callback hands the requested page to getItems. Both getItems and
 * addCard send a SOAP request with encrypted parameters and headers, parse the JSON reply with
 * Gson into a ServiceResponseModel, and then either update the loader's adapter or show a toast.
 * The shared internetListLoader must exist before either request runs, because both callbacks
 * write to it.
 */
package com.dorsaza.app.view.fragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjinternetviewer.InternetListLoader
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.CardModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.CardAdapter
import java.util.AbstractMap
import javax.inject.Inject

class BankCardsListFragment : BaseFragment() {

    var bLoginIsChecking = false


    /**
     * Filled by the Dagger injection in onViewCreated, not in onCreate, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var ksoapUtil: KsoapUtil

    @Inject
    lateinit var userUtil: UserUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_bank_cards_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before startLoadItems, because the first load calls getItems, which reads
        // userUtil and ksoapUtil.
        App.daggerApplicationComponent.inject(this)

        view.findViewById<Button>(R.id.bAddCard).setOnClickListener {
            // Only numbers longer than 12 characters are sent. For example, a 16-digit number is
            // added, while a 12-digit one is silently ignored.
            if (view.findViewById<CardEditText>(R.id.cet).getCardNum().length > 12)
                addCard(view.findViewById<CardEditText>(R.id.cet).getCardNum())
        }


        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        view.findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as BaseActivity).popFragment()
        }

        val adapter = CardAdapter<CardModel>(activity)
        val layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        // Pages hold 8 items. onLoad ignores itemCountInPage and passes only the page number on to
        // getItems.
        internetListLoader = object : InternetListLoader(context!!, view.findViewById(R.id.llList), ListModel.RecyclerView, adapter, 8, object : OnLoadList {
            override fun onLoad(page: Int, itemCountInPage: Int) {
                getItems(page)


            }
        }) {
            // Uses the vertical, non-reversed manager built above.
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.layoutManager = layoutManager
            }

            // Left empty because the loader is set up with ListModel.RecyclerView.
            override fun setListViewSettings(listView: ListView) {
            }
        }
        // Called before startLoadItems so the setting is already in place when the first load
        // begins.
        internetListLoader.deactiveLoadigMore()
        internetListLoader.startLoadItems()

    }


    /**
     * Assigned in onViewCreated. Both request callbacks and addCard read it, so they must not run
     * before the view exists.
     */
    lateinit var internetListLoader: InternetListLoader


    private fun getItems(page: Int) {

        // The request identifies the user by their own card number, encrypted with
        // cryptUtilParameter. The page number is not sent to the server.
        val requestList: MutableList<AbstractMap.SimpleEntry<String, String>> = mutableListOf(
                AbstractMap.SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray())))
        // Headers use a separate cipher, cryptUtilHeader, from the one used for the body
        // parameters.
        val headerList: MutableList<AbstractMap.SimpleEntry<String, String>> = mutableListOf(
                AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
                AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())))
        // Hidden again as the first step of the callback, so every outcome clears it, including
        // failure.
        internetListLoader.showLoading(true)

        ksoapUtil.sendRequest("http://soapservice.example/getBankCardList",
                "getBankCardList",
                requestList,
                headerList,
                object : SoapListener {
                    override fun onResponse(response: String?, throwable: Throwable?) {
                        internetListLoader.showLoading(false)
                        if (response != null) {
                            // A TypeToken is needed because generic types are erased at runtime,
                            // and Gson needs the full nested type to build the CardModel list.
                            val listCardType = object : TypeToken<ServiceResponseModel<MutableList<CardModel>>>() {}.type
                            val responseModel: ServiceResponseModel<MutableList<CardModel>>? = Gson().fromJson(response, listCardType)
                            // A null model, or an empty list on page 1, shows the empty message.
                            // An empty list on a later page changes nothing.
                            if (responseModel != null && responseModel.data!!.size > 0) {
                                (internetListLoader.adapter as CardAdapter<CardModel>).addItems(responseModel.data!!)


                            } else if (internetListLoader.page == 1) {
                                internetListLoader.showListEmpty("کارت بانکی اضافه نشده است")

                            }


                        } else if (throwable != null) {
                            // Reached only when there is no response. If both response and
                            // throwable are null, the callback does nothing beyond hiding the
                            // loader.
                            ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(throwable))
                        }
                    }
                })

    }


    /**
     * Sends both the user's own card number and the new card number, each encrypted with
     * cryptUtilParameter. No loading indicator is shown while the request runs.
     */
    private fun addCard(bankcard: String) {
        val requestList: MutableList<AbstractMap.SimpleEntry<String, String>> = mutableListOf(
                AbstractMap.SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray())),
                AbstractMap.SimpleEntry("bankcard", App.cryptUtilParameter.encrypt(bankcard.toByteArray())))
        val headerList: MutableList<AbstractMap.SimpleEntry<String, String>> = mutableListOf(
                AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
                AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())))

        ksoapUtil.sendRequest("http://soapservice.example/AddNewBankCard",
                "AddNewBankCard",
                requestList,
                headerList,
                object : SoapListener {
                    override fun onResponse(response: String?, throwable: Throwable?) {
                        if (response != null) {

                            // This reply carries a plain String as its data, not a card list.
                            val responseType = object : TypeToken<ServiceResponseModel<String>>() {}.type
                            val responseModel: ServiceResponseModel<String>? = Gson().fromJson(response, responseType)

                            // On success the new card is added locally instead of reloading from
                            // the server. For example, entering a 16-digit number appends
                            // CardModel("1", that number).
                            if (responseModel!!.status) {
                                // As the loaded pages do: the list is shown again in place of an empty-list message
                                internetListLoader.showLoading(true)
                                (internetListLoader.adapter as RecyclerViewAdapter<CardModel>).addItems(mutableListOf(CardModel("1", bankcard)))
                                internetListLoader.showLoading(false)

                            } else if (responseModel.code.equals("205", ignoreCase = true))
                                // A code of "205", compared without regard to case, shows the
                                // server's own message instead of the fixed one.
                                ToastUtil.showToast(activity, responseModel.msg);
                            else if (!responseModel.status)
                                ToastUtil.showToast(activity, "کارت اضافه نشد")


                        } else if (throwable != null) {
                            // Shows a readable message for a transport failure reported by
                            // ksoapUtil.
                            ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(throwable))
                        }
                    }
                })

    }


}
