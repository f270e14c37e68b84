/*
 * Collects a traveller's name, contact details, national code, address, Persian-calendar birthday
 * and a passport picture, checks them, and sends them to the service, which answers with a payment
 * link that is opened as a view intent. onViewCreated wires every click: the picture button opens
 * camera or gallery, and onActivityResult stores the chosen file in fPicAddress, which the submit
 * handler later reads. Submit validates fields in a fixed order, stops at the first failure, and
 * in the background resizes and base64-encodes the picture before calling register. register
 * enqueues a Retrofit call whose callback clears the button's loading state and parses the reply.
 * Dagger injection in onViewCreated must run before register, because it fills retrofit and gson.
 */
package com.dorsaza.app.view.fragment.insurance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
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
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.DirectoryUtil
import com.hj.hjcommon.utils.Intent.IntentUtils
import com.hj.hjcommon.utils.NationalCodeUtils
import com.hj.hjcommon.utils.file.PathFromUri
import com.hj.hjcommon.utils.image.ImageUtils
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ErrorResponseModel
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.utils.internet.retrofit.RetrofitUtil
import com.hj.hjcommon.utils.permission.PermissionUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.insurance.response.TravelRegisterModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.fragment.BaseFragment
import com.dorsaza.app.web.WebConstants
import com.dorsaza.app.web.api.ServiceApi

import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar

import java.io.File
import java.io.IOException

import javax.inject.Inject

import okhttp3.ResponseBody

import org.jetbrains.anko.doAsync

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Screen that registers a travel insurance request; it is shown inside a BaseActivity, which the
 * back button casts to.
 */
class InsuranceTravelRegisterFragment : BaseFragment() {

    /**
     * Filled by the Dagger injection in onViewCreated; reading it before then throws
     * UninitializedPropertyAccessException, as with any lateinit.
     */
    @Inject
    lateinit var retrofit: Retrofit
    @Inject
    lateinit var gson: Gson

    /**
     * Its REQUEST_CODE serves both for permission requests and as the activity-result code for
     * camera and gallery intents, so onActivityResult matches on the same number.
     */
    var permissionUtil = PermissionUtil(PermissionUtil.ViewType.Fragment, 1233)
    /**
     * Starts as a placeholder and is replaced by onActivityResult; submit refuses to send while
     * the file at this path does not exist.
     */
    lateinit var fPicAddress: File

    /**
     * The submit handler declares a local birthday that shadows this property.
     */
    var birthday: String = ""
    /**
     * Rebuilt on each tap of the birthday field, so every opening starts from a fresh dialog.
     */
    lateinit var picker: PersianDatePickerDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_insurance_travel_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        App.daggerApplicationComponent.inject(this)

        fPicAddress = File("")

        // Passed unchanged to register, which requires it non-null.
        val id = arguments!!.getString("id")


        // Opens a popup anchored to the button; position 0 is the camera, any other position is
        // the gallery.
        view?.findViewById<Button>(R.id.bAddImage)?.setOnClickListener { clicked ->
            val list = mutableListOf("دوربین", "گالری")
            val adapter = ArrayAdapter<String>(activity ?: throw NullPointerException(), android.R.layout.simple_list_item_1, list)

            val window = ListPopupWindow(activity ?: throw NullPointerException())

            window.anchorView = clicked
            window.setAdapter(adapter)
            window.setBackgroundDrawable(ColorDrawable(-0x444445))
            window.width = 240
            window.setOnItemClickListener { adapterView, view, position, l ->
                window.dismiss()
                if (position == 0) {
                    // The camera is started only when all three permissions are held; the intent
                    // writes to temp.jpg in the external directory, the same path onActivityResult
                    // falls back to. Otherwise this branch only asks for permission and starts no
                    // intent.
                    if (permissionUtil.checkPermission(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        startActivityForResult(IntentUtils.createImageCameraIntent(File(DirectoryUtil.getExternalDirectory(context!!) + "/" + "temp.jpg")), permissionUtil.REQUEST_CODE)
                    else
                        permissionUtil.setPermission(activity, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                } else {

                    // The gallery needs only read access.
                    if (permissionUtil.checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE))
                        startActivityForResult(IntentUtils.createImageGalleryIntent(), permissionUtil.REQUEST_CODE)
                    else
                        permissionUtil.setPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                }
            }
            window.show()

        }

        view?.findViewById<TextView>(R.id.tvBirthDay)?.setOnClickListener {
            picker = PersianDatePickerDialog(activity)
                    .setPositiveButtonString("اعمال")
                    .setNegativeButton("انصراف")
                    .setTodayButton("امروز")
                    .setTodayButtonVisible(true)
                    .setMaxYear(1400)
                    .setMinYear(1300)
                    .setActionTextColor(Color.GRAY)
                    .setListener(object : Listener {
                        // Pads month and day to two digits; for example year 1370, month 3, day 7
                        // becomes "1370/03/07", ten characters, which passes the length check on
                        // submit.
                        override fun onDateSelected(persianCalendar: PersianCalendar) {
                            var year = persianCalendar.persianYear.toString()
                            var month = persianCalendar.persianMonth.toString()
                            if (month.length == 2)
                                month = month
                            else
                                month = "0$month"

                            var day = persianCalendar.persianDay.toString()
                            if (day.length == 2)
                                day = day
                            else
                                day = "0$day"

                            view.findViewById<TextView>(R.id.tvBirthDay).setText(year + "/" + month + "/" + day)
                        }

                        override fun onDisimised() {

                        }
                    })

            picker.show()
        }

        // Goes back by popping this fragment from the hosting activity's stack.
        view?.findViewById<ImageView>(R.id.ivBack)?.setOnClickListener { (activity as BaseActivity).popFragment() }

        view?.findViewById<ProgressButton>(R.id.pbSubmit)?.setOnClickListener {
            // The loading flag doubles as a guard against sending twice while a request is in
            // flight.
            if (view.findViewById<ProgressButton>(R.id.pbSubmit).isLoading()) {
                ToastUtil.showToast(activity, "در خواست قبلی در حال انجام است")
                return@setOnClickListener
            }

            // All field values are read before any check, so later checks see the text as it stood
            // at the moment of the tap.
            val first_name = view!!.findViewById<ErrorableEditText>(R.id.eetName).text.toString()
            val email = view!!.findViewById<ErrorableEditText>(R.id.eetEmail).text.toString()
            val mobile = view!!.findViewById<ErrorableEditText>(R.id.eetMobile).text.toString()
            val phone = view!!.findViewById<ErrorableEditText>(R.id.eetPhone).text.toString()
            val birthday = view!!.findViewById<TextView>(R.id.tvBirthDay).text.toString()
            val nationalCode = view!!.findViewById<ErrorableEditText>(R.id.eetNationalCode).text.toString()
            val address = view!!.findViewById<ErrorableEditText>(R.id.eetAddress).text.toString()

            // Checks run in this order and the first failure shows its error and returns; each
            // passing field clears an error left from an earlier attempt. A name shorter than five
            // characters is rejected.
            if (first_name.length < 5) {
                view!!.findViewById<ErrorableEditText>(R.id.eetName).showError("نام و نام خانوادگی را صحیح وارد کنید")
                return@setOnClickListener
            } else
                view!!.findViewById<ErrorableEditText>(R.id.eetName).hideError()

            // Phone is optional: empty passes, otherwise at least 11 characters are needed, so a
            // 10-digit number fails.
            if (phone.length > 0 && phone.length < 11) {
                view!!.findViewById<ErrorableEditText>(R.id.eetPhone).showError("شماره تلفن صحیح نیست")
                return@setOnClickListener
            } else
                view!!.findViewById<ErrorableEditText>(R.id.eetPhone).hideError()

            if (mobile.length > 0 && mobile.length < 11) {
                view!!.findViewById<ErrorableEditText>(R.id.eetMobile).showError("شماره موبایل صحیح نیست")
                return@setOnClickListener
            } else
                view.findViewById<ErrorableEditText>(R.id.eetMobile).hideError()

            if ((email.indexOf("@") == -1 || email.indexOf(".") == -1 || email.length < 12)) {
                view!!.findViewById<ErrorableEditText>(R.id.eetEmail).showError("ایمیل صحیح نیست")
                return@setOnClickListener
            } else
                view!!.findViewById<ErrorableEditText>(R.id.eetEmail).hideError()

            // Needs at least ten characters and a pass from NationalCodeUtils.CheckNationalCode.
            if (nationalCode.length < 10 || !NationalCodeUtils.CheckNationalCode(nationalCode)) {
                view!!.findViewById<ErrorableEditText>(R.id.eetNationalCode).showError("کد ملی صحیح نیست")
                return@setOnClickListener
            } else
                view!!.findViewById<ErrorableEditText>(R.id.eetNationalCode).hideError()

            // Birthday is optional; a non-empty value under eight characters is flagged through
            // the TextView's own setError.
            if (birthday.length > 0 && birthday.length < 8) {
                view!!.findViewById<TextView>(R.id.tvBirthDay)?.setError("تاریخ تولد صحیح نیست")
                return@setOnClickListener
            }

            // Address must be at least eight characters.
            if (address.length < 8) {
                view!!.findViewById<ErrorableEditText>(R.id.eetAddress).showError("آدرس صحیح وارد نشده است")
                return@setOnClickListener
            }

            if (fPicAddress.exists()) {
                // The loading flag blocks a second submit through the check above and is cleared
                // in both onResponse and onFailure, or when the picture can't be read and sent.
                view!!.findViewById<ProgressButton>(R.id.pbSubmit).setLoading(true)
                // Decoding, resizing and encoding the picture run off the main thread; register
                // only enqueues the call, so its result arrives through the callback.
                doAsync {
                    try {
                        val imageUtils = ImageUtils()
                        val image = imageUtils.getBitmapFromFile(fPicAddress.path)

                        val base64 = imageUtils.BitMapToBase64String(imageUtils.resizeBitmap(image))

                        // The encoded picture is sent as a data URI with a jpg prefix, together
                        // with the fixed marketing code from WebConstants.
                        register(first_name, mobile, phone, email, nationalCode, WebConstants.WebimehMarketingCode, birthday, address, id, "data:image/jpg;base64," + base64)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // Any failure here, including a non-numeric national code that makes
                        // register's toLong throw, ends in this catch, so the loading state is
                        // cleared on the UI thread.
                        activity?.runOnUiThread { view.findViewById<ProgressButton>(R.id.pbSubmit).setLoading(false) }
                    }
                }
            } else
                ToastUtil.showToast(activity, "عکس اضافه نشده است")
        }
    }

    /**
     * Handles the result of both picture intents under the shared request code; other codes and
     * cancelled results leave fPicAddress unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val pathFromUri = PathFromUri()

        if (requestCode == permissionUtil.REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // A gallery URI is resolved to a file path, and it is adopted only if that file
                // exists, so a path that can't be resolved to a real file keeps the previous
                // picture.
                if (File(pathFromUri.getPath(context, data.data) ?: throw java.lang.NullPointerException()).exists()) {
                    fPicAddress = File(pathFromUri.getPath(context, data.data) ?: throw java.lang.NullPointerException())
                }
            } else
                // no data means the camera wrote the picture to the temp file
                fPicAddress = File(DirectoryUtil.getExternalDirectory(context!!) + "/" + "temp.jpg")
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Returns true only for real content: null, an empty string, or "null" in any letter case (for
     * example "NULL") all give false.
     */
    fun checkEmpty(text: String?): Boolean {
        return !(text == null || text == "" || text.equals("null", true))
    }

    /**
     * Creates the ServiceApi from the injected Retrofit on each call and converts the national
     * code to a Long before sending.
     */
    fun register(first_name: String, mobile: String, phone: String, email: String, nationalCode: String, webimehMarketingCode: String, birthday: String, address: String, id: String?, passportPic: String) {

        val api = retrofit.create(ServiceApi::class.java)
        api.createTravel(first_name, nationalCode.toLong(), phone, mobile, email, birthday, address, webimehMarketingCode, id!!, passportPic).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                // The callback can arrive after the fragment's view is gone, so it does nothing in
                // that case.
                if (view == null) return

                view!!.findViewById<ProgressButton>(R.id.pbSubmit).setLoading(false)

                // RetrofitUtil wraps the response and exposes the body as responseString for the
                // parsing below.
                val util = RetrofitUtil(response, this, call)
                val type = object : TypeToken<ServiceResponseModel<TravelRegisterModel>>() {}.type

                try {
                    // If the body parses as ServiceResponseModel, its status decides between
                    // opening payment_link in a view intent and a generic toast; otherwise the
                    // body is parsed as ErrorResponseModel and its message is shown.
                    if (!util.responseHasNullError()) {
                        if (!util.hasGsonError(gson, type)) {
                            val model = gson.fromJson<ServiceResponseModel<TravelRegisterModel>>(util.responseString, type)
                            if (model.status)
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(model.data!!.payment_link)))
                            else
                                ToastUtil.showToast(context, "ثبت نام با خطا مواجه بود")
                        } else {
                            val model = gson.fromJson<ErrorResponseModel>(util.responseString, object : TypeToken<ErrorResponseModel>() {}.type)
                            ToastUtil.showToast(activity, model.data!!.message)
                        }
                    } else {
                        response.errorBody()
                    }


                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: JsonSyntaxException) {
                    // A malformed body is reported to the user through ExceptionUtil's message for
                    // the exception.
                    ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(e))
                }

            }

            // Network or conversion failures clear the loading state so the user can submit again,
            // then show the error text.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                if (view == null) return
                view!!.findViewById<ProgressButton>(R.id.pbSubmit).setLoading(false)

                ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(t))
            }
        })
    }
}
