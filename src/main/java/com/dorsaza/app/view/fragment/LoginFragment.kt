/*
 * Shows a login screen that takes a card number and a numeric second password, checks both
 * locally, then sends them encrypted in a SOAP call and, when the reply carries user data, stores
 * the user and opens the home screen. onViewCreated runs the setup: it injects dependencies,
 * pre-fills the card for a temporarily logged-out user, and wires the login button and the
 * forgot-password link. The flag bLoginIsChecking is shared by the click handler and the response
 * callback so that only one request runs at a time. The dialog opened before sending is closed in
 * that callback.
 */
package com.dorsaza.app.view.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.view.DialogUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.dorsaza.app.BuildConfig
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.HomeActivity
import java.util.AbstractMap
import java.util.AbstractMap.SimpleEntry
import javax.inject.Inject

class LoginFragment : BaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    /**
     * Filled by the inject call in onViewCreated. Reading this field before that call throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userUtil: UserUtil

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    /**
     * Set to true just before a request is sent and back to false in its callback. While it is
     * true, taps on the login button do nothing.
     */
    var bLoginIsChecking = false

    var dialogUtil = DialogUtil()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before the userUtil read below, because that field is only set by injection.
        App.daggerApplicationComponent.inject(this);

        // Pre-fills the saved card and moves focus to the password field. A null cardnum throws
        // here because of the !! operator.
        if (userUtil.user.userType == UserType.TemporaryLoggedOut) {
            val cardNum = userUtil.user.cardnum
            getView()!!.findViewById<CardEditText>(R.id.cet).setCardNum(cardNum!!)
            getView()!!.findViewById<ErrorableEditText>(R.id.eet).requestFocus()
        }

        getView()!!.findViewById<Button>(R.id.bLogin).setOnClickListener {
            if (!bLoginIsChecking) {

                val secondPass = getView()!!.findViewById<ErrorableEditText>(R.id.eet).editText.text.toString()

                // The card number must be all digits and at least 16 characters long. For example,
                // "1234567812345678" passes, while 15 digits or any space fails. isDigitsOnly
                // accepts an empty string, so only the length check rejects an empty field.
                val validCardNum =
                        TextUtils.isDigitsOnly(getView()!!.findViewById<CardEditText>(R.id.cet).getCardNum())
                                && getView()!!.findViewById<CardEditText>(R.id.cet).getCardNum().length >= 16
                if (!validCardNum) {

                    getView()!!.findViewById<CardEditText>(R.id.cet).showError("لطفا شماره کارت را صحیح وارد کنید")
                    return@setOnClickListener
                } else {
                    getView()!!.findViewById<CardEditText>(R.id.cet).hideError()
                }

                // The password must be all digits with at least five of them. "12345" passes, and
                // "1234" or "12a45" fails. Each failed check shows its error and returns before
                // any network work starts.
                val validSecondPass = TextUtils.isDigitsOnly(secondPass) && secondPass.length >= 5
                if (!validSecondPass) {
                    getView()!!.findViewById<ErrorableEditText>(R.id.eet).showError("رمز صحیح وارد نشده است")
                    return@setOnClickListener
                } else {
                    getView()!!.findViewById<ErrorableEditText>(R.id.eet).hideError()
                }


                // The card number and password are turned into bytes with the platform default
                // charset and encrypted with the parameter cipher. The receiver and club ids come
                // from string resources, and the version code is sent as an Int.
                val parameterList: MutableList<AbstractMap.SimpleEntry<String, Any>> =
                        mutableListOf(
                                SimpleEntry(
                                        "cardnum",
                                        App.cryptUtilParameter.encrypt(
                                                getView()!!.findViewById<CardEditText>(R.id.cet).getCardNum().toByteArray()
                                        )
                                ),
                                SimpleEntry(
                                        "secondp",
                                        App.cryptUtilParameter.encrypt(secondPass.toByteArray())
                                ),
                                SimpleEntry(
                                        "receiver_id",
                                        resources.getString(R.string.receiver_id)
                                ),
                                SimpleEntry("club_id", resources.getString(R.string.club_id)),
                                SimpleEntry("app_version", BuildConfig.VERSION_CODE)
                        )

                // Both header fields carry the encrypted shared auth header value
                val headerList: List<AbstractMap.SimpleEntry<String, Any>> = mutableListOf(
                        SimpleEntry(
                                "Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
                        ),
                        SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray()))
                )

                // The progress dialog is shown before the request and dismissed only in
                // onResponse.
                val dialog = dialogUtil.showRoundDialog(activity, R.string.internet_checkInternet)

                dialog.show()

                // This is set only after validation passes, so a rejected input never blocks later
                // taps.
                bLoginIsChecking = true

                ksoapUtil.sendRequest(
                        "http://club-service.example/checkCard",
                        "checkCard",
                        parameterList,
                        headerList,
                        object : SoapListener {
                            override fun onResponse(
                                    response: String?,
                                    throwable: Throwable?
                            ) {

                                // The dialog is dismissed and the flag cleared before the isAdded
                                // check. That way both happen even when the fragment is already
                                // detached.
                                dialog.dismiss()
                                bLoginIsChecking = false
                                if (!isAdded) return // the screen was left before the answer came
                                if (response != null) {
                                    // The anonymous TypeToken subclass keeps the generic argument,
                                    // so Gson builds the data field as a UserModel instead of a
                                    // generic map.
                                    val ref = object : TypeToken<ServiceResponseModel<UserModel>>() {}.type
                                    val model = Gson().fromJson<ServiceResponseModel<UserModel>>(response, ref)
                                    if (model.data != null) {
                                        // Stores the user as UserType.Normal, replacing any
                                        // temporary logged-out state. The activity then returns
                                        // RESULT_OK with a "result" extra, finishes, and starts
                                        // HomeActivity.
                                        userUtil.setLogin(model.data as UserModel, UserType.Normal)
                                        val returnIntent = Intent()
                                        returnIntent.putExtra("result", "randomID");
                                        activity!!.setResult(Activity.RESULT_OK, returnIntent)
                                        activity!!.finish()
                                        startActivity(Intent(activity, HomeActivity::class.java))
                                    } else {
                                        if (model.data == null) {
                                            ToastUtil.showToast(
                                                activity,
                                                resources.getString(R.string.internet_userpass_not_correct)
                                            )
                                        } else {
                                            ToastUtil.showToast(activity, "پاسخ پیش بینی نشده")
                                        }
                                    }
                                } else {
                                    // When both the response and the throwable are null, no
                                    // message is shown.
                                    if (throwable != null) {
                                        ToastUtil.showToast(
                                            activity,
                                            ExceptionUtil.getExceptionMessage(
                                                throwable
                                            )
                                        )
                                    }
                                }
                            }
                        }
                )

            }
        }
        // Opens the forgot-password link from resources with ACTION_VIEW, so the system chooses
        // which installed app displays it.
        getView()!!.findViewById<TextView>(R.id.tvForgetPassword).setOnClickListener {
            val url = resources.getString(R.string.internet_forget_password_link)
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
        }
    }
}
