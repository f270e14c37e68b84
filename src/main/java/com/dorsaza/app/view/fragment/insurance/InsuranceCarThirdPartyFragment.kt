/*
 * Shows a car third-party insurance search form. The brand, model and finance coverage spinners
 * are filled from ServiceApi, while the make year, discount year and car usage lists are built
 * locally. Picking a brand starts a model fetch for that brand id, and the date picker stores the
 * last insurance date in lastFinance. The search button checks the form, then getThirdPartyList
 * sends the selected values, parses the raw reply with Gson and puts the results into the
 * InternetListLoader's adapter. Every network callback returns early once the fragment's view is
 * gone, since each one reaches views through requireView().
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
import com.hj.hjcommon.interfaces.SpinnerItemClickListener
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
import com.dorsaza.app.data.model.insurance.request.CarThirdPartyModel
import com.dorsaza.app.data.model.insurance.response.CarBrandModel
import com.dorsaza.app.data.model.insurance.response.CarFinanceCoverageModel
import com.dorsaza.app.data.model.insurance.response.CarModelModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.adapter.insurance.InsuranceCarThirdPartyAdapter
import com.dorsaza.app.view.fragment.BaseFragment
import com.dorsaza.app.web.api.ServiceApi
import com.suke.widget.SwitchButton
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
 * Keeps form state between callbacks: the picked date lives in lastStartCalendar and lastFinance,
 * and the result list lives in internetListLoader.
 */
class InsuranceCarThirdPartyFragment : BaseFragment() {
    /**
     * Filled by the Dagger component in onViewCreated. Each request method calls
     * retrofit.create(ServiceApi) on it, so none of them may run before injection.
     */
    @Inject
    lateinit var retrofit: Retrofit

    /**
     * Used by getThirdPartyList to parse the raw response body, both for the result list and for
     * ErrorResponseModel.
     */
    @Inject
    lateinit var gson: Gson

    /**
     * Assigned at the end of onViewCreated. getThirdPartyList resets and refills its adapter, so a
     * search depends on this assignment having run.
     */
    lateinit var internetListLoader: InternetListLoader

    /**
     * Turns the picked PersianCalendar into the string kept in lastFinance.
     */
    var persianDateUtils = PersianDateUtils()
    /**
     * The picker opens on this date. Each picked date replaces it, so reopening the picker shows
     * the last choice.
     */
    var lastStartCalendar = PersianCalendar()
    lateinit var picker: PersianDatePickerDialog

    /**
     * Stays empty until onDateSelected runs, and the search button checks for that. Its value is
     * sent unchanged as a request parameter.
     */
    var lastFinance = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_insurance_car_third_party, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before getBrandList below, which reads the lateinit retrofit field.
        App.daggerApplicationComponent.inject(this)

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                (activity as BaseActivity).popFragment()
            }
        })

        getBrandList()

        requireView().findViewById<Spinner>(R.id.sBrand).setSpinnerTryAgainListener(object : SpinnerTryAgainListener<SpinnerItemModel> {
            override fun onPressTryAgain() {
                getBrandList()
            }
        })

        requireView().findViewById<Spinner>(R.id.sBrand).setSearchable(true)

        // Each brand pick fetches that brand's models and rebinds the model spinner's retry
        // listener to the same id. A retry therefore reloads the models of the brand chosen last.
        requireView().findViewById<Spinner>(R.id.sBrand).spinnerItemClickListener = object : SpinnerItemClickListener {
            override fun <T : SpinnerItemModel> onItemClickListener(item: T, position: Int) {
                getCarModel(item.getId().toString())

                requireView().findViewById<Spinner>(R.id.sModel).setSpinnerTryAgainListener(object : SpinnerTryAgainListener<SpinnerItemModel> {
                    override fun onPressTryAgain() {
                        getCarModel(item.getId().toString())
                    }
                })
            }
        }

        getFinanceCoverageList()

        requireView().findViewById<Spinner>(R.id.sFinanceCoverage).setSpinnerTryAgainListener(object : SpinnerTryAgainListener<SpinnerItemModel> {
            override fun onPressTryAgain() {
                getFinanceCoverageList()
            }
        })

        // The default list is Solar Hijri years 1397 down to 1350, which matches the switch's
        // unchecked state.
        requireView().findViewById<Spinner>(R.id.sMakeYear).setItems(createYears(1397, 1350))

        requireView().findViewById<Spinner>(R.id.sDiscountYear).setItems(createDiscountYear())

        requireView().findViewById<Spinner>(R.id.sCarUsage).setItems(createCarUsageList())

        // Checked: Gregorian years, unchecked: Solar Hijri years
        requireView().findViewById<SwitchButton>(R.id.switch_button).setOnCheckedChangeListener(object : SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(view: SwitchButton, isChecked: Boolean) {
                if (isChecked) {
                    requireView().findViewById<Spinner>(R.id.sMakeYear).setItems(createYears(2018, 1970))
                } else {
                    requireView().findViewById<Spinner>(R.id.sMakeYear).setItems(createYears(1397, 1350))
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.llLastInsurance).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The dialog is rebuilt on every click. It opens at lastStartCalendar and allows
                // years 1310 to 1410.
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
                            // Keeps the calendar for the next opening and its string form. The
                            // string is shown in tvLastFinance and later sent by
                            // getThirdPartyList.
                            override fun onDateSelected(persianCalendar: PersianCalendar) {
                                lastStartCalendar = persianCalendar
                                lastFinance = persianDateUtils.PersianDateGetString(persianCalendar)
                                requireView().findViewById<TextView>(R.id.tvLastFinance).setText(lastFinance)
                            }

                            override fun onDisimised() {

                            }
                        })

                picker.show()
            }
        })

        requireView().findViewById<ProgressButton>(R.id.pbSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Only brand, model and make year are required at this step; the date is checked
                // next through lastFinance.
                if (requireView().findViewById<Spinner>(R.id.sBrand).selectedItem != null &&
                        requireView().findViewById<Spinner>(R.id.sModel).selectedItem != null &&
                        requireView().findViewById<Spinner>(R.id.sMakeYear).selectedItem != null) {

                    // Still the initial value: no last insurance date picked yet
                    if (lastFinance === "") {
                        ToastUtil.showToast(activity, "لطفا تاریخ آخرین بیمه را وارد کنید")
                    } else {
                        getThirdPartyList()
                    }
                } else {
                    ToastUtil.showToast(activity, "لطفا همه ی موارد را پر کنید")
                }
            }
        })

        val adapter = InsuranceCarThirdPartyAdapter<CarThirdPartyModel>(context!!)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The page size is 8 and onLoad is empty, so results never arrive through paging;
        // getThirdPartyList writes them into the adapter directly.
        internetListLoader = object : InternetListLoader(context!!, requireView().findViewById<LinearLayout>(R.id.llList), ListModel.RecyclerView, adapter, 8, object : OnLoadList {
            override fun onLoad(page: Int, itemCountInPage: Int) {
            }
        }) {
            // Turns off nested scrolling and installs the vertical layout manager built above.
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {
                recyclerView.setNestedScrollingEnabled(false)
                recyclerView.setLayoutManager(layoutManager)
            }

            override fun setListViewSettings(listView: ListView) {
            }
        }

        // Load-more is switched off before loading starts, since all results come in one response.
        internetListLoader.deactiveLoadigMore()

        internetListLoader.startLoadItems()
    }

    /**
     * Builds items counting down from end to start, both included. For example, createYears(1397,
     * 1350) gives 48 items from "1397" to "1350", and an end below start gives an empty list.
     * Every item has id 1, so only the text tells years apart; that is why getThirdPartyList sends
     * getText() for the make year.
     */
    fun createYears(end: Int, start: Int): List<SpinnerItemModel> {
        val list = mutableListOf<SpinnerItemModel>()

        if (end >= start) {
            for (x in end downTo start) {
                list.add(SpinnerItemModel(1, x.toString(), 0))
            }
        }

        return list
    }

    /**
     * Ids 1 to 10 are what getThirdPartyList sends for the discount year; the text is for display
     * only.
     */
    fun createDiscountYear(): List<SpinnerItemModel> {
        val list = mutableListOf<SpinnerItemModel>()

        list.add(SpinnerItemModel(1, "فاقد بیمه نامه", 0))
        list.add(SpinnerItemModel(2, "حق بیمه پایه", 0))
        list.add(SpinnerItemModel(3, "یکسال تخفیف", 0))
        list.add(SpinnerItemModel(4, "دو سال تخفیف", 0))
        list.add(SpinnerItemModel(5, "سه سال تخفیف", 0))
        list.add(SpinnerItemModel(6, "چهار سال تخفیف", 0))
        list.add(SpinnerItemModel(7, "پنج سال تخفیف", 0))
        list.add(SpinnerItemModel(8, "شش سال تخفیف", 0))
        list.add(SpinnerItemModel(9, "هفت سال تخفیف", 0))
        list.add(SpinnerItemModel(10, "هشت سال تخفیف", 0))

        return list
    }

    /**
     * Ids 1 to 4 are what getThirdPartyList sends as the car usage value.
     */
    fun createCarUsageList(): List<SpinnerItemModel> {
        val list = mutableListOf<SpinnerItemModel>()

        list.add(SpinnerItemModel(1, "شخصی", 0))
        list.add(SpinnerItemModel(2, "تاکسی شهری", 0))
        list.add(SpinnerItemModel(3, "تاکسی بین شهری", 0))
        list.add(SpinnerItemModel(4, "عمومی", 0))

        return list
    }

    /**
     * Shows the spinner's loading state, then fills the spinner from the reply. Each brand's id is
     * parsed to an int and its name becomes the item text.
     */
    fun getBrandList() {
        requireView().findViewById<Spinner>(R.id.sBrand).setLoading(true)

        val api = retrofit.create(ServiceApi::class.java)

        api.getCarBrandList().enqueue(object : Callback<ServiceResponseModel<List<CarBrandModel>>> {
            override fun onResponse(call: Call<ServiceResponseModel<List<CarBrandModel>>>, response: Response<ServiceResponseModel<List<CarBrandModel>>>) {
                // A reply can arrive after the view is destroyed, and requireView() would then
                // throw IllegalStateException.
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sBrand).setLoading(false)

                if (response.body() != null) {
                    // When status is false, the loading state is cleared but no items and no
                    // failed state are set.
                    if (response.body()!!.status) {
                        val list = mutableListOf<SpinnerItemModel>()

                        for (model in response.body()!!.data!!) {
                            list.add(SpinnerItemModel(Integer.valueOf(model.id), model.name, 0))
                        }

                        requireView().findViewById<Spinner>(R.id.sBrand).setItems(list)
                    }
                } else if (response.errorBody() != null) {
                    // Only a non-null error body puts the spinner in its failed state, from which
                    // the try-again listener set in onViewCreated reloads the list.
                    requireView().findViewById<Spinner>(R.id.sBrand).setLoadingFailed()
                }
            }

            override fun onFailure(call: Call<ServiceResponseModel<List<CarBrandModel>>>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sBrand).setLoadingFailed()
            }
        })
    }

    /**
     * Same flow as getBrandList, except that each item's text is the coverage price. The selected
     * id is later sent as the finance coverage value.
     */
    fun getFinanceCoverageList() {
        requireView().findViewById<Spinner>(R.id.sFinanceCoverage).setLoading(true)

        val api = retrofit.create(ServiceApi::class.java)

        api.getFinanceCoverage().enqueue(object : Callback<ServiceResponseModel<List<CarFinanceCoverageModel>>> {
            override fun onResponse(call: Call<ServiceResponseModel<List<CarFinanceCoverageModel>>>, response: Response<ServiceResponseModel<List<CarFinanceCoverageModel>>>) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sFinanceCoverage).setLoading(false)

                if (response.body() != null) {
                    if (response.body()!!.status) {
                        val list = mutableListOf<SpinnerItemModel>()

                        for (model in response.body()!!.data!!) {
                            list.add(SpinnerItemModel(Integer.valueOf(model.id), model.price, 0))
                        }

                        requireView().findViewById<Spinner>(R.id.sFinanceCoverage).setItems(list)
                    }
                } else if (response.errorBody() != null) {
                    requireView().findViewById<Spinner>(R.id.sFinanceCoverage).setLoadingFailed()
                }
            }

            override fun onFailure(call: Call<ServiceResponseModel<List<CarFinanceCoverageModel>>>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sFinanceCoverage).setLoadingFailed()
            }
        })
    }

    /**
     * Loads the models of the brand with the given id into sModel. It is called when a brand is
     * picked and when the model spinner's retry is pressed.
     */
    fun getCarModel(id: String) {
        requireView().findViewById<Spinner>(R.id.sModel).setLoading(true)

        val api = retrofit.create(ServiceApi::class.java)

        api.getCarModelList(id).enqueue(object : Callback<ServiceResponseModel<List<CarModelModel>>> {
            override fun onResponse(call: Call<ServiceResponseModel<List<CarModelModel>>>, response: Response<ServiceResponseModel<List<CarModelModel>>>) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sModel).setLoading(false)

                if (response.body() != null) {
                    if (response.body()!!.status) {
                        val list = mutableListOf<SpinnerItemModel>()

                        for (model in response.body()!!.data!!) {
                            list.add(SpinnerItemModel(Integer.valueOf(model.id), model.name, 0))
                        }

                        requireView().findViewById<Spinner>(R.id.sModel).setItems(list)
                    }
                } else if (response.errorBody() != null) {
                    requireView().findViewById<Spinner>(R.id.sModel).setLoadingFailed()
                }
            }

            override fun onFailure(call: Call<ServiceResponseModel<List<CarModelModel>>>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sModel).setLoadingFailed()
            }
        })
    }

    /**
     * Resets the loader's adapter items before sending. Results are set again only when a reply
     * with non-empty data arrives.
     */
    fun getThirdPartyList() {
        internetListLoader.resetAdapterItems()

        requireView().findViewById<ProgressButton>(R.id.pbSearch).setLoading(true)

        val api = retrofit.create(ServiceApi::class.java)

        // Parameter order is model id, make year text, discount id, coverage id, lastFinance, then
        // usage id.
        api.getThirdPartyList(
                requireView().findViewById<Spinner>(R.id.sModel).selectedItem!!.getId().toString(),
                requireView().findViewById<Spinner>(R.id.sMakeYear).selectedItem!!.getText(),
                requireView().findViewById<Spinner>(R.id.sDiscountYear).selectedItem!!.getId().toString(),
                requireView().findViewById<Spinner>(R.id.sFinanceCoverage).selectedItem!!.getId().toString(),
                lastFinance,
                requireView().findViewById<Spinner>(R.id.sCarUsage).selectedItem!!.getId().toString()
        ).enqueue(object : Callback<ResponseBody> {
            // The body arrives as a raw ResponseBody, so it is parsed here with Gson rather than
            // by a converter.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) return
                requireView().findViewById<ProgressButton>(R.id.pbSearch).setLoading(false)

                val retrofitUtil = RetrofitUtil(response, this, call)

                // An anonymous TypeToken subclass keeps the generic list type that a plain class
                // literal would lose to erasure.
                val objectToken = object : TypeToken<ServiceResponseModel<List<CarThirdPartyModel>>>() {

                }

                try {
                    // The success path needs both checks to pass. On a Gson error, the same string
                    // is parsed as ErrorResponseModel and its message is shown.
                    if (!retrofitUtil.responseHasNullError()) {
                        if (!retrofitUtil.hasGsonError(gson, objectToken.type)) {
                            val responseObject = gson.fromJson<ServiceResponseModel<List<CarThirdPartyModel>>>(retrofitUtil.getResponseString(), objectToken.type)

                            // Non-empty data replaces the adapter items; null or empty data only
                            // shows a toast.
                            if (responseObject.data != null && responseObject.data!!.size > 0) {
                                (internetListLoader.adapter as InsuranceCarThirdPartyAdapter<CarThirdPartyModel>).items = responseObject.data!!.toMutableList()
                            } else {
                                ToastUtil.showToast(activity, "نتیجه ای یافت نشد")
                            }
                        } else {
                            val errorResponseObject = gson.fromJson<ErrorResponseModel>(retrofitUtil.getResponseString(), object : TypeToken<ErrorResponseModel>() {

                            }.type)

                            ToastUtil.showToast(activity, errorResponseObject.data!!.message!!)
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

            // Clears the button's loading state and shows the throwable's message as a toast.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<ProgressButton>(R.id.pbSearch).setLoading(false)

                ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(t))
            }
        })
    }
}
