/*
 * Builds a travel-insurance search screen and shows the matching plans in a list. The country and
 * trip-duration spinners are filled from two server requests, the amount spinner comes from a
 * fixed local list, and the birthday is picked in a Persian date dialog. The picker stores the
 * birthday and the last chosen calendar in fields, and the search button reads them later. The
 * search button checks that every input is set, calls getTravelList, and parses the raw response
 * into TravelModel items for the list loader's adapter. Each async callback returns early once the
 * fragment's view is gone.
 */
package com.dorsaza.app.view.fragment.insurance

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
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.interfaces.SpinnerTryAgainListener
import com.hj.hjcommon.models.SpinnerItemModel
import com.hj.hjcommon.utils.date.PersianDateUtils
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ErrorResponseModel
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.utils.internet.retrofit.RetrofitUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.spinner.Spinner
import com.hj.hjinternetviewer.InternetListLoader
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.insurance.request.TravelModel
import com.dorsaza.app.data.model.insurance.response.CountryModel
import com.dorsaza.app.data.model.insurance.response.TimeOfTravelModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.insurance.InsuranceTravelAdapter
import com.dorsaza.app.view.fragment.BaseFragment
import com.dorsaza.app.web.api.ServiceApi

import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar

import java.io.IOException

import javax.inject.Inject

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Keeps its search inputs in spinner selections and in the birthday fields, and keeps results only
 * in the list loader's adapter.
 */
class InsuranceTravelFragment : BaseFragment() {
    /**
     * Injected in onViewCreated, so any use before that injection throws because the property is
     * lateinit.
     */
    @Inject
    lateinit var retrofit: Retrofit

    @Inject
    lateinit var gson: Gson

    /**
     * Assigned at the end of onViewCreated; getTravelList reads its adapter, which works because
     * the search button can only be pressed after the view is set up.
     */
    lateinit var internetListLoader: InternetListLoader
    lateinit var picker: PersianDatePickerDialog
    var persianDateUtils = PersianDateUtils()
    /**
     * Holds the date picked last, so reopening the picker starts from that date and not from the
     * initial one.
     */
    var lastStartCalendar = PersianCalendar()
    /**
     * Stays an empty string until a date is picked; the search click blocks the request while it
     * is empty, and getTravelList sends it unchanged.
     */
    var birthday = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_insurance_travel, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Has to run before getCountryList and getTimeOfTravel below, because both use the
        // injected retrofit.
        App.daggerApplicationComponent.inject(this)

        this.requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as BaseActivity).popFragment()
            }

        })
        // Fires once when the view is created; the spinner's try-again listener repeats the same
        // request after a failure.
        getCountryList()
        this.requireView().findViewById<Spinner>(R.id.sCountry).setSpinnerTryAgainListener(object : SpinnerTryAgainListener<SpinnerItemModel> {
            override fun onPressTryAgain() {
                getCountryList()
            }

        })

        getTimeOfTravel()
        this.requireView().findViewById<Spinner>(R.id.sTimeOfTravel).setSpinnerTryAgainListener(object : SpinnerTryAgainListener<SpinnerItemModel> {
            override fun onPressTryAgain() {
                getTimeOfTravel()
            }

        })
        // Needs no network, so the amount spinner is ready at once, unlike the other two.
        this.requireView().findViewById<Spinner>(R.id.sMoney).setItems(createMoneyList())

        this.requireView().findViewById<LinearLayout>(R.id.llBirthday).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Builds a new dialog on every click, limited to years 1310 through 1410 and
                // opened at lastStartCalendar.
                picker = PersianDatePickerDialog(activity)
                    .setPositiveButtonString("اعمال")
                    .setNegativeButton("انصراف")
                    .setTodayButton("امروز")
                    .setTodayButtonVisible(true)
                    .setInitDate(lastStartCalendar)
                    .setMinYear(1310)
                    .setMaxYear(1410)

                    .setActionTextColor(Color.GRAY)
                    .setListener(object : Listener {
                        // Saves the calendar for the next opening and formats it into the birthday
                        // string shown in tvBirthday.
                        override fun onDateSelected(persianCalendar: PersianCalendar) {
                            lastStartCalendar = persianCalendar
                            birthday = persianDateUtils.PersianDateGetString(persianCalendar)
                            requireView().findViewById<TextView>(R.id.tvBirthday).text = birthday

                        }

                        // Closing without choosing a date keeps the earlier birthday and label.
                        override fun onDisimised() {
                        }
                    })

                picker.show()
            }

        })


        requireView().findViewById<ProgressButton>(R.id.pbSearch).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // All three selections are checked before the birthday, so the general fill-all
                // message wins when a spinner is empty even if the birthday is missing too.
                if (requireView().findViewById<Spinner>(R.id.sCountry).selectedItem!=null&&requireView().findViewById<Spinner>(R.id.sTimeOfTravel).selectedItem!=null&&requireView().findViewById<Spinner>(R.id.sMoney).selectedItem!=null){
                    if (birthday==""){
                        ToastUtil.showToast(activity,"لطفا تاریخ تولد را وارد کنید")
                        return
                    }
                    getTravelList()
                }else{
                    ToastUtil.showToast(activity,"لطفا همه ی موارد را پر کنید")
                }
            }

        })
        val layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        // Wraps llList in a RecyclerView with an InsuranceTravelAdapter; onLoad is empty, so the
        // loader never fetches pages, and items only arrive when getTravelList assigns them.
        internetListLoader = object : InternetListLoader(
            context!!,
            requireView().findViewById<LinearLayout>(R.id.llList),
            ListModel.RecyclerView,
            InsuranceTravelAdapter<TravelModel>(
                activity
            ),
            8,
            object : OnLoadList {
                override fun onLoad(page: Int, itemCountInPage: Int) {

                }
            }) {
            // Gives the recycler the vertical, non-reversed layout manager built above.
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.setLayoutManager(layoutManager)
            }

            override fun setListViewSettings(listView: ListView) {
            }

        }

        // Paging is turned off before starting, so the loader does not request more items while
        // the list waits for a search.
        internetListLoader.deactiveLoadigMore()
        internetListLoader.startLoadItems()
    }

    /**
     * Every entry has id 1, so only the text tells them apart; getTravelList sends the text, so
     * choosing "30000" sends "30000" as the amount.
     */
    fun createMoneyList(): List<SpinnerItemModel> {
        var list = ArrayList<SpinnerItemModel>()
        list.add(SpinnerItemModel(1, "10000", 0));
        list.add(SpinnerItemModel(1, "15000", 0));
        list.add(SpinnerItemModel(1, "30000", 0));
        list.add(SpinnerItemModel(1, "50000", 0));
        list.add(SpinnerItemModel(1, "60000", 0));
        return list
    }

    /**
     * Marks the spinner as loading and sends the request asynchronously; Retrofit delivers the
     * callbacks on the main thread, which is where the spinner is updated.
     */
    fun getCountryList(){
        requireView().findViewById<Spinner>(R.id.sCountry).setLoading(true)
        var serviceApi = retrofit.create(ServiceApi::class.java)
        var call = serviceApi.getCountryList()
        call.enqueue(object : Callback<ServiceResponseModel<List<CountryModel>>> {
            override fun onFailure(call: Call<ServiceResponseModel<List<CountryModel>>>, t: Throwable) {
                // Skips the update if the view was destroyed while the request was pending, since
                // requireView would throw.
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sCountry).setLoadingFailed()
            }

            override fun onResponse(call: Call<ServiceResponseModel<List<CountryModel>>>, response: Response<ServiceResponseModel<List<CountryModel>>>) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sCountry).setLoading(false)
                // Only the country spinner is made searchable.
                requireView().findViewById<Spinner>(R.id.sCountry).setSearchable(true)
                    // A body whose status is false ends the loading state without setting any
                    // items; only an error body switches the spinner to its failed state with
                    // try-again.
                    if (response.body()!=null){
                        if(response.body()!!.status){
                        var list=ArrayList<SpinnerItemModel>()
                            for (item in response.body()!!.data!!){
                                // The server id is converted with toInt for SpinnerItemModel, and
                                // the trailing 0 is passed for every item.
                                list.add(SpinnerItemModel(item.id.toInt(), item.name,0))
                            }
                        requireView().findViewById<Spinner>(R.id.sCountry).setItems(list)
                    }
                }else if (response.errorBody()!=null){
                    requireView().findViewById<Spinner>(R.id.sCountry).setLoadingFailed()
                }
            }
        })
    }
    /**
     * Follows the same request, guard and mapping steps as getCountryList for the trip-duration
     * spinner, but leaves it non-searchable.
     */
    fun getTimeOfTravel(){
        requireView().findViewById<Spinner>(R.id.sTimeOfTravel).setLoading(true)
        var serviceApi = retrofit.create(ServiceApi::class.java)
        var call = serviceApi.getTimeOfTravel()
        call.enqueue(object : Callback<ServiceResponseModel<List<TimeOfTravelModel>>> {
            override fun onFailure(call: Call<ServiceResponseModel<List<TimeOfTravelModel>>>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sTimeOfTravel).setLoadingFailed()
            }

            override fun onResponse(call: Call<ServiceResponseModel<List<TimeOfTravelModel>>>, response: Response<ServiceResponseModel<List<TimeOfTravelModel>>>) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sTimeOfTravel).setLoading(false)
                if (response.body()!=null){
                    if(response.body()!!.status){
                        var list=ArrayList<SpinnerItemModel>()
                        for (item in response.body()!!.data!!){
                            list.add(SpinnerItemModel(item.id.toInt(), item.name,0))
                        }
                        requireView().findViewById<Spinner>(R.id.sTimeOfTravel).setItems(list)
                    }
                }else if (response.errorBody()!=null){
                    requireView().findViewById<Spinner>(R.id.sTimeOfTravel).setLoadingFailed()
                }
            }
        })
    }
    /**
     * Clears old results first, so a failed or empty search never leaves earlier plans on screen.
     */
    fun getTravelList(){
        internetListLoader.resetAdapterItems()
        requireView().findViewById<ProgressButton>(R.id.pbSearch).setLoading(true)
        val service = retrofit.create(ServiceApi::class.java)
        // The non-null assertions depend on the click handler having checked all three selections;
        // country and duration are sent as ids and the amount as its text.
        val call = service.getInsuranceTravel(requireView().findViewById<Spinner>(R.id.sCountry).selectedItem!!.getId().toString(),requireView().findViewById<Spinner>(R.id.sTimeOfTravel).selectedItem!!.getId().toString(),requireView().findViewById<Spinner>(R.id.sMoney).selectedItem!!.getText(),birthday)
        // Asks for a raw ResponseBody, so success and error shapes are told apart by parsing the
        // body by hand below.
        call.enqueue(object : Callback<ResponseBody> {
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<ProgressButton>(R.id.pbSearch).setLoading(false)
                // The button leaves its loading state before the toast, so the user can search
                // again.
                ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(t) )

            }

            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) return
                requireView().findViewById<ProgressButton>(R.id.pbSearch).setLoading(false)
                // Wraps the response, this callback and the call, and gives the null check, the
                // parse check and the body string used below.
                val retrofitUtil = RetrofitUtil(response, this, call)
                val responseType =
                    object : TypeToken<ServiceResponseModel<List<TravelModel>>>() {

                    }.getType()
                try {
                    if (!retrofitUtil.responseHasNullError()) {
                        // If the body does not parse as a TravelModel list, it is parsed again as
                        // ErrorResponseModel and only its message is shown.
                        if (!retrofitUtil.hasGsonError(gson,responseType)) {
                            val responseModel = gson.fromJson<ServiceResponseModel<List<TravelModel>>>(retrofitUtil.getResponseString(),responseType)
                            // A non-empty list replaces the adapter items; null or empty data
                            // shows a no-results toast, leaving the list empty after the reset
                            // above.
                            if (responseModel.data != null&&responseModel.data!!.size>0) {
                                (internetListLoader.adapter as InsuranceTravelAdapter<TravelModel>).items = (
                                    responseModel.data!!.toMutableList()
                                )
                            } else {
                                ToastUtil.showToast(activity, "نتیجه ای یافت نشد")
                            }
                        } else {
                            val errorType = object : TypeToken<ErrorResponseModel>() {

                            }.type
                            val errorResponseModel = gson.fromJson<ErrorResponseModel>(retrofitUtil.responseString,errorType)
                            ToastUtil.showToast(
                                activity, errorResponseModel.data?.message
                            )
                        }
                    } else {
                        response.errorBody()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JsonSyntaxException) {
                    ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(e))
                }
            }
        })
    }
    }
