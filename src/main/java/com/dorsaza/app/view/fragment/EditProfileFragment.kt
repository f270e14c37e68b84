/*
 * Shows a profile form prefilled from the user held by userUtil and lets the user pick a birthday
 * from a Persian-calendar dialog. On submit it validates the fields and sends them through
 * ksoapUtil as an editProfile SOAP request, then stores the returned user. onViewCreated runs
 * dependency injection first, fills the views, and wires three click listeners: birthday, back and
 * submit. The submit listener reads the fields and checks them in a fixed order, then hands them
 * to editProfile, which builds the parameters and headers and handles the callback. The
 * ProgressButton's loading flag is the shared state that blocks a second submit while a request is
 * in flight.
 */
package com.dorsaza.app.view.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjcommon.view.widget.textview.CaptionableTextView
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.BaseActivity
import ir.hamsaa.persiandatepicker.Listener
import ir.hamsaa.persiandatepicker.PersianDatePickerDialog
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import java.util.AbstractMap
import javax.inject.Inject

class EditProfileFragment : BaseFragment() {

    /**
     * Filled by the Dagger inject call in onViewCreated, so reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var ksoapUtil: KsoapUtil
    @Inject
    lateinit var userUtil: UserUtil
    /**
     * A new dialog is assigned on every birthday tap, so this always holds the latest one; reading
     * it before the first tap throws.
     */
    lateinit var picker: PersianDatePickerDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_edit_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the prefill below, because every branch reads userUtil.user.
        App.daggerApplicationComponent.inject(this@EditProfileFragment)

        //setView
        if (checkEmpty(userUtil.user.cardnum)) {
            getView().findViewById<CardEditText>(R.id.cet)!!.setCardNum(userUtil.user.cardnum!!)
        }
        if (checkEmpty(userUtil.user.my_presenter_code)) {
            getView().findViewById<CaptionableTextView>(R.id.ctvPresenterCode)!!.text = userUtil.user.my_presenter_code!!
            getView().findViewById<CaptionableTextView>(R.id.ctvPresenterCode)!!.setVisibility(View.VISIBLE)
        }
        if (checkEmpty(userUtil.user.first_name)) {
            getView().findViewById<ErrorableEditText>(R.id.eetName)!!.text = userUtil.user.first_name!!
        }
        if (checkEmpty(userUtil.user.last_name)) {
            getView().findViewById<ErrorableEditText>(R.id.eetFamily)!!.text = userUtil.user.last_name!!
        }
        if (checkEmpty(userUtil.user.mobile)) {
            getView().findViewById<ErrorableEditText>(R.id.eetMobile)!!.text = userUtil.user.mobile!!
        }
        if (checkEmpty(userUtil.user.email)) {
            getView().findViewById<ErrorableEditText>(R.id.eetEmail)!!.text = userUtil.user.email!!
        }
        if (checkEmpty(userUtil.user.birth_day)) {
            getView().findViewById<TextView>(R.id.tvBirthDay)!!.setText(userUtil.user.birth_day)
        }
        // The national code is prefilled only when it is non-null, non-empty and contains no dash,
        // so a stored value such as "12-34" leaves the field empty. This check does not use
        // checkEmpty.
        if (userUtil.user.national_code != null && userUtil.user.national_code != "" && userUtil.user.national_code?.indexOf("-") == -1) {
            getView().findViewById<ErrorableEditText>(R.id.eetNationalCode)!!.text = userUtil.user.national_code!!
        }
        if (checkEmpty(userUtil.user.address)) {
            getView().findViewById<ErrorableEditText>(R.id.eetAddress)!!.text = userUtil.user.address!!
        }
        if (checkEmpty(userUtil.user.postal_code)) {
            getView().findViewById<ErrorableEditText>(R.id.eetPostalCode)!!.text = userUtil.user.postal_code!!
        }

        //tvBirthday Click
        getView().findViewById<TextView>(R.id.tvBirthDay)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The year range passed below is 1300 to 1400 on the Persian calendar.
                picker = PersianDatePickerDialog(activity)
                        .setPositiveButtonString("اعمال")
                        .setNegativeButton("انصراف")
                        .setTodayButton("امروز").setTodayButtonVisible(true)
                        .setMaxYear(1400)
                        .setMinYear(1300)
                        .setActionTextColor(Color.GRAY)
                        .setListener(object : Listener {
                            override fun onDateSelected(persianCalendar: PersianCalendar) {
                                // Month and day are zero-padded to two digits. For example, year
                                // 1370, month 3 and day 7 give "1370/03/07", which is 10
                                // characters and passes the birthday length check on submit.
                                var y: String = persianCalendar.persianYear.toString()
                                var m: String = if (persianCalendar.persianMonth.toString().length == 2)
                                    persianCalendar.persianMonth.toString() else "0" + persianCalendar.persianMonth.toString()
                                var d: String = if (persianCalendar.persianDay.toString().length == 2)
                                    persianCalendar.persianDay.toString() else "0" + persianCalendar.persianDay.toString()

                                getView().findViewById<TextView>(R.id.tvBirthDay)!!.setText(y + "/" + m + "/" + d)
                            }

                            // Dismissing without choosing leaves the previous birthday text
                            // unchanged.
                            override fun onDisimised() {

                            }
                        })

                picker.show()
            }
        })

        //ivBack Click
        getView().findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (activity as BaseActivity).popFragment()
            }
        })

        //pbSubmit Click
        getView().findViewById<ProgressButton>(R.id.pbSubmit)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Submitting needs a logged-in user, because editProfile reads personal_id and
                // cardnum from the stored user.
                if (!userUtil.isLogged()) {

                    ToastUtil.showToast(activity, "شما وارد اکانت کاربری نشده اید")
                    return
                }
                // The button stays loading from setLoading(true) in editProfile until the SOAP
                // callback clears it, so this stops duplicate requests.
                if (getView().findViewById<ProgressButton>(R.id.pbSubmit)!!.isLoading()) {

                    ToastUtil.showToast(activity, "در خواست قبلی در حال انجام است")
                    return
                }

                //getValues
                var name: String = getView().findViewById<ErrorableEditText>(R.id.eetName)!!.text.toString()
                var family: String = getView().findViewById<ErrorableEditText>(R.id.eetFamily)!!.text.toString()
                var email: String = getView().findViewById<ErrorableEditText>(R.id.eetEmail)!!.text.toString()
                var mobile: String = getView().findViewById<ErrorableEditText>(R.id.eetMobile)!!.text.toString()
                var birthday: String = getView().findViewById<TextView>(R.id.tvBirthDay)!!.getText().toString()
                var nationCode: String = getView().findViewById<ErrorableEditText>(R.id.eetNationalCode)!!.text.toString()
                var address: String = getView().findViewById<ErrorableEditText>(R.id.eetAddress)!!.text.toString()
                var presenterCode: String = getView().findViewById<ErrorableEditText>(R.id.eetPresenterCode)!!.text.toString()
                var postalCode: String = getView().findViewById<ErrorableEditText>(R.id.eetPostalCode)!!.text.toString()

                //checkValues
                if (name.length < 2) {
                    getView().findViewById<ErrorableEditText>(R.id.eetName)!!.showError("نام را صحیح وارد کنید")
                    return
                } else {
                    getView().findViewById<ErrorableEditText>(R.id.eetName)!!.hideError()
                }
                // The family name needs at least 3 characters, while the first name above needs at
                // least 2.
                if (family.length < 3) {
                    getView().findViewById<ErrorableEditText>(R.id.eetFamily)!!.showError("نام خانوادگی صحیح نیست")
                    return
                } else {
                    getView().findViewById<ErrorableEditText>(R.id.eetFamily)!!.hideError()
                }
                // Mobile is optional: an empty value passes, and otherwise it needs at least 11
                // characters. For example, "0912" fails while "09121234567" passes.
                if (mobile.length > 0 && (mobile.length < 11)) {
                    getView().findViewById<ErrorableEditText>(R.id.eetMobile)!!.showError("شماره موبایل صحیح نیست")
                    return
                } else {
                    getView().findViewById<ErrorableEditText>(R.id.eetMobile)!!.hideError()
                }
                if (email.indexOf("@") == -1 || email.indexOf(".") == -1 || email.length < 12) {
                    getView().findViewById<ErrorableEditText>(R.id.eetEmail)!!.showError("ایمیل صحیح نیست")
                    return
                } else {
                    getView().findViewById<ErrorableEditText>(R.id.eetEmail)!!.hideError()
                }
                // National code and postal code follow the same rule as mobile: empty, or at least
                // 10 characters.
                if (nationCode.length > 0 && (nationCode.length < 10)) {
                    getView().findViewById<ErrorableEditText>(R.id.eetNationalCode)!!.showError("کد ملی صحیح نیست")
                    return
                } else {
                    getView().findViewById<ErrorableEditText>(R.id.eetNationalCode)!!.hideError()
                }
                // The birthday error goes through TextView.error, not ErrorableEditText, and no
                // branch here clears it.
                if (birthday.length > 0 && (birthday.length < 8)) {
                    getView().findViewById<TextView>(R.id.tvBirthDay)!!.error = "تاریخ تولد صحیح نیست"
                    return
                }
                if (postalCode.length > 0 && (postalCode.length < 10)) {
                    getView().findViewById<ErrorableEditText>(R.id.eetPostalCode)!!.showError("لطفا کد پستی را صحیح وارد نمایید")
                    return
                } else {
                    getView().findViewById<ErrorableEditText>(R.id.eetPostalCode)!!.hideError()
                }

                // Both personal_id and cardnum must be non-null on the stored user, because the !!
                // operators throw otherwise.
                editProfile(userUtil.user.personal_id!!, userUtil.user.cardnum!!, name, family, mobile, email, nationCode, presenterCode, birthday, address, postalCode)
            }
        })

    }

    /*
     * Help Functions ..........................................................................................................
     */
    fun editProfile(personal_id: String, cardnum: String, first_name: String, last_name: String, mobile: String, email: String, nationalCode: String, presenterCode: String, birthday: String, address: String, postalCode: String) {
        // Entries are sent as named SOAP parameters in this order. All values except the first two
        // are plain text.
        var content: MutableList<AbstractMap.SimpleEntry<String, String>> = ArrayList()
        // Only cardnum and personal_id pass through cryptUtilParameter; each is encrypted from its
        // default-charset bytes.
        content.add(AbstractMap.SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(cardnum.toByteArray())))
        content.add(AbstractMap.SimpleEntry("personal_id", App.cryptUtilParameter.encrypt(personal_id.toByteArray())))
        content.add(AbstractMap.SimpleEntry("first_name", first_name))
        content.add(AbstractMap.SimpleEntry("last_name", last_name))
        content.add(AbstractMap.SimpleEntry("mobile", mobile))
        content.add(AbstractMap.SimpleEntry("email", email))
        content.add(AbstractMap.SimpleEntry("national_code", nationalCode))
        content.add(AbstractMap.SimpleEntry("presenter_code", presenterCode))
        content.add(AbstractMap.SimpleEntry("birth_day", birthday))
        content.add(AbstractMap.SimpleEntry("address", address))
        content.add(AbstractMap.SimpleEntry("postal_code", postalCode))
        var headers: MutableList<AbstractMap.SimpleEntry<String, String>> = ArrayList<AbstractMap.SimpleEntry<String, String>>()
        // Both the Username and Password headers carry the same value, WEB_AUTH_HEADER encrypted
        // with cryptUtilHeader.
        headers.add(AbstractMap.SimpleEntry<String, String>("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())))
        headers.add(AbstractMap.SimpleEntry<String, String>("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())))
        // Set before sending so the isLoading guard in the submit listener rejects taps until the
        // callback runs.
        getView().findViewById<ProgressButton>(R.id.pbSubmit)!!.setLoading(true)
        ksoapUtil.sendRequest("http://webservice.example/editProfile", "editProfile", content, headers, object : SoapListener {
            override fun onResponse(result: String?, error: Throwable?) {
                // Safe calls are used because the callback can arrive after the fragment's view is
                // destroyed, when getView() returns null.
                getView()?.findViewById<ProgressButton>(R.id.pbSubmit)?.setLoading(false)
                if (result != null) {
                    // Malformed JSON shows a toast and returns from onResponse without touching
                    // the stored user.
                    var response: ServiceResponseModel<UserModel> = try { Gson().fromJson(result, object : TypeToken<ServiceResponseModel<UserModel>>() {
                    }.type) } catch (e: JsonSyntaxException) { ToastUtil.showToast(activity, "پاسخ پیش بینی نشده"); return }
                    // Non-null data counts as success, and the stored user is replaced with the
                    // returned model as UserType.Normal.
                    if (response.data != null) {

                        ToastUtil.showToast(activity, "اطلاعات ویرایش شد")
                        userUtil.updateUserInfo(response.data!!, UserType.Normal)

                    } else if (response.code.equals("205", true)) {

                        ToastUtil.showToast(activity, "کد ملی تکراری است")

                    } else {

                        ToastUtil.showToast(activity, "پاسخ پیش بینی نشده")

                    }
                } else if (error != null) {

                    ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(error))

                }
            }
        })
    }

    /**
     * Returns true when text has content. It returns false for null, "" and the word "null" in any
     * letter case, such as "NULL".
     */
    fun checkEmpty(text: String?): Boolean {
        if (text == null || text == "" || text.equals("null", true)) return false
        else return true
    }
    /*
     * End of Help Functions .....................................................................................................
     */

}
