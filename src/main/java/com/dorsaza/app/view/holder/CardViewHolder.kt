/*
 * Binds one saved bank card to a list row and lets the user edit or delete it through a SOAP
 * service. bind formats the number and picks the bank logo and name from the first six digits. It
 * also wires toggle listeners so the edit box and the delete confirmation never show together.
 * Tapping a confirmation calls editCard or removeCard, which encrypt the user's and the card's
 * numbers, show a waiting dialog and parse the JSON reply into a ServiceResponseModel. A
 * successful edit rebinds the row to the new number, and a successful delete passes the row
 * position to listDeleteItem.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.view.DialogUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.ofoqpoudat.mytopcard.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.CardModel
import com.dorsaza.app.interfaces.listDeleteItem

import java.util.AbstractMap

import javax.inject.Inject

class CardViewHolder(context: Context?, itemView: View,listDeleteItem: listDeleteItem) : BaseViewHolder(context, itemView) {
    var rootView: ViewGroup
    var tvName: TextView
    var tvCardNumber: TextView
    var ivBankLogo: ImageView
    var ivSubmitEdit: ImageView
    var ivSubmitRemove: ImageView
    var llEdit: LinearLayout
    var llRemove: LinearLayout
    var flSubmitEdit: FrameLayout
    var flSubmitRemove: FrameLayout
    var cet: CardEditText
    /**
     * A single DialogUtil per holder, reused for the waiting dialog of both requests.
     */
    var dialogUtil = DialogUtil()
    /**
     * Receives the row position after a successful delete.
     */
    var listDeleteItem: listDeleteItem = listDeleteItem
    /**
     * Set by bind and changed in place by a successful edit; editCard's reply reads it, which
     * works because the confirm button only gets its listener inside bind.
     */
    lateinit var cardModel: CardModel
    /**
     * Both injected fields are filled by the inject call at the start of init, and both requests
     * use them.
     */
    @Inject
    lateinit var ksoapUtil: KsoapUtil
    @Inject
    lateinit var userUtil: UserUtil
    init {
        // Runs before the view lookups so the lateinit injected fields are ready before any
        // listener can start a request.
        App.daggerApplicationComponent.inject(this)
        // The cast throws ClassCastException if the row layout's root is not a ViewGroup.
        rootView = itemView as ViewGroup
        tvName = itemView.findViewById<TextView>(R.id.tvName)
        tvCardNumber = itemView.findViewById<TextView>(com.dorsaza.app.R.id.tvCardNumber)
        ivBankLogo = itemView.findViewById<ImageView>(com.dorsaza.app.R.id.ivBankLogo)
        ivSubmitEdit = itemView.findViewById<ImageView>(com.dorsaza.app.R.id.ivSubmitEdit)
        ivSubmitRemove = itemView.findViewById<ImageView>(com.dorsaza.app.R.id.ivSubmitRemove)
        llEdit = itemView.findViewById<LinearLayout>(com.dorsaza.app.R.id.llEdit)
        llRemove = itemView.findViewById<LinearLayout>(com.dorsaza.app.R.id.llRemove)
        flSubmitEdit = itemView.findViewById<FrameLayout>(com.dorsaza.app.R.id.flSubmitEdit)
        flSubmitRemove = itemView.findViewById<FrameLayout>(com.dorsaza.app.R.id.flSubmitRemove)
        cet = itemView.findViewById<CardEditText>(R.id.cet)
    }

    override fun setListeners(view: View?) {

    }

    override fun initWidgets(view: View?) {

    }

    /**
     * Each call replaces all click listeners, and the new ones capture this model, so taps always
     * act on the card most recently bound.
     */
    override fun bind(`object`: Any) {
        val model=`object` as CardModel
        cardModel = model
        // This value never shows: every branch of the when below, else included, sets tvName
        // again.
        tvName.text = "محمد"
        if (model.item!="") {
            // show the 16-digit card number as four dash-separated groups (a shorter one as far as it goes)
            var cardNumber=""
            // For example, "1234567812345678" gives "1234-5678-1234-5678", and a six-digit
            // "123456" gives "1234-56--" because the three dashes are added whatever the length.
            for (i in 0..3){
                cardNumber += model.item.drop(i*4).take(4)
                if (i!=3){
                    cardNumber += '-'
                }

            }
            tvCardNumber.text = cardNumber
        }
        // Editing hides the delete confirmation, then toggles between showing the plain number and
        // showing cet with its confirm button, with cet loaded from the bound number each time it
        // opens.
        llEdit.setOnClickListener {
            flSubmitRemove.visibility=View.GONE
           if (flSubmitEdit.visibility==View.VISIBLE){
               tvCardNumber.visibility=View.VISIBLE
               cet.visibility=View.GONE
               flSubmitEdit.visibility=View.GONE
           }else{
               tvCardNumber.visibility=View.GONE
               cet.visibility=View.VISIBLE
               cet.setCardNum(model.item)
               flSubmitEdit.visibility=View.VISIBLE
           }
        }
        // Deleting first leaves edit mode, then toggles the delete confirmation, so at most one
        // confirm button is visible at a time.
        llRemove.setOnClickListener {
            tvCardNumber.visibility=View.VISIBLE
            cet.visibility=View.GONE
            flSubmitEdit.visibility=View.GONE
            if (flSubmitRemove.visibility==View.VISIBLE){
                flSubmitRemove.visibility=View.GONE
            }else{
                flSubmitRemove.visibility=View.VISIBLE
            }
        }
        // Sends the number captured at bind time as the old card and whatever cet holds now as the
        // new one.
        flSubmitEdit.setOnClickListener{
            editCard(model.item,cet.getCardNum())
        }
        flSubmitRemove.setOnClickListener{
            removeCard(model.item)
        }
        // An empty listener makes the row itself clickable, so taps on its background are consumed
        // and do nothing.
        rootView.setOnClickListener { }
        // the first six digits identify the issuing bank
        when (model.item.take(6)) {
            "502229" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_pasargad)
                tvName.text="بانک پاسارگاد"
            }
            "502806" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_shahr)
                tvName.text="بانک شهر"
            }
            "502908" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_tose_madan)
                tvName.text= "بانک توسعه ی تعاون"
            }
            "502938" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_dey)
                tvName.text= "بانک دی"
            }
            "589210" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_sepah)
                tvName.text="بانک سپه"
            }
            "589463" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_refah)
                tvName.text="بانک رفاه"
            }
            "603769" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_saderat)
                tvName.text="بانک صادرات"
            }
            "603770" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_keshavarzi)
                tvName.text="بانک کشاورزی"
            }
            "603799" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_melli)
                tvName.text="بانک ملی"
            }
            "610433" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_mellat)
                tvName.text="بانک ملت"
            }
            "621986" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_saman)
                tvName.text="بانک سامان"
            }
            "622106" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_parsian)
                tvName.text="بانک پارسیان"
            }
            "627353" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_tejarat)
                tvName.text="بانک تجارت"
            }
            "627381" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_ansar)
                tvName.text="بانک انصار"
            }
            "627412" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_eghtesad_novin)
                tvName.text="بانک اقتصاد نوین"
            }
            "627488" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_karafarin)
                tvName.text="بانک کارآفرین"
            }
            "627648" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_tosee_saderat)
                tvName.text="بانک توسعه صادرات"
            }
            "627760" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_post_bank)
                tvName.text="پست بانک"
            }
            "627961" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_sanat)
                tvName.text="بانک صنعت و معدن"
            }
            "628023" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_maskan)
                tvName.text="بانک مسکن"
            }
            "636214" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_tat)
                tvName.text="بانک تات"
            }
            "639346" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_sina)
                tvName.text="بانک سینا"
            }
            "639370" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_mehr_eghtesad)
                tvName.text="بانک مهر اقتصاد"
            }
            "639607" -> {
                ivBankLogo.setBackgroundResource(com.dorsaza.app.R.mipmap.bank_sarmaye)
                tvName.text="بانک سرمایه"
            }
            else -> {
                // Only the name changes here; ivBankLogo keeps whatever background it already had.
                tvName.text = "نامشخص"
            }
        }
    }

    /**
     * Sends the user's number plus the old and new card numbers, each encrypted with
     * cryptUtilParameter. The Username and Password headers are encrypted with cryptUtilHeader.
     * The reply is handled on the listener and updates the row only when status is true.
     */
    fun editCard(oldbankcard:String,newbankcard:String) {

        // The !! throws before the dialog opens if the signed-in user has no cardnum.
        val parameterList = mutableListOf(
                AbstractMap.SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray())),
                AbstractMap.SimpleEntry("oldbankcard", App.cryptUtilParameter.encrypt(oldbankcard.toByteArray())),
                AbstractMap.SimpleEntry("newbankcard", App.cryptUtilParameter.encrypt(newbankcard.toByteArray())))
        val headerList: List<AbstractMap.SimpleEntry<String, String>> = mutableListOf(
                AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
                AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())))

        // The dialog stays up until onResponse, which dismisses it first on every path, including
        // a reply with neither a response nor a throwable, where nothing else is shown.
        val dialog = dialogUtil.showRoundDialog(context, com.dorsaza.app.R.string.internet_checkInternet)
        dialog.show()
        ksoapUtil.sendRequest("http://soapservice.example/editBankCard", "editBankCard", parameterList, headerList, object : SoapListener {
            override fun onResponse(response: String?, throwable: Throwable?) {
                dialog.dismiss()
                if (response != null) {
                    // The reply must be JSON that Gson can map onto ServiceResponseModel<String>;
                    // only its status field is read here.
                    val model: ServiceResponseModel<String> = Gson().fromJson(response, object : TypeToken<ServiceResponseModel<String>>() {}.type)
                    if (model.status) {
                        ToastUtil.showToast(context, "کارت ویرایش شد")
                        // With an empty new number the success toast still shows, but the row is
                        // neither rebound nor taken out of edit mode.
                        if (newbankcard!="") {
                            // The row is the new card from now on: number, bank, and later edits and deletes
                            cardModel.item = newbankcard
                            bind(cardModel)
                            // bind does not reset visibility, so edit mode is closed here by hand
                            // after rebinding.
                            tvCardNumber.visibility=View.VISIBLE
                            cet.visibility=View.GONE
                            flSubmitEdit.visibility=View.GONE
                        }
                    } else if (!model.status) {
                        ToastUtil.showToast(context, "کارت ویرایش نشد")
                    }
                }else if (throwable != null) {
                    // A transport failure shows the message ExceptionUtil derives from the
                    // throwable.
                    ToastUtil.showToast(context, ExceptionUtil.getExceptionMessage(throwable))
                }
            }
        })
    }

    /**
     * Asks the service to delete one card of the signed-in user, with the same encryption, headers
     * and dialog handling as editCard.
     */
    fun removeCard(bankcard:String) {

        val parameterList = mutableListOf(
                AbstractMap.SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray())),
                AbstractMap.SimpleEntry("bankcard", App.cryptUtilParameter.encrypt(bankcard.toByteArray())))
        val headerList: List<AbstractMap.SimpleEntry<String, String>> = mutableListOf(
                AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())),
                AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())))

        val dialog = dialogUtil.showRoundDialog(context, com.dorsaza.app.R.string.internet_checkInternet)
        dialog.show()
        ksoapUtil.sendRequest("http://cardservice.example/deleteBankCard", "deleteBankCard", parameterList, headerList, object : SoapListener {
            override fun onResponse(response: String?, throwable: Throwable?) {
                dialog.dismiss()
                if (response != null) {
                    val model: ServiceResponseModel<String> = Gson().fromJson(response, object : TypeToken<ServiceResponseModel<String>>() {}.type)
                    if (model.status) {
                        // adapterPosition is read when the reply arrives, not when the tap
                        // happened, so it reflects where the row sits at that moment.
                        listDeleteItem.onDelete(adapterPosition)
                    } else if (!model.status) {
                        ToastUtil.showToast(context, "کارت حذف نشد")
                    }
                }else if (throwable != null) {
                    ToastUtil.showToast(context, ExceptionUtil.getExceptionMessage(throwable))
                }
            }
        })
    }

    /**
     * Does nothing; only the one-argument bind sets up the row.
     */
    override fun bind(`object`: Any, position: Int) {

    }
}
