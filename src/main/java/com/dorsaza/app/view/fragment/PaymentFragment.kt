/*
 * Runs a three-step QR payment screen: scan a merchant code, submit an amount from one of the
 * user's accounts, then confirm the sale with the server. handleResult parses the scanned JSON
 * into qr and shows step 1. The submit button checks the input and calls pay, whose success shows
 * step 2 with a breakdown list and wires the confirm button to payVerify. A successful payVerify
 * shows step 3 as a receipt. Three things carry across the steps: the scanned terminal, the
 * request_id returned by pay, and the amount rows built in pay. Camera start and stop follow the
 * fragment lifecycle and the camera permission.
 */
package com.dorsaza.app.view.fragment

import android.Manifest
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.SimpleAdapter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.Result
import com.hj.hjcommon.utils.date.persian_calendar_util.PersianCalendar
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.utils.permission.PermissionUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.listview.ListViewUtils
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.model.AccountsModel
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.PayModel
import com.dorsaza.app.data.model.QRModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.activity.HomeActivity

import java.util.AbstractMap

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_payment.view.*

import me.dm7.barcodescanner.zxing.ZXingScannerView

/**
 * Implementing ResultHandler lets the scanner view deliver each decoded code to handleResult.
 */
class PaymentFragment : BaseFragment(), ZXingScannerView.ResultHandler {

    @Inject
    lateinit var userUtil: UserUtil

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    /**
     * Assigned only in handleResult, and read by the submit handler for its terminal, so
     * submitting depends on an earlier successful scan.
     */
    lateinit var qr: QRModel

    /**
     * onRequestPermissionsResult matches incoming results against this helper's REQUEST_CODE.
     */
    var permissionUtil = PermissionUtil(PermissionUtil.ViewType.Fragment, 2345)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_payment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Injection happens here rather than in onCreate, so userUtil and ksoapUtil can only be
        // read from this point on; an earlier read would hit an uninitialized lateinit property.
        App.daggerApplicationComponent.inject(this)

        // The `!!` throws if the user has no accounts list. Spinner positions map to indexes in
        // this order, which the submit handler relies on when it rebuilds the same list.
        val accountlist = ArrayList<AccountsModel>()
        userUtil.user.accounts!!.forEach { account ->
            accountlist.add(account)
        }
        val spinnerArray = ArrayList<String>()
        // Each label is the name, three spaces, then the balance and currency word; for example,
        // an account "Main" holding 5000 shows as "Main   5000 ریال".
        accountlist.forEach { account ->
            spinnerArray.add("${account.account_name}   ${account.account_amount} ریال")
        }
        val adapter = ArrayAdapter<String>(activity!!, android.R.layout.simple_dropdown_item_1line, spinnerArray)
        requireView().sAccount.adapter = adapter

        requireView().ivBack.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                (context as BaseActivity).popFragment()
            }
        })

        // The scanning panel is shown first. If the permission is already held the camera starts
        // at once; otherwise the permission is requested and onRequestPermissionsResult starts the
        // camera once it is granted.
        requireView().llQR.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().llQRPayment.visibility = View.VISIBLE
                if (permissionUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
                    requireView().zsv.startCamera()
                    requireView().zsv.isFocusableInTouchMode = true
                    requireView().zsv.setAutoFocus(true)
                    requireView().zsv.setResultHandler(this@PaymentFragment)
                } else {
                    permissionUtil.setPermissionFragment(this@PaymentFragment, Manifest.permission.CAMERA)
                }
            }
        })

        requireView().pbSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The loading flag is set by pay and cleared in its callback, so a second tap
                // while a request is in flight only shows a toast.
                if (requireView().pbSubmit.isLoading()) {
                    ToastUtil.showToast(activity, "در خواست قبلی در حال انجام است")
                    return
                } else {
                    val amount = requireView().eetAmount.text.toString()
                    val secondpass = requireView().eetSecondPass.text.toString()
                    // Only the text length is checked, not its numeric value: "99" is rejected and
                    // "100" passes.
                    if (isEmpty(amount) || amount.length < 3) {
                        requireView().eetAmount.showError("مبلغ نباید کمتر از 100 ریال باشد")
                    } else {
                        requireView().eetAmount.hideError()
                        // The comparison with the stored second password ignores case. An empty
                        // entry fails before any comparison is made.
                        if (isEmpty(secondpass) || !secondpass.equals(userUtil.user.secondpass, true)) {
                            requireView().eetSecondPass.showError("رمز دوم نامعتبر می باشد")
                        } else {
                            requireView().eetSecondPass.hideError()
                            // The list is rebuilt in the same order as the spinner labels, so
                            // selectedItemPosition picks the account the user saw.
                            val accountlist = ArrayList<AccountsModel>()
                            userUtil.user.accounts!!.forEach { account ->
                                accountlist.add(account)
                            }
                            pay(qr.terminal, accountlist.get(requireView().sAccount.selectedItemPosition).account_code!!, amount, secondpass)

                        }
                    }

                }
            }
        })
    }

    // The literal text "null" also counts as empty
    fun isEmpty(text: String?): Boolean {
        return (text == null || text.equals("") || text.equals("null", true))
    }

    internal var listViewUtils = ListViewUtils()

    /**
     * Card number, second password and terminal are encrypted with the parameter cipher. The
     * account code and amount go as plain text. Both auth headers are encrypted with the header
     * cipher from the same value.
     */
    fun pay(terminal: String, accountcode: String, amount: String, secondpass: String) {
        val params = mutableListOf(
            AbstractMap.SimpleEntry("cardnum", (App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray(Charsets.UTF_8)))),
            AbstractMap.SimpleEntry("secondp", (App.cryptUtilParameter.encrypt(secondpass.toByteArray(Charsets.UTF_8)))),
            AbstractMap.SimpleEntry("terminal", (App.cryptUtilParameter.encrypt(terminal.toByteArray(Charsets.UTF_8)))),
            AbstractMap.SimpleEntry("accountcode", accountcode),
            AbstractMap.SimpleEntry("amount", amount)
        )
        val headers = mutableListOf(
            AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))),
            AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8)))
        )
        // This is set before sending and cleared first thing in the callback, which is what the
        // double-submit guard in the submit handler depends on.
        requireView().pbSubmit.setLoading(true)
        ksoapUtil.sendRequest(
            "https://payservice.example/sale",
            "sale",
            params,
            headers,
            object : SoapListener {
                override fun onResponse(response: String?, throwable: Throwable?) {
                    if (view == null) return // the screen was left before the answer came
                    requireView().pbSubmit.setLoading(false)
                    if (response != null) {
                        // The anonymous TypeToken subclass keeps the generic argument, so Gson
                        // builds a PayModel inside the response wrapper rather than a plain map.
                        val payResultType = object : TypeToken<ServiceResponseModel<PayModel>>() { }.type
                        val pay:ServiceResponseModel<PayModel> = Gson().fromJson(response, payResultType)
                        // Code "0" with data present means success. Codes "7" and "11" each have
                        // their own message, and any other code gets the generic retry message.
                        if (pay.code.equals("0", true) && pay.data != null) {
                            requireView().llStep1.visibility = View.GONE
                            requireView().llStep2.visibility = View.VISIBLE

                            // Each row is a map with "title" and "value" keys, matching the
                            // SimpleAdapter's from-array. The first row is the amount the user
                            // typed.
                            val map = ArrayList<HashMap<String,String>>()

                            val tempMap1 = HashMap<String,String>()
                            tempMap1.put("title","مبلغ خرید")
                            tempMap1.put("value","${amount} ریال")
                            map.add(tempMap1)

                            // One row is added per server amount, in server order; an entry with
                            // amount 200 shows its value as "200 ریال".
                            pay.data!!.amounts.forEach { amountModel ->
                                val tempMap = HashMap<String,String>()
                                tempMap.put("title","${amountModel.message}")
                                tempMap.put("value","${amountModel.amount} ریال")
                                map.add(tempMap)
                            }

                            val tempAdapter = SimpleAdapter(
                                activity,
                                map,
                                R.layout.view_holder_pay,
                                arrayOf("title","value"),
                                intArrayOf(R.id.tvTitle,R.id.tvValue)
                            )
                            requireView().lvAmountMessages.adapter = tempAdapter
                            listViewUtils.setListViewHeightBasedOnChildren(requireView().lvAmountMessages,50)

                            // The listener captures this response's request_id, the terminal and
                            // the rows, so payVerify can reuse the rows in its receipt. A later
                            // successful pay replaces the listener.
                            requireView().pbConfirm.setOnClickListener(object: View.OnClickListener{
                                override fun onClick(v: View?) {
                                    payVerify(pay.data!!.request_id,terminal,map)
                                }
                            })
                        } else if (pay.code.equals("7", true)) {
                            ToastUtil.showToast(activity, "رمز صحیح نیست")
                        } else if (pay.code.equals("11", true)) {
                            ToastUtil.showToast(activity, "موجودی کافی نیست")
                        } else {
                            ToastUtil.showToast(activity, "خطای نامشخص ، دوباره تلاش کنید")
                        }
                    } else {
                        // When both response and throwable are null, nothing is shown beyond
                        // clearing the loading state.
                        if (throwable != null) {
                            ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(throwable))
                        }
                    }
                }
            }
        )
    }

    /**
     * Sends the request id and terminal, both encrypted, to confirm the sale created by pay. On
     * success it swaps step 2 for step 3 and fills the receipt list. amountList is the row list
     * built in pay.
     */
    fun payVerify(requestid: String, terminal: String, amountList:List<HashMap<String,String>>) {
        val params = mutableListOf(
            AbstractMap.SimpleEntry("requestid", (App.cryptUtilParameter.encrypt(requestid.toByteArray(Charsets.UTF_8)))),
            AbstractMap.SimpleEntry("terminal", (App.cryptUtilParameter.encrypt(terminal.toByteArray(Charsets.UTF_8))))
        )
        val headers = mutableListOf(
            AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))),
            AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8)))
        )
        requireView().pbConfirm.setLoading(true)
        ksoapUtil.sendRequest(
            "https://payservice.example/saleVerify",
            "saleVerify",
            params,
            headers,
            object : SoapListener {
                override fun onResponse(response: String?, throwable: Throwable?) {
                    if (view == null) return // the screen was left before the answer came
                    requireView().pbConfirm.setLoading(false)
                    if (response != null) {
                        val payResultType = object : TypeToken<ServiceResponseModel<PayModel>>() { }.type
                        val pay:ServiceResponseModel<PayModel> = Gson().fromJson(response, payResultType)
                        // Code "3" has its own message, while any other failing code falls to the
                        // generic retry message.
                        if (pay.code.equals("0", true) && pay.data != null) {
                            requireView().llStep2.visibility = View.GONE
                            requireView().llStep3.visibility = View.VISIBLE

                            // Receipt rows appear in this order: the request id, the card number,
                            // the current date and time, then every row passed in from step 2.
                            val map = ArrayList<HashMap<String,String>>()

                            val tempMap1 = HashMap<String,String>()
                            tempMap1.put("title","شماره پیگیری")
                            tempMap1.put("value",requestid)
                            map.add(tempMap1)

                            val tempMap2 = HashMap<String,String>()
                            tempMap2.put("title","شماره کارت")
                            tempMap2.put("value",userUtil.user.cardnum!!)
                            map.add(tempMap2)

                            // The date comes from the device clock when the response arrives, not
                            // from the server.
                            val pcal = PersianCalendar()
                            val tempMap5 = HashMap<String,String>()
                            tempMap5.put("title","تاریخ")
                            tempMap5.put("value","${pcal.persianShortDateTime}")
                            map.add(tempMap5)

                            // The step 2 rows, including the typed amount, come after the three
                            // fixed rows.
                            map.addAll(amountList)

                            val tempAdapter = SimpleAdapter(
                                activity,
                                map,
                                R.layout.view_holder_pay,
                                arrayOf("title","value"),
                                intArrayOf(R.id.tvTitle,R.id.tvValue)
                            )
                            requireView().lvTransaction.adapter = tempAdapter
                            listViewUtils.setListViewHeightBasedOnChildren(requireView().lvTransaction,50)

                            // Unlike the back button, which casts to BaseActivity, this cast
                            // requires the host to be a HomeActivity.
                            requireView().bExit.setOnClickListener(object: View.OnClickListener{
                                override fun onClick(v: View?) {
                                    (activity as HomeActivity).popFragment()
                                }
                            })
                        } else if (pay.code.equals("3", true)) {
                            ToastUtil.showToast(activity, "پرداخت انجام شده است")
                        } else {
                            ToastUtil.showToast(activity, "خطای نامشخص ، دوباره تلاش کنید")
                        }
                    } else {
                        if (throwable != null) {
                            ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(throwable))
                        }
                    }
                }
            }
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is requested under this code, so only the first grant result is
        // examined; a denial or an empty result leaves the camera off.
        if (requestCode == permissionUtil.REQUEST_CODE) {
            if (grantResults.size > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requireView().zsv.startCamera()
                requireView().zsv.setAutoFocus(true)
                requireView().zsv.isFocusableInTouchMode = true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resuming re-registers this fragment as the result handler and restarts the camera, but
        // only when the permission is already held.
        if (permissionUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
            requireView().zsv.setResultHandler(this)
            requireView().zsv.startCamera()
        }
    }

    override fun onPause() {
        super.onPause()
        // The camera can only have started with the permission held, so the stop is guarded by the
        // same check.
        if (permissionUtil.checkPermission(activity, Manifest.permission.CAMERA)) {
            requireView().zsv.stopCamera()
        }
    }

    /**
     * The scanned text must be JSON matching QRModel. A parse failure, or any other exception in
     * this block, shows the unreadable-code toast and leaves step 1 hidden.
     */
    override fun handleResult(rawResult: Result) {
        try {
            qr = Gson().fromJson(rawResult.text, QRModel::class.java)
            requireView().tvMarketName.text = qr.name
            requireView().tvMarketTerminal.text = qr.terminal
            // On success the scanner is hidden and stopped before step 1 appears, so no further
            // codes reach this handler until the camera restarts.
            requireView().zsv.visibility = View.GONE
            requireView().zsv.stopCamera()
            requireView().llStep1.visibility = View.VISIBLE
            val toneGen1 = ToneGenerator(AudioManager.STREAM_SYSTEM, 100);
            toneGen1.startTone(93, 500);
        } catch (e: Exception) {
            ToastUtil.showToast(activity, "کد قابل خواندن نیست")
        }
    }
}
