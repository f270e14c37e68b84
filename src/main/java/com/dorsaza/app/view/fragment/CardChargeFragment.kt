/*
 * Shows a card-charge screen with a back control and two buttons that open charge web pages
 * outside the app, and refreshes the stored user info each time the fragment resumes. onCreateView
 * injects ksoapUtil and userUtil before anything uses them, and wires one shared click listener to
 * both buttons. onResume calls getLastAccountUpdate, which builds encrypted SOAP parameters and
 * headers, sends a checkCard request, and passes any non-null user data in the JSON reply to
 * userUtil.updateUserInfo. Failures are only printed to the stack trace.
 */
package com.dorsaza.app.view.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.dorsaza.app.BuildConfig
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.BaseActivity

import java.util.AbstractMap

import javax.inject.Inject

class CardChargeFragment : Fragment() {

    @Inject
    lateinit var ksoapUtil: KsoapUtil
    @Inject
    lateinit var userUtil: UserUtil

    var buttonClickListener: View.OnClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Injection must run first because ksoapUtil and userUtil are lateinit, and reading them
        // before this throws UninitializedPropertyAccessException.
        App.daggerApplicationComponent.inject(this)


        val view = inflater.inflate(R.layout.fragment_card_charge, container, false)

        // The cast needs the host activity to be a BaseActivity, or it throws ClassCastException.
        view.findViewById<View>(com.ofoqpoudat.mytopcard.R.id.ivBack).setOnClickListener {
            (activity as BaseActivity).popFragment()
        }

        // A single listener dispatches on the clicked view's id, so an id not listed in the when
        // is ignored.
        buttonClickListener = View.OnClickListener {
            when (it.id) {
                R.id.bChargeWithBank -> {
                    // The two charge URLs differ only in page path; both pass client, the club id
                    // from resources and the current user's card number as query parameters.
                    val url = "https://portal.example/ChargeCardWithBank.aspx?client=mobile&clubid=${resources.getString(R.string.club_id)}&cardnumber=${userUtil.user?.cardnum}"
                    val webpage = Uri.parse(url)
                    val browserIntent = Intent(Intent.ACTION_VIEW, webpage)
                    // ACTION_VIEW with an https Uri hands the page to an app that can show it;
                    // with no such app, startActivity throws ActivityNotFoundException.
                    startActivity(browserIntent)
                }
                R.id.bChargeWithSerial -> {
                    val url = "https://portal.example/ChargeCardwithserial.aspx?client=mobile&clubid=${resources.getString(R.string.club_id)}&cardnumber=${userUtil.user?.cardnum}"
                    val webpage = Uri.parse(url)
                    val browserIntent = Intent(Intent.ACTION_VIEW, webpage)
                    startActivity(browserIntent)
                }
            }
        }

        view.findViewById<Button>(R.id.bChargeWithBank).setOnClickListener(buttonClickListener)
        view.findViewById<Button>(R.id.bChargeWithSerial).setOnClickListener(buttonClickListener)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Because this runs on every resume, coming back from a charge page fetches the card state
        // again.
        getLastAccountUpdate()
    }

    // Asks the server for the current card state and stores the returned user info.
    fun getLastAccountUpdate() {
        // Exceptions thrown while building the request, such as a null cardnum or secondpass
        // hitting !!, are caught and printed.
        try {
            // Card number and second password are encrypted from their UTF-8 bytes, while the
            // receiver id, club id and VERSION_CODE go as they are.
            val params = mutableListOf(AbstractMap.SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray(Charsets.UTF_8))),
                    AbstractMap.SimpleEntry("secondp", App.cryptUtilParameter.encrypt(userUtil.user.secondpass!!.toByteArray(Charsets.UTF_8))),
                    AbstractMap.SimpleEntry("receiver_id", resources.getString(R.string.receiver_id)),
                    AbstractMap.SimpleEntry("club_id", resources.getString(R.string.club_id)),
                    AbstractMap.SimpleEntry("app_version", BuildConfig.VERSION_CODE))

            // Both header entries encrypt the same WEB_AUTH_HEADER value, using cryptUtilHeader
            // instead of the parameter crypt util.
            val header = mutableListOf(AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))),
                    AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))))

            ksoapUtil.sendRequest("http://webservice.example/checkCard", "checkCard", //soapMethodInputTypeName
                    params, //parameters
                    header,  //HttpHeader
                    object : SoapListener {
                        override fun onResponse(response: String?, throwable: Throwable?) {
                            // A non-null response is parsed even if a throwable is also passed,
                            // and that throwable is then ignored.
                            if (response != null) {
                                // The anonymous TypeToken subclass keeps the generic argument, so
                                // Gson builds ServiceResponseModel<UserModel> rather than a raw
                                // structure.
                                val responseType = object : TypeToken<ServiceResponseModel<UserModel>>() {}.type
                                val serviceResponseModel: ServiceResponseModel<UserModel> = Gson().fromJson(response, responseType)
                                // When data is null, the stored user is left unchanged.
                                if (serviceResponseModel.data != null)
                                    userUtil.updateUserInfo(serviceResponseModel.data!!, UserType.Normal)
                            } else {
                                throwable?.printStackTrace()
                            }
                        }
                    })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
