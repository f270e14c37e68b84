/*
 * Shows a paged list of card transactions for a start and end date, with both dates editable
 * through Persian date pickers. On view creation it injects its dependencies, sets the default
 * range, wires the back button and two date pickers, and builds an InternetListLoader that calls
 * getItems for each page. getItems sends the date range, card number and page to a SOAP service,
 * then hands the parsed rows back to the loader's adapter. Picking either date clears the list and
 * starts loading again with the new range.
 */
package com.dorsaza.app.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.date.PersianDateUtils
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
import com.dorsaza.app.data.model.TransactionModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.TransactionAdapter
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import java.util.AbstractMap
import java.util.Calendar
import javax.inject.Inject

class TransactionFragment : BaseFragment() {

    /**
     * Filled by the injection in onViewCreated, so it must not be read before that call.
     */
    @Inject
    lateinit var userUtil: UserUtil

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    var persianDateUtils = PersianDateUtils()

    lateinit var internetListLoader: InternetListLoader
    /**
     * Shared by both pickers: the start picker opens on this date, and it is replaced by whatever
     * calendar the user selects.
     */
    var lastStartCalendar = PersianCalendar()
    var lastEndCalendar = PersianCalendar()
    lateinit var picker: PersianDatePickerDialog
    /**
     * The formatted dates actually sent as startdate and enddate; they are kept in step with the
     * two calendars and the two date labels.
     */
    var startDate = ""
    var endDate = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_transaction_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection runs here rather than in onCreate, so userUtil and ksoapUtil become usable
        // only from this point, before the first load below.
        App.daggerApplicationComponent.inject(this)


        // start one day before today
        lastStartCalendar.add(Calendar.DATE, -1)
        // Only the start calendar is shifted, so the first request covers the span from one day
        // back up to the end calendar's date, and both labels show those values.
        startDate = persianDateUtils.PersianDateGetString(lastStartCalendar)
        endDate = persianDateUtils.PersianDateGetString(lastEndCalendar)

        requireView().findViewById<TextView>(R.id.tvStartDate).setText(
            persianDateUtils.PersianDateGetString(
                lastStartCalendar
            )
        )

        requireView().findViewById<TextView>(R.id.tvEndDate).setText(
            persianDateUtils.PersianDateGetString(
                lastEndCalendar
            )
        )


        // Leaves the screen through the hosting BaseActivity, so this fragment assumes it is
        // hosted by one.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as BaseActivity).popFragment()
            }

        })

        requireView().findViewById<LinearLayout>(R.id.llStartDate).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // A new dialog is built on every click, so the picker field always holds the most
                // recently opened dialog.
                picker = PersianDatePickerDialog(activity)
                    .setPositiveButtonString("اعمال")
                    .setNegativeButton("انصراف")
                    .setTodayButton("امروز")
                    .setTodayButtonVisible(true)
                    .setInitDate(lastStartCalendar)
                    .setMinYear(1395)
                    .setMaxYear(1410)
                    .setActionTextColor(Color.GRAY)
                    .setListener(object : Listener {
                        override fun onDateSelected(persianCalendar: PersianCalendar) {
                            // The calendar and the string are updated together so that the next
                            // picker opens on the chosen date and the next request sends it.
                            lastStartCalendar = persianCalendar
                            startDate = persianDateUtils.PersianDateGetString(persianCalendar)

                            requireView().findViewById<TextView>(R.id.tvStartDate)
                                .setText(startDate)

                            // Existing rows are cleared before loading again, so rows from the old
                            // range are not mixed with rows from the new one.
                            internetListLoader.resetAdapterItems()
                            // internetListLoader is a lateinit that is assigned later in
                            // onViewCreated; that is fine here because this runs only after a
                            // click.
                            internetListLoader.startLoadItems()
                        }

                        override fun onDisimised() {
                        }
                    })
                picker.show()

            }
        })

        requireView().findViewById<LinearLayout>(R.id.llEndDate).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                picker = PersianDatePickerDialog(activity)
                    .setPositiveButtonString("اعمال")
                    .setNegativeButton("انصراف")
                    .setTodayButton("امروز")
                    .setTodayButtonVisible(true)
                    .setInitDate(lastEndCalendar)
                    .setMinYear(1395)
                    .setMaxYear(1420)
                    .setActionTextColor(Color.GRAY)
                    .setListener(object : Listener {
                        override fun onDateSelected(persianCalendar: PersianCalendar) {
                            // Mirrors the start picker, but it updates the end calendar, the end
                            // string and the end label.
                            lastEndCalendar = persianCalendar
                            endDate = persianDateUtils.PersianDateGetString(persianCalendar)

                            requireView().findViewById<TextView>(R.id.tvEndDate)
                                .setText(endDate)

                            internetListLoader.resetAdapterItems()
                            internetListLoader.startLoadItems()
                        }

                        override fun onDisimised() {
                        }
                    })
                picker.show()

            }
        })

        // Starts empty; rows arrive only through addItems in getItems' response callback.
        val adapter = TransactionAdapter<TransactionModel>(context, java.util.ArrayList())
        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The page size of 8 given here matches the count parameter that getItems sends, so each
        // request asks for one loader page.
        internetListLoader = object : InternetListLoader(
            context!!,
            requireView().findViewById<LinearLayout>(R.id.llList),
            ListModel.RecyclerView,
            adapter,
            8,
            object : OnLoadList {
                // Only the page number is forwarded; getItems sends its own fixed count, so
                // itemCountInPage is not used.
                override fun onLoad(page: Int, itemCountInPage: Int) {
                    getItems(page)
                }
            }
        ) {
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.layoutManager = linearLayoutManager
            }

            override fun setListViewSettings(listView: ListView) {
            }
        }

        // Triggers the first onLoad, which is how the first getItems call happens.
        internetListLoader.startLoadItems()
    }


    /**
     * Builds the request for one page of the current date range and appends the result to the
     * loader's adapter asynchronously.
     */
    fun getItems(page: Int) {

        // The card number is encrypted with the parameter cipher, and the !! means a user with a
        // null cardnum throws here before any request is sent.
        val params = mutableListOf(
            AbstractMap.SimpleEntry(
                "cardnum",
                App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray())
            ),
            AbstractMap.SimpleEntry("startdate", startDate),
            AbstractMap.SimpleEntry("enddate", endDate),
            AbstractMap.SimpleEntry("page", page.toString()),
            AbstractMap.SimpleEntry("count", "8")
        )

        // Both header values are encrypted with the separate header cipher.
        val headers = mutableListOf(
            AbstractMap.SimpleEntry(
                "Username",
                App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
            ),
            AbstractMap.SimpleEntry(
                "Password",
                App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
            )

        )


        // The loading indicator is shown before sending, and the callback hides it before checking
        // the outcome.
        internetListLoader.showLoading(true)
        ksoapUtil.sendRequest(
            "http://webservice.example/getCardTransaction",
            "getCardTransaction",
            params,
            headers,
            object : SoapListener {
                override fun onResponse(response: String?, throwable: Throwable?) {
                    internetListLoader.showLoading(false)
                    // A non-null response takes priority, so the throwable is consulted only when
                    // the response is null; if both are null, nothing further happens.
                    if (response != null) {
                        val list =
                            Gson().fromJson<List<TransactionModel>>(
                                response,
                                object : TypeToken<List<TransactionModel>>() {}.type
                            )

                        // A non-empty page is appended to the rows already shown, so later pages
                        // accumulate.
                        if (list != null && list.size > 0) {
                            (internetListLoader.adapter as TransactionAdapter<TransactionModel>).addItems(
                                list.toMutableList()
                            )
                        } else {
                            // An empty result shows the fixed empty message only on the first
                            // page, so running out of rows on a later page leaves the current list
                            // untouched.
                            if (internetListLoader.page == 1) {
                                internetListLoader.showListEmpty("تراکنشی موجود نیست")
                            }
                        }
                    } else if (throwable != null) {
                        // Errors are reported only as a toast, and the list keeps whatever rows it
                        // already had.
                        ToastUtil.showToast(
                            activity,
                            ExceptionUtil.getExceptionMessage(throwable)
                        )
                    }
                }
            })
    }

}
