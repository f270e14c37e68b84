/*
 * Runs a car third-party insurance registration form: the user picks a province and city from
 * server-loaded spinners, fills in contact fields and attaches four photos, then submits.
 * onViewCreated wires the buttons and loads provinces, and choosing a province loads its cities
 * through getCityList. Each photo button opens createMenu, which starts a camera or gallery
 * activity, and onActivityResult stores the result in one of the four File fields. Submit
 * validates the fields and checks that those files exist. A background task then encodes the
 * images and calls register, whose callback opens the returned payment link. The submit button's
 * loading state is shared by the click handler, the background task and register's callbacks.
 */
package com.dorsaza.app.view.fragment.insurance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.interfaces.SpinnerItemClickListener
import com.hj.hjcommon.interfaces.SpinnerTryAgainListener
import com.hj.hjcommon.models.SpinnerItemModel
import com.hj.hjcommon.utils.DirectoryUtil
import com.hj.hjcommon.utils.Intent.IntentUtils
import com.hj.hjcommon.utils.file.PathFromUri
import com.hj.hjcommon.utils.image.ImageUtils
import com.hj.hjcommon.utils.NationalCodeUtils
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ErrorResponseModel
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.utils.internet.retrofit.RetrofitUtil
import com.hj.hjcommon.utils.permission.PermissionUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjcommon.view.widget.spinner.Spinner
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.insurance.response.CityModel
import com.dorsaza.app.data.model.insurance.response.StateModel
import com.dorsaza.app.data.model.insurance.response.TravelRegisterModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.fragment.BaseFragment
import com.dorsaza.app.web.WebConstants
import com.dorsaza.app.web.api.ServiceApi

import ir.hamsaa.persiandatepicker.PersianDatePickerDialog

import java.io.File
import java.io.IOException

import javax.inject.Inject

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

class InsuranceCarThirdPartyRegisterFragment : BaseFragment() {

    /**
     * Retrofit and Gson are filled by the Dagger injection in onViewCreated, so nothing may use
     * them before that call.
     */
    @Inject
    lateinit var retrofit: Retrofit

    @Inject
    lateinit var gson: Gson

    lateinit var picker: PersianDatePickerDialog

    /**
     * These are the four photo files that submit reads. onActivityResult replaces each one when a
     * picked or captured image is accepted.
     */
    lateinit var fNationalCodePicAddress: File
    lateinit var fCarCardTopPicAddress: File
    lateinit var fCarCardBottomPicAddress: File
    lateinit var fInsurancePicAddress: File

    /**
     * Wraps permission checks and requests for this fragment; createMenu consults it before
     * launching the camera or gallery.
     */
    var permissionUtil = PermissionUtil(PermissionUtil.ViewType.Fragment, 1233)

    /**
     * Each value is the request code passed to startActivityForResult and also, minus one, the
     * index into createMenu's file-name array, so 1 maps to national.jpg and 4 to insurance.jpg.
     * Changing one value affects both uses.
     */
    var REQUEST_NATIONALCODEPIC = 1
    var REQUEST_CARCARDTOPPIC = 2
    var REQUEST_CARCARDBOTTOMPIC = 3
    var REQUEST_INSURANCEPIC = 4

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_insurance_car_third_party_register, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The "id" argument is forwarded to register as redisId, which requires it to be non-null.
        val id = arguments!!.getString("id")

        // Injection must run before getProvinceList below, which uses the injected retrofit.
        App.daggerApplicationComponent.inject(this)

        // Giving the lateinit file fields a value here lets submit call exists() on them before
        // any image is picked, without an UninitializedPropertyAccessException.
        fNationalCodePicAddress = File("")
        fCarCardTopPicAddress = File("")
        fCarCardBottomPicAddress = File("")
        fInsurancePicAddress = File("")

        // Each photo button passes its own request code, so the result and the camera file name
        // land in the matching field.
        requireView().findViewById<Button>(R.id.bAddNationalCodeImage).setOnClickListener {
            createMenu(it, REQUEST_NATIONALCODEPIC)
        }

        requireView().findViewById<Button>(R.id.bAddCarCardTopImage).setOnClickListener {
            createMenu(it, REQUEST_CARCARDTOPPIC)
        }

        requireView().findViewById<Button>(R.id.bAddCarCardBottomImage).setOnClickListener {
            createMenu(it, REQUEST_CARCARDBOTTOMPIC)
        }

        requireView().findViewById<Button>(R.id.bAddInsuranceImage).setOnClickListener {
            createMenu(it, REQUEST_INSURANCEPIC)
        }

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (this.activity as BaseActivity).popFragment()
        }

        getProvinceList()

        // After setLoadingFailed, this listener reruns the same province request.
        requireView().findViewById<Spinner>(R.id.sProvince).setSpinnerTryAgainListener(object : SpinnerTryAgainListener<SpinnerItemModel>{
            override fun onPressTryAgain() {
                getProvinceList()
            }
        })

        // Selecting a province starts the city request for its id. It also replaces the city
        // spinner's try-again listener with one bound to that same id, so a retry reloads the
        // cities of the currently chosen province.
        requireView().findViewById<Spinner>(R.id.sProvince).spinnerItemClickListener = object : SpinnerItemClickListener {
            override fun <T> onItemClickListener(spinnerItem: T, position: Int) where T: SpinnerItemModel {
                getCityList(spinnerItem.getId())

                val spCity = requireView().findViewById<Spinner>(R.id.sCity)

                spCity.setSpinnerTryAgainListener(object : SpinnerTryAgainListener<SpinnerItemModel>{
                    override fun onPressTryAgain() {
                        getCityList(spinnerItem.getId())
                    }
                })
            }
        }

        requireView().findViewById<ProgressButton>(R.id.pbSubmit).setOnClickListener {
            // The loading flag blocks a second submission while one is running. It is set just
            // before the background work starts and cleared at the top of both register callbacks,
            // or when the background work fails.
            if(requireView().findViewById<ProgressButton>(R.id.pbSubmit).isLoading()) {
                ToastUtil.showToast(this.activity,"در خواست قبلی در حال انجام است")
                return@setOnClickListener
            }

            // selectedItem is null until the user picks an entry. The checks below stop at the
            // first failing field, clear the errors of fields that already passed, and leave later
            // fields untouched.
            val selectedProvince = requireView().findViewById<Spinner>(R.id.sProvince).selectedItem
            val selectedCity = requireView().findViewById<Spinner>(R.id.sCity).selectedItem

            val email = requireView().findViewById<ErrorableEditText>(R.id.eetEmail).text.toString()
            val phone = requireView().findViewById<ErrorableEditText>(R.id.eetPhone).text.toString()
            val mobile = requireView().findViewById<ErrorableEditText>(R.id.eetMobile).text.toString()
            val nationalCode = requireView().findViewById<ErrorableEditText>(R.id.eetNationalCode).text.toString()
            val postalCode = requireView().findViewById<ErrorableEditText>(R.id.eetPostalCode).text.toString()
            val address = requireView().findViewById<ErrorableEditText>(R.id.eetAddress).text.toString()

            if(selectedProvince==null) {
                requireView().findViewById<Spinner>(R.id.sProvince).showError("لطفا استان را انتخاب نمایید")
                return@setOnClickListener
            } else {
                requireView().findViewById<Spinner>(R.id.sProvince).hideError()
            }
            if(selectedCity==null) {
                requireView().findViewById<Spinner>(R.id.sCity).showError("لطفا شهر را انتخاب نمایید")
                return@setOnClickListener
            } else {
                requireView().findViewById<Spinner>(R.id.sCity).hideError()
            }
            // Phone and mobile are only length-checked: 11 or more characters pass, so a
            // 10-character number is rejected.
            if(phone.length<11) {
                requireView().findViewById<ErrorableEditText>(R.id.eetPhone).showError("شماره تلفن صحیح نیست")
                return@setOnClickListener
            } else {
                requireView().findViewById<ErrorableEditText>(R.id.eetPhone).hideError()
            }
            if(mobile.length<11) {
                requireView().findViewById<ErrorableEditText>(R.id.eetMobile).showError("شماره موبایل صحیح نیست")
                return@setOnClickListener
            } else {
                requireView().findViewById<ErrorableEditText>(R.id.eetMobile).hideError()
            }
            // The length test runs first and || short-circuits, so CheckNationalCode only sees
            // inputs of 10 or more characters. register later parses this value with toLong.
            if(nationalCode.length < 10 || !NationalCodeUtils.CheckNationalCode(nationalCode) ) {
                requireView().findViewById<ErrorableEditText>(R.id.eetNationalCode).showError("کد ملی صحیح نیست")
                return@setOnClickListener
            } else {
                requireView().findViewById<ErrorableEditText>(R.id.eetNationalCode).hideError()
            }
            if(postalCode.length<10) {
                requireView().findViewById<ErrorableEditText>(R.id.eetPostalCode).showError("کد پستی صحیح نیست")
                return@setOnClickListener
            } else {
                requireView().findViewById<ErrorableEditText>(R.id.eetPostalCode).hideError()
            }
            if(email.indexOf("@")==-1 || email.indexOf(".")==-1 || email.length<12) {
                requireView().findViewById<ErrorableEditText>(R.id.eetEmail).showError("ایمیل صحیح نیست")
                return@setOnClickListener
            } else {
                requireView().findViewById<ErrorableEditText>(R.id.eetEmail).hideError()
            }
            if(address.length<8) {
                requireView().findViewById<ErrorableEditText>(R.id.eetAddress).showError("آدرس صحیح وارد نشده است")
                return@setOnClickListener
            }

            // Photos are checked after the text fields, in the order national code, car card
            // front, car card back and insurance, each with its own toast.
            if(!fNationalCodePicAddress.exists()) {
                ToastUtil.showToast(context,"لطفا عکس کد ملی را اضافه کنید")
                return@setOnClickListener
            }
            if(!fCarCardTopPicAddress.exists()) {
                ToastUtil.showToast(context,"لطفا عکس روی کارت ماشین را اضافه کنید")
                return@setOnClickListener
            }
            if(!fCarCardBottomPicAddress.exists()) {
                ToastUtil.showToast(context,"لطفا عکس پشت کارت ماشین را اضافه کنید")
                return@setOnClickListener
            }
            if(!fInsurancePicAddress.exists()) {
                ToastUtil.showToast(context,"لطفا عکس بیمه نامه را اضافه کنید")
                return@setOnClickListener
            }

            requireView().findViewById<ProgressButton>(R.id.pbSubmit).setLoading(true)

            // Images are resized and base64-encoded off the main thread before sending
            doAsync {
                try {
                    var imageUtils = ImageUtils()

                    // Each image is sent as a data URI, "data:image/jpg;base64," + base64.
                    var nationalCodePicBase64 = imageUtils.BitMapToBase64String(imageUtils.resizeBitmap(imageUtils.getBitmapFromFile(fNationalCodePicAddress.path)))
                    var fCarCardTopPicBase64 = imageUtils.BitMapToBase64String(imageUtils.resizeBitmap(imageUtils.getBitmapFromFile(fCarCardTopPicAddress.path)))
                    var fCarCardBottomPicBase64 = imageUtils.BitMapToBase64String(imageUtils.resizeBitmap(imageUtils.getBitmapFromFile(fCarCardBottomPicAddress.path)))
                    var fInsurancePicBase64 = imageUtils.BitMapToBase64String(imageUtils.resizeBitmap(imageUtils.getBitmapFromFile(fInsurancePicAddress.path)))

                    // register runs on this background thread and only enqueues the Retrofit call.
                    // Anything it throws synchronously, such as a failed toLong on the national
                    // code, lands in the catch below.
                    register(
                        selectedProvince.getId(), selectedCity.getId(), postalCode, mobile, phone, email, nationalCode,
                        WebConstants.WebimehMarketingCode, address, id, "data:image/jpg;base64,$nationalCodePicBase64", "data:image/jpg;base64,$fCarCardTopPicBase64", "data:image/jpg;base64,$fCarCardBottomPicBase64", "data:image/jpg;base64,$fInsurancePicBase64"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    // The reset uses the view parameter captured from onViewCreated and runs on
                    // the UI thread, because views must be changed there.
                    activity?.runOnUiThread { view.findViewById<ProgressButton>(R.id.pbSubmit).setLoading(false) }
                }
            }

        }

    }

    /**
     * Loads provinces into the province spinner. Both callbacks return early once the fragment's
     * view is gone, since requireView would throw then. A body with status true replaces the
     * items. A false status turns loading off but adds no items. An error body or a network
     * failure marks loading as failed, so the try-again listener can be used.
     */
    private fun getProvinceList() {
        requireView().findViewById<Spinner>(R.id.sProvince).setLoading(true)
        retrofit.create(ServiceApi::class.java).getProvinceList().enqueue(object : Callback<ServiceResponseModel<List<StateModel>>> {
            override fun onResponse(
                call: Call<ServiceResponseModel<List<StateModel>>>,
                response: Response<ServiceResponseModel<List<StateModel>>>
            ) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sProvince).setLoading(false)
                requireView().findViewById<Spinner>(R.id.sProvince).setSearchable(true)
                if (response.body() != null) {
                    val body = response.body()!!
                    if(body.status) {
                        var items = ArrayList<SpinnerItemModel>()
                        for (item in body.data!!) {
                            // Each id goes through Integer.valueOf to build the spinner item, and
                            // the spinner later reports it back as the Int that getCityList takes.
                            items.add(SpinnerItemModel(Integer.valueOf(item.id), item.name, 0))
                        }
                        requireView().findViewById<Spinner>(R.id.sProvince).setItems(items)
                    }
                } else if (response.errorBody() != null) {
                    requireView().findViewById<Spinner>(R.id.sProvince).setLoadingFailed()
                }
            }

            override fun onFailure(call: Call<ServiceResponseModel<List<StateModel>>>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sProvince).setLoadingFailed()
            }

        })
    }

    /**
     * Follows the same flow as getProvinceList, but for the city spinner and the cities of
     * stateId. The province selection and its try-again listener call it.
     */
    fun getCityList(stateId: Int) {
        requireView().findViewById<Spinner>(R.id.sCity).setLoading(true)
        retrofit.create(ServiceApi::class.java).getCityList(stateId).enqueue(object : Callback<ServiceResponseModel<List<CityModel>>> {
            override fun onResponse(
                call: Call<ServiceResponseModel<List<CityModel>>>,
                response: Response<ServiceResponseModel<List<CityModel>>>
            ) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sCity).setLoading(false)
                requireView().findViewById<Spinner>(R.id.sCity).setSearchable(true)
                if (response.body() != null) {
                    val body = response.body()!!
                    if(body.status) {
                        var items = ArrayList<SpinnerItemModel>()
                        for (item in body.data!!) {
                            items.add(SpinnerItemModel(Integer.valueOf(item.id), item.name, 0))
                        }
                        requireView().findViewById<Spinner>(R.id.sCity).setItems(items)
                    }
                } else if (response.errorBody() != null) {
                    requireView().findViewById<Spinner>(R.id.sCity).setLoadingFailed()
                }
            }

            override fun onFailure(call: Call<ServiceResponseModel<List<CityModel>>>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<Spinner>(R.id.sCity).setLoadingFailed()
            }

        })
    }

    /**
     * Shows a two-entry popup anchored to the tapped button. Position 0 starts the camera and any
     * other position starts the gallery, both using taskType as the request code.
     */
    private fun createMenu(parent : View, taskType : Int) {
        val menu = ListPopupWindow(this.activity!!)
        val items = mutableListOf<String>("دوربین","گالری")
        val adapter = ArrayAdapter<String>(this.activity!!, android.R.layout.simple_list_item_1, items)
        menu.anchorView = parent
        menu.setAdapter(adapter)
        menu.setBackgroundDrawable(ColorDrawable(-6710885))
        menu.width = 240
        menu.setOnItemClickListener { adapterView, v, i, l ->
            menu.dismiss()
            if(i==0) {
                // The camera needs all three permissions. If any is missing, they are requested
                // and nothing is launched, so the user must tap the entry again after granting.
                if(permissionUtil.checkPermission(this.activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The capture target is the app's external directory plus a name chosen by
                    // taskType-1; for example, taskType 3 picks index 2, carcardbottom.jpg.
                    // onActivityResult rebuilds the same path when no data comes back.
                    startActivityForResult(IntentUtils.createImageCameraIntent(File(DirectoryUtil.getExternalDirectory(context!!)+"/"+arrayOf("national.jpg","carcardtop.jpg","carcardbottom.jpg","insurance.jpg")[taskType-1])), taskType)
                }
                else {
                    permissionUtil.setPermission(this.activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
            else {
                // The gallery needs only read permission and follows the same request-then-retap
                // rule as the camera branch.
                if(permissionUtil.checkPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    val gallery_intent = IntentUtils.createImageGalleryIntent()
                    startActivityForResult(gallery_intent, taskType)
                }
                else {
                    permissionUtil.setPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
        }
        menu.show()
    }

    /**
     * Only RESULT_OK results change state, so a cancelled pick leaves the field and button as they
     * were. With data present, the URI is resolved to a file path and accepted only if that file
     * exists. With no data, the field is set to the fixed camera file for that request code. An
     * accepted image turns its button green. super is called in every case.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var pathFromUri = PathFromUri()
        if(resultCode == Activity.RESULT_OK ) {
            if(requestCode == REQUEST_NATIONALCODEPIC) {
                if(data!=null) {
                    var selectedUri = data.data
                    if(File(pathFromUri.getPath(context, selectedUri)!!).exists()) {
                        fNationalCodePicAddress = File(pathFromUri.getPath(context, selectedUri)!!)
                        requireView().findViewById<Button>(R.id.bAddNationalCodeImage).setBackgroundResource(
                            R.drawable.rounded_green_filled_bg)
                    }
                }
                else {
                    // The no-data branch stores the path without an existence check, so submit's
                    // exists() check is what catches a capture that was never written.
                    fNationalCodePicAddress = File(DirectoryUtil.getExternalDirectory(context!!)+"/"+"national.jpg")
                    requireView().findViewById<Button>(R.id.bAddNationalCodeImage).setBackgroundResource(
                        R.drawable.rounded_green_filled_bg)
                }
            }
            else if(requestCode == REQUEST_CARCARDTOPPIC){
                if(data!=null) {
                    var selectedUri = data.data
                    if(File(pathFromUri.getPath(context, selectedUri)!!).exists()) {
                        fCarCardTopPicAddress = File(pathFromUri.getPath(context, selectedUri)!!)
                        requireView().findViewById<Button>(R.id.bAddCarCardTopImage).setBackgroundResource(
                            R.drawable.rounded_green_filled_bg)
                    }
                }
                else {
                    fCarCardTopPicAddress = File(DirectoryUtil.getExternalDirectory(context!!)+"/"+"carcardtop.jpg")
                    requireView().findViewById<Button>(R.id.bAddCarCardTopImage).setBackgroundResource(
                        R.drawable.rounded_green_filled_bg)
                }
            }
            else if(requestCode == REQUEST_CARCARDBOTTOMPIC){
                if(data!=null) {
                    var selectedUri = data.data
                    if(File(pathFromUri.getPath(context, selectedUri)!!).exists()) {
                        fCarCardBottomPicAddress = File(pathFromUri.getPath(context, selectedUri)!!)
                        requireView().findViewById<Button>(R.id.bAddCarCardBottomImage).setBackgroundResource(
                            R.drawable.rounded_green_filled_bg)
                    }
                }
                else {
                    fCarCardBottomPicAddress = File(DirectoryUtil.getExternalDirectory(context!!)+"/"+"carcardbottom.jpg")
                    requireView().findViewById<Button>(R.id.bAddCarCardBottomImage).setBackgroundResource(
                        R.drawable.rounded_green_filled_bg)
                }
            }
            else if(requestCode == REQUEST_INSURANCEPIC){
                if(data!=null) {
                    var selectedUri = data.data
                    if(File(pathFromUri.getPath(context, selectedUri)!!).exists()) {
                        fInsurancePicAddress = File(pathFromUri.getPath(context, selectedUri)!!)
                        requireView().findViewById<Button>(R.id.bAddInsuranceImage).setBackgroundResource(
                            R.drawable.rounded_green_filled_bg)
                    }
                }
                else {
                    fInsurancePicAddress = File(DirectoryUtil.getExternalDirectory(context!!)+"/"+"insurance.jpg")
                    requireView().findViewById<Button>(R.id.bAddInsuranceImage).setBackgroundResource(
                        R.drawable.rounded_green_filled_bg)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Returns false for null, the empty string or the text "null" in any letter case, and true
     * otherwise; for example "NULL" gives false and " " gives true.
     */
    fun checkEmpty(value : String?) : Boolean {
        if(value==null || value=="" || value.equals("null",true) ) {
            return false
        }
        return true
    }

    /**
     * Sends the registration with the four images as data-URI strings. It converts nationalCode
     * with toLong, which throws NumberFormatException on non-digit text, and it requires redisId
     * to be non-null. Because submit calls it inside its try block, such a throw resets the button
     * there. On Android, Retrofit delivers the callbacks below on the main thread.
     */
    fun register(province_id : Int,
                 city_id : Int,
                 postal_code : String,
                 mobile : String,
                 phone : String,
                 email : String,
                 nationalCode : String,
                 webimehMarketingCode: String,
                 address : String,
                 redisId: String?,
                 nationalCodePic : String,
                 carCardTopPic : String,
                 carCardBottomPic : String,
                 insurancePic : String
    ) {
        retrofit.create(ServiceApi::class.java).createCarThirdParty(
            nationalCode.toLong(),
            postal_code,
            phone,
            mobile,
            email,
            address,
            webimehMarketingCode,
            redisId!!,
            province_id,
            city_id,
            nationalCodePic, carCardTopPic, carCardBottomPic, insurancePic
            ).enqueue(object : Callback<ResponseBody> {
            // A transport failure clears loading and shows the exception message produced by
            // ExceptionUtil.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (view == null) return
                requireView().findViewById<ProgressButton>(R.id.pbSubmit).setLoading(false)
                ToastUtil.showToast(this@InsuranceCarThirdPartyRegisterFragment.activity, ExceptionUtil.getExceptionMessage(t))
            }
            // Loading is cleared before parsing, so the button works again whatever the outcome.
            // With status true the payment link opens through ACTION_VIEW, and with status false a
            // generic failure toast is shown. A Gson parse error re-reads the body as
            // ErrorResponseModel and shows its message; a body that is neither (an error page)
            // shows the parse error. The null-response branch shows nothing, and an IOException
            // is only printed.
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (view == null) return
                requireView().findViewById<ProgressButton>(R.id.pbSubmit).setLoading(false)
                // The raw body is parsed by hand against
                // ServiceResponseModel<TravelRegisterModel>. RetrofitUtil first tests for a null
                // response and then whether the body parses as that type.
                val retrofitUtil = RetrofitUtil(response, this, call)
                val type = object : TypeToken<ServiceResponseModel<TravelRegisterModel>>() {}.type
                try {
                    if (!retrofitUtil.responseHasNullError()) {
                        if (!retrofitUtil.hasGsonError(gson, type)) {
                            val body = gson.fromJson<Any>(retrofitUtil.getResponseString(), type) as ServiceResponseModel<TravelRegisterModel>
                            if(body.status) {
                                // The payment link is handed to whatever app handles ACTION_VIEW
                                // for that URI.
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(body.data!!.payment_link)))
                            } else {
                                ToastUtil.showToast(context,"ثبت نام با خطا مواجه بود")
                            }
                        } else {
                            val body = gson.fromJson<ErrorResponseModel>(retrofitUtil.getResponseString(), object : TypeToken<ErrorResponseModel>() {}.type)
                            ToastUtil.showToast(this@InsuranceCarThirdPartyRegisterFragment.activity, body.data!!.message)
                        }
                    } else {
                        response.errorBody()
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JsonSyntaxException) {
                    ToastUtil.showToast(this@InsuranceCarThirdPartyRegisterFragment.activity, ExceptionUtil.getExceptionMessage(e))
                }
            }
        })
    }


}
