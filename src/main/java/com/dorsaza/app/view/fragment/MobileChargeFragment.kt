/*
 * Lets the user buy mobile top-up credit for a phone number by picking an amount from a radio
 * group. The fragment inflates its layout, gets its dependencies injected, and wires the back
 * arrow and the submit button. On submit it checks the phone number and the chosen amount, then
 * sends them with the encrypted card number to a SOAP method through the injected client. It shows
 * the reply in the result text and, when a charge goes through, subtracts the amount from the
 * stored user's first account. It also holds a number-entry dialog builder and a listener that
 * would route the same input through a payment gateway.
 */
package com.dorsaza.app.view.fragment

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.view.DialogUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.PhoneEditText
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.model.UserType
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.BaseActivity
import com.zarinpal.ewallets.purchase.OnCallbackRequestPaymentListener
import com.zarinpal.ewallets.purchase.ZarinPal

import java.util.AbstractMap

import javax.inject.Inject

import kotlin.text.Regex

/**
 * Both injected fields stay uninitialised until onViewCreated runs the inject call, so nothing may
 * touch them earlier.
 */
class MobileChargeFragment : Fragment() {

    var dialogUtil = DialogUtil()

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    @Inject
    lateinit var userUtil: UserUtil

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_mobile_charge, container, false)
    }

    /**
     * Injection happens here rather than in onAttach, so the lateinit fields are only ready once
     * the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        App.daggerApplicationComponent.inject(this)

        getView()!!.findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                (activity as BaseActivity).popFragment()
            }
        })

        // The submit handler clears the previous result first, so an early return leaves no stale
        // message.
        getView()!!.findViewById<ProgressButton>(R.id.pbPoint).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getView()!!.findViewById<TextView>(R.id.tvResult).text =""

                // An invalid number shows an error on the field and stops. A valid one clears any
                // earlier error.
                if(getView()!!.findViewById<PhoneEditText>(R.id.petMobile).isNumberCorrect()){
                    getView()!!.findViewById<PhoneEditText>(R.id.petMobile).hideError()
                }
                else{
                    getView()!!.findViewById<PhoneEditText>(R.id.petMobile).showError("لطفا شماره موبایل را صحیح وارد کنید")
                    return
                }

                // -1 means no radio button is checked, and then the handler returns without any
                // feedback.
                var selectedID = getView()!!.findViewById<RadioGroup>(R.id.rg).getCheckedRadioButtonId()
                if(selectedID == -1)
                    return

                // This finds the checked button's position in the group and reads the child back
                // as a RadioButton. Its label text is used as the charge amount, so the labels
                // must be plain digits.
                var radioButton = getView()!!.findViewById<RadioGroup>(R.id.rg).findViewById<View>(selectedID)
                var selectedIndex = getView()!!.findViewById<RadioGroup>(R.id.rg).indexOfChild(radioButton);
                var radioButton2 =  getView()!!.findViewById<RadioGroup>(R.id.rg).getChildAt(selectedIndex) as RadioButton
                var tvRadioText = radioButton2.text.toString()

                sendRequest(tvRadioText , getView()!!.findViewById<PhoneEditText>(R.id.petMobile).getText().toString())
                return
            }
        })

        // The toast appears every time the view is created, not only on submit.
        ToastUtil.showToast(activity , "در این برنامه امکان خرید از کارت وجود ندارد")
    }// End OnViewCreated

    /**
     * Builds and shows a rounded dialog at runtime with a blank helper text, one button per label
     * in text, and an 11-digit numeric field. The type and num parameters are not read.
     */
    fun showNumbersDialog(context: Context, type : String, buttonBackground : Int, num : Int, text : String){
        // Sizes are given in dp and converted to pixels with a +0.5 rounding. At density 2.0,
        // 220dp gives 440.5, which truncates to 440 px.
        var scale = this@MobileChargeFragment.context!!.resources.displayMetrics.density

        var dialog = Dialog(context, R.style.DialogRoundTransparentStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(true)
        val llp = LinearLayout.LayoutParams((220 * scale + 0.5f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)

        var view = LinearLayout(context)
        view.gravity = Gravity.CENTER
        view.orientation = LinearLayout.VERTICAL
        view.setBackgroundResource(R.drawable.hjcu_dialog_rounded_bg)

        var helperTextContent = TextView(context)
        var lParams = LinearLayout.LayoutParams((220 * scale + 0.5f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        helperTextContent.text = ""
        helperTextContent.setTextColor(Color.WHITE)

        helperTextContent.gravity = Gravity.CENTER
        helperTextContent.layoutParams = lParams
        view.addView(helperTextContent)

        lParams = LinearLayout.LayoutParams((180 * scale + 0.5f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        val editText = EditText(context)
        editText.hint = "شماره موبایل"
        editText.setTextColor(Color.WHITE)
        editText.setHintTextColor(Color.LTGRAY)
        editText.setBackgroundResource(R.drawable.rectangle_rounded_blue)
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.layoutParams = lParams
        // The length filter stops input at 11 characters. Nothing here checks the digits
        // themselves.
        val maxLength = 11
        editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))

        lParams = LinearLayout.LayoutParams((140 * scale + 0.5f).toInt(), LinearLayout.LayoutParams.WRAP_CONTENT)
        // Button labels are separated by '|'; trailing empty entries are dropped
        var buttonsTxt = text.split(Regex("\\|")).dropLastWhile { it.isEmpty() }.toTypedArray();
        // Each button's tag holds the raw label and its visible text adds a currency suffix. With
        // text "500|1000|", two buttons are created, tagged "500" and "1000".
        for(i in 0 until buttonsTxt.size) {
            var button = Button(context)
            button.setBackgroundResource(buttonBackground)
            button.setTag(buttonsTxt[i])
            button.setText(buttonsTxt[i] + " تومان")
            button.setTextSize(20f)
            button.setTextColor(Color.WHITE)
            button.layoutParams = lParams
            button.setOnClickListener(View.OnClickListener() {
            })
            view.addView(button)
        }


        view.addView(editText)

        // The edit text is added after the buttons, so it sits below them in the vertical layout.
        dialog.addContentView(view, llp)
        dialog.show()
    }// End Show Number Dialog


    /**
     * Click listener that repeats the submit checks and then starts a gateway payment instead of
     * the SOAP charge. It keeps a strong reference to the fragment and dereferences its view with
     * !!.
     */
    private  class PayClickListener : View.OnClickListener{

        private var fragment : MobileChargeFragment

        constructor(fragment:MobileChargeFragment) : super(){
            this.fragment = fragment
        }

        override fun onClick(v: View) {
            fragment.view!!.findViewById<TextView>(R.id.tvResult).text =""

            if(fragment.view!!.findViewById<PhoneEditText>(R.id.petMobile).isNumberCorrect()){
                fragment.view!!.findViewById<PhoneEditText>(R.id.petMobile).hideError()
            }
            else{
                fragment.view!!.findViewById<PhoneEditText>(R.id.petMobile).showError("لطفا شماره موبایل را صحیح وارد کنید")
                return
            }

            // The same checked-button lookup as in onViewCreated. An unchecked group returns
            // silently.
            var selectedID = fragment.view!!.findViewById<RadioGroup>(R.id.rg).getCheckedRadioButtonId()
                if(selectedID == -1)
                    return

                var radioButton = fragment.view!!.findViewById<RadioGroup>(R.id.rg).findViewById<View>(selectedID)
                var selectedIndex = fragment.view!!.findViewById<RadioGroup>(R.id.rg).indexOfChild(radioButton)
                var radioButton2 =  fragment.view!!.findViewById<RadioGroup>(R.id.rg).getChildAt(selectedIndex) as RadioButton
                var tvRadioText = radioButton2.text.toString()

                var payment = ZarinPal.getPurchase(fragment.activity)
                var payman = ZarinPal.getPaymentRequest()
                payman.setMerchantID("MERCHANT_ID_PLACEHOLDER")
                // toInt throws NumberFormatException if the radio label is not a plain integer.
                payman.setAmount(tvRadioText.toInt())
                payman.setMobile("")// موبایل مشتری
                payman.setEmail("") // ایمیل مشتری
                payman.setDescription("مبلغ شارژ :"+tvRadioText+"موبایل :"+ fragment.view!!.findViewById<PhoneEditText>(R.id.petMobile).getText()) // شرح

                var clubId : String = fragment.resources.getString(R.string.club_id)
                var agentId : String = fragment.resources.getString(R.string.agent_id)
                var recieverId : String = fragment.resources.getString(R.string.receiver_id)
                var url : String = "http://charge.example/mobilecharge.aspx?clubid=%s&agantid=%s&receiverid=%s&amount=%s&mobile=%s&cardnum=%s"

                // A zero is appended to the label as a string, so "500" becomes "5000" in the
                // callback URL, while the gateway amount stays 500.
                var saleAmount = tvRadioText +"0"

                // Positional %s slots are filled in order: club, agent, receiver, amount, mobile,
                // card number. A null user yields the text "null" for the card.
                var fullUrl = String.format(url,  clubId , agentId , recieverId , saleAmount , fragment.view!!.findViewById<PhoneEditText>(R.id.petMobile).getText().toString(), fragment.userUtil.user?.cardnum)

                payman.setCallbackURL(fullUrl)

                // The gateway replies asynchronously. Status 100 starts the returned intent, which
                // opens the gateway, and any other status shows a failure toast.
                payment.startPayment(payman ,object : OnCallbackRequestPaymentListener {

                    override fun onCallbackResultPaymentRequest(status:Int,  authority:String?,
                                                                paymentGatewayUri:Uri?, intent:Intent?){


                                if(status == 100){
                                fragment.startActivity(intent) // will start the payment gateway
                            }
                            else
                                ToastUtil.showToast(fragment .activity , "ایجاد درخواست پرداخت موفق نبود")
                        }
                    })
        }



    }

    /**
     * Sends one charge request and renders its outcome. Calls must come from the UI thread while
     * the view exists, because the method dereferences view with !!.
     */
    private fun sendRequest(amount : String,mobile: String){
        // The button's loading flag acts as an in-flight guard, so a second tap during a pending
        // request only shows a toast.
        if(view!!.findViewById<ProgressButton>(R.id.pbPoint).isLoading()){
            Toast.makeText(activity, "درخواست قبلی در حال انجام است ، لطفا صبر کنید", Toast.LENGTH_LONG).show()
            return
        }

        // The card number is encrypted with the parameter cipher. A null user or card number
        // throws here, before any dialog or loading state is set.
        var methodParams = mutableListOf(AbstractMap.SimpleEntry("cardnum",App.cryptUtilParameter.encrypt(userUtil.user?.cardnum!!.toByteArray())),
            AbstractMap.SimpleEntry("mobile",mobile),
            AbstractMap.SimpleEntry("amount",amount))

        // Username and Password are both filled from the same constant, encrypted with the header
        // cipher.
        var headerList = mutableListOf(AbstractMap.SimpleEntry("Username",App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
            AbstractMap.SimpleEntry("Password",App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())))

        // The progress dialog and the loading flag are set only after the parameters are built.
        // The callback must undo both.
        var dialog = dialogUtil.showRoundDialog(activity, R.string.internet_checkInternet)
        dialog.show()

        view!!.findViewById<ProgressButton>(R.id.pbPoint).setLoading(true)

        ksoapUtil.sendRequest("http://soap.example/saleDirectMobileCharge", "saleDirectMobileCharge", methodParams, headerList,object : SoapListener{
            override fun onResponse(response: String?, exception: Throwable?) {
                // Safe calls are used because the fragment's view may have been destroyed before
                // the response arrives.
                view?.findViewById<ProgressButton>(R.id.pbPoint)?.setLoading(false)
                dialog.dismiss()

                // The codes "-1", "-2" and "-3" map to fixed error messages and are checked first.
                // "-1" is not all digits, so it would otherwise fall into the raw-text branch.
                if(response != null){
                    if(response.equals("-1",true)){
                        view?.findViewById<TextView>(R.id.tvResult)?.text="خطای سیستم ، لطفا دوباره تلاش کنید"
                    }
                    else if(response.equals("-2",true)){
                        view?.findViewById<TextView>(R.id.tvResult)?.text="خطای اپراتور"
                    }
                    else if(response.equals("-3",true)){
                        view?.findViewById<TextView>(R.id.tvResult)?.text="موجودی کافی نیست"
                    }
                    else if(!response.equals("") && response.length > 1 && !TextUtils.isDigitsOnly(response)){
                        view?.findViewById<TextView>(R.id.tvResult)?.text= response
                    }
                    else if(!response.equals("") && response.length > 1 && TextUtils.isDigitsOnly(response)){
                        view?.findViewById<TextView>(R.id.tvResult)?.text= "شارژ انجام شد ، کد رهگیری :\n"+response

                        // Only the first account is debited. A balance of "10000" with amount
                        // "2000" is stored as "8000". A non-numeric balance or an empty account
                        // list throws here.
                        var newAmount : Long = userUtil.user?.accounts!!.get(0)?.account_amount!!.toLong() - amount.toLong()
                        userUtil.user?.accounts!!.get(0).account_amount = newAmount.toString()//مبلغ
                        userUtil.updateUserInfo(userUtil.user,UserType.Normal)
                    }

                }
                else if(exception != null){
                    view?.findViewById<TextView>(R.id.tvResult)?.text=ExceptionUtil.getExceptionMessage(exception)
                    ToastUtil.showToast(activity, ExceptionUtil.getExceptionMessage(exception))
                }

            }

        })
    }// End Send Request
}
