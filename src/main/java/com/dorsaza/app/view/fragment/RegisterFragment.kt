/*
 * Runs a two-step sign-up screen. The register button checks the typed fields one by one, then
 * register sends them with a locally drawn verification code as a SOAP request, encrypting the
 * sensitive values. The SoapListener callback parses the JSON reply into a ServiceResponseModel
 * and either opens the confirm panel or shows a toast chosen by the reply code. setConfirmView
 * logs the user in through userUtil once the typed code matches the one that was sent. The
 * register button's loading flag is the shared state that blocks a second request while one is
 * pending.
 */
package com.dorsaza.app.view.fragment

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.NationalCodeUtils
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjcommon.view.widget.edittext.PhoneEditText
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import java.security.SecureRandom
import java.util.AbstractMap
import javax.inject.Inject

/**
 * The lateinit fields below are filled by the Dagger injection in onViewCreated, so nothing may
 * use them before that call has run.
 */
class RegisterFragment : BaseFragment() {

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    @Inject
    lateinit var userUtil: UserUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_register, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This must run before any click can reach register or setConfirmView, because those read
        // ksoapUtil and userUtil and would throw UninitializedPropertyAccessException if the
        // fields were still unset.
        App.daggerApplicationComponent.inject(this)
        requireView().findViewById<ProgressButton>(R.id.pbRegister).setOnClickListener {
            // The button is set loading just before the request is sent and cleared in the
            // callback, so this check drops taps while a reply is outstanding.
            if (requireView().findViewById<ProgressButton>(R.id.pbRegister).isLoading()) {
                ToastUtil.showToast(activity, "در حال بررسی")
                return@setOnClickListener
            }
            val name = requireView().findViewById<ErrorableEditText>(R.id.eetName).text.toString()
            val family =
                requireView().findViewById<ErrorableEditText>(R.id.eetFamily).text.toString()
            val mobile = requireView().findViewById<PhoneEditText>(R.id.petMobile).getText().toString()
            val nationalCode =
                requireView().findViewById<ErrorableEditText>(R.id.eetNationalCode).text.toString()
            val presenterCode =
                requireView().findViewById<ErrorableEditText>(R.id.eetPresenterCode).text.toString()
            val secondPass =
                requireView().findViewById<ErrorableEditText>(R.id.eetSecondPass).text.toString()
            // Checks run in screen order and stop at the first failure, so only one field shows an
            // error at a time. A field that passes has its earlier error cleared before the next
            // check runs.
            if (name.length < 2) {
                requireView().findViewById<ErrorableEditText>(R.id.eetName)
                    .showError("نام را صحیح وارد کنید")
                return@setOnClickListener
            } else {
                requireView().findViewById<ErrorableEditText>(R.id.eetName).hideError()
            }
            if (family.length < 3) {
                requireView().findViewById<ErrorableEditText>(R.id.eetFamily)
                    .showError("نام خانوادگی صحیح نیست")
                return@setOnClickListener
            } else {
                requireView().findViewById<ErrorableEditText>(R.id.eetFamily).hideError()
            }
            if (!requireView().findViewById<PhoneEditText>(R.id.petMobile).isNumberCorrect()) {
                requireView().findViewById<PhoneEditText>(R.id.petMobile)
                    .showError("شماره موبایل صحیح نمی باشد")
                return@setOnClickListener
            } else {
                requireView().findViewById<PhoneEditText>(R.id.petMobile).hideError()
            }
            // The length test short-circuits, so for example a 9-character input never reaches
            // CheckNationalCode. Any input of 10 or more characters still has to pass that check.
            if (nationalCode.length < 10 || !NationalCodeUtils.CheckNationalCode(
                    nationalCode
                )
            ) {
                requireView().findViewById<ErrorableEditText>(R.id.eetNationalCode)
                    .showError("کد ملی صحیح نیست")
                return@setOnClickListener
            }
            requireView().findViewById<ErrorableEditText>(R.id.eetNationalCode).hideError()
            if (secondPass.length < 5) {
                requireView().findViewById<ErrorableEditText>(R.id.eetSecondPass)
                    .showError("طول رمز عبور نباید کمتر از 5 رقم باشد")
                return@setOnClickListener
            }
            requireView().findViewById<ErrorableEditText>(R.id.eetSecondPass).hideError()
            // Five-digit verification code in the range 10000..40000
            val verifyCode: Int =
                10000 + SecureRandom().nextInt(40000 - 10000 + 1)
            // The presenter code is not validated here; register decides whether to send it at
            // all.
            register(
                name,
                family,
                mobile,
                nationalCode,
                presenterCode,
                verifyCode.toString(),
                secondPass
            )
        }
    }

    /**
     * Builds the request from fixed club, agent and receiver ids taken from string resources plus
     * the user's input. The verifyCode given here is also captured by the callback and later
     * compared in setConfirmView.
     */
    fun register(
        first_name: String,
        last_name: String,
        mobile: String,
        nationalCode: String,
        presenter_code: String,
        verifyCode: String,
        secondpass: String
    ) {
        // National code, verification code and second password go through cryptUtilParameter,
        // while names and mobile are sent as typed.
        val params: MutableList<AbstractMap.SimpleEntry<String?, String?>> = mutableListOf(
            AbstractMap.SimpleEntry(
                "club_id",
                resources.getString(R.string.club_id)
            ),
            AbstractMap.SimpleEntry("agent_id", resources.getString(R.string.agent_id)),
            AbstractMap.SimpleEntry("receiver_id", resources.getString(R.string.receiver_id)),
            AbstractMap.SimpleEntry("first_name", first_name),
            AbstractMap.SimpleEntry("last_name", last_name),
            AbstractMap.SimpleEntry("mobile", mobile),
            AbstractMap.SimpleEntry("national_code", App.cryptUtilParameter.encrypt(nationalCode.toByteArray())),
            AbstractMap.SimpleEntry("code", App.cryptUtilParameter.encrypt(verifyCode.toByteArray())),
            AbstractMap.SimpleEntry("secondp", App.cryptUtilParameter.encrypt(secondpass.toByteArray()))
        )
        // TextUtils.isEmpty is true for an empty string, so a blank presenter field leaves the
        // presenter_code entry out of the request entirely.
        if (!TextUtils.isEmpty(presenter_code)) {
            params.add(
                AbstractMap.SimpleEntry(
                    "presenter_code",
                    App.cryptUtilParameter.encrypt(presenter_code.toByteArray())
                )
            )
        }
        // Both header entries carry App.WEB_AUTH_HEADER encrypted with cryptUtilHeader rather than
        // cryptUtilParameter.
        val headers: MutableList<AbstractMap.SimpleEntry<String?, String?>> = mutableListOf(
            AbstractMap.SimpleEntry(
                "Username",
                App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
            ),
            AbstractMap.SimpleEntry(
                "Password",
                App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
            )
        )
        // Paired with setLoading(false) at the start of onResponse, which clears the flag on every
        // reply that arrives while the view still exists.
        requireView().findViewById<ProgressButton>(R.id.pbRegister)
            .setLoading(true)
        ksoapUtil.sendRequest(
            "http://soapservice.example/userRegister",
            "userRegister",
            params,
            headers,
            object : SoapListener {
                override fun onResponse(response: String?, throwable: Throwable?) {
                    // requireView would throw once the fragment's view is destroyed, so the
                    // callback returns before touching any widget.
                    if (view == null) return // the screen was left before the answer came
                    requireView().findViewById<ProgressButton>(R.id.pbRegister)
                        .setLoading(false)
                    // A non-null response takes precedence over throwable. If both are null, the
                    // only effect is that loading stops.
                    if (response != null) {
                        // The TypeToken subclass keeps the generic argument UserModel at runtime,
                        // which a plain class literal would lose to erasure.
                        val type = object :
                            TypeToken<ServiceResponseModel<UserModel?>?>() {}.type
                        val serviceResponseModel: ServiceResponseModel<UserModel> =
                            Gson().fromJson(
                                response,
                                type
                            )
                        // Non-null data wins over any code. Otherwise the code is matched
                        // case-insensitively against 205, 1 and 4, and anything else gets the
                        // generic toast.
                        if (serviceResponseModel.data != null) {
                            setConfirmView(requireView(), serviceResponseModel, verifyCode)
                        } else if (serviceResponseModel.code.equals("205", true)) {
                            ToastUtil.showToast(activity, "کد ملی تکراری است")
                        } else if (serviceResponseModel.code.equals("1", true)) {
                            ToastUtil.showToast(activity, "پیامک ارسال نشد ، دوباره تلاش کنید")
                        } else if (serviceResponseModel.code.equals("4", true)) {
                            ToastUtil.showToast(activity, "کد معرف صحیح نیست")
                        } else {
                            ToastUtil.showToast(activity, "پاسخ پیش بینی نشده")
                        }
                    } else if (throwable != null) {
                        // A transport or parsing failure from ksoapUtil is shown through
                        // ExceptionUtil's message text.
                        ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(throwable))
                    }
                }
            }
        )
    }

    /**
     * Only called when data is non-null, which is why the data!! below holds. code is the same
     * string that register sent to the service.
     */
    fun setConfirmView(
        rootView: View,
        serviceResponseModel: ServiceResponseModel<UserModel>,
        code: String
    ) {
        // Switches panels within the same layout, so from here the register form is hidden and the
        // confirm form takes its place.
        rootView.findViewById<View>(R.id.llRegister).visibility = View.GONE
        val llConfirm = rootView.findViewById<LinearLayout>(R.id.llConfirm)
        val llTip = rootView.findViewById<LinearLayout>(R.id.llTip)
        val eetConfirm = rootView.findViewById<ErrorableEditText>(R.id.eetConfirm)
        val pbConfirm = rootView.findViewById<ProgressButton>(R.id.pbConfirm)
        val cet = rootView.findViewById<CardEditText>(R.id.cet)
        val bCopy = rootView.findViewById<Button>(R.id.bCopy)
        llConfirm.visibility = View.VISIBLE
        // Copies whatever card number cet holds at the moment of the tap; it is filled only after
        // a successful confirm.
        bCopy.setOnClickListener {
            val clipboard: ClipboardManager = activity!!
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip: ClipData = ClipData.newPlainText("cardnum", cet.getCardNum())
            clipboard.setPrimaryClip(clip)
            ToastUtil.showToast(activity, "شماره کارت به حافظه کپی شد")
        }
        pbConfirm.setOnClickListener {
            // Compares the typed text with the sent code, ignoring case. A mismatch leaves the
            // user on the confirm panel so they can retry.
            if (eetConfirm.text.equals(code, true)) {
                userUtil.setLogin(
                    serviceResponseModel.data!!,
                    UserType.Normal
                )
                // Reads userUtil.user after setLogin, so the card number comes from the UserModel
                // just stored. The call throws if that user's cardnum is null.
                cet.setCardNum(userUtil.user.cardnum!!)
                llConfirm.visibility = View.GONE
                // Confirm is hidden and the tip panel shown, which ends the flow on this screen.
                llTip.visibility = View.VISIBLE
            } else {
                eetConfirm.showError("کد صحیح نیست")
            }
        }
    }
}
