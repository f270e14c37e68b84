/*
 * Robolectric tests for the wallet screens: a mobile top-up paid from the club card, paying a
 * merchant by a scanned QR code, and the profile's accounts, instalments and transaction history.
 * Each test logs in through AppRun, opens a screen with Ui.tap, fills its fields and clicks.
 * Server answers land off the main thread, so tests then wait with AppRun.until or AppRun.run. The
 * helpers pair up: send only fills and clicks, while topUp also waits for the result. For
 * payments, scan opens the screen and feeds it a code, then submit enters the amount and second
 * password and waits for the answer.
 */
package com.dorsaza.app.wallet

import android.Manifest
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.Ui
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.adapter.TransactionAdapter
import com.dorsaza.app.view.fragment.HomeFragment
import com.dorsaza.app.view.holder.MyInstallmentViewHolder
import com.dorsaza.app.web.WebConstants
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjcommon.view.widget.edittext.PhoneEditText
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.AbstractMap.SimpleEntry

@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * Parses the home screen's credit text as a Long, so it throws if the text is blank or holds
     * anything but digits; callers let the home screen run before reading it.
     */
    private fun credit(home: HomeActivity) = home.findViewById<TextView>(R.id.tvCredit).text.toString().toLong()

    /** Asks for a top-up of the amount's radio button for the mobile number. */
    private fun send(view: View, mobile: String, rb: Int) {
        view.findViewById<PhoneEditText>(R.id.petMobile).setText(mobile)
        view.findViewById<RadioButton>(rb).performClick()
        // Returns right after the click without waiting, so a caller can leave the screen while
        // the request is still unanswered.
        view.findViewById<ProgressButton>(R.id.pbPoint).performClick()
    }

    private fun topUp(view: View, mobile: String, rb: Int) {
        send(view, mobile, rb)
        // The result of until is not asserted: if no text arrives in time, the caller's own check
        // on tvResult is what fails.
        AppRun.until { view.findViewById<TextView>(R.id.tvResult).text.isNotEmpty() }
    }

    /** A new member with no credit, registered as the Register screen registers one (op userRegister); its card number. */
    private fun newMember(pass: String): String {
        AppRun.servers()
        // Sensitive fields are encrypted with the app's parameter cipher, while the header cipher
        // encrypts the one credential sent as both Username and Password.
        val crypt = { s: String -> App.cryptUtilParameter.encrypt(s.toByteArray()) }
        val auth = App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
        // A random ten-digit code from 1000000000 to 9999999998 gives each run a fresh member; for
        // example, a random value of 0.5 adds 4499999999, giving 5499999999.
        val nationalCode = (1000000000L + (Math.random() * 8999999999L).toLong()).toString()
        var card: String? = null
        KsoapUtil(WebConstants.ClubBaseAddress, WebConstants.NAMESPACE).sendRequest("http://soapservice.example/userRegister", "userRegister",
                listOf(SimpleEntry("first_name", "نو"), SimpleEntry("last_name", "عضو"), SimpleEntry("mobile", "09350000000"),
                        SimpleEntry("national_code", crypt(nationalCode)), SimpleEntry("code", crypt("1111")), SimpleEntry("secondp", crypt(pass))),
                listOf(SimpleEntry("Username", auth), SimpleEntry("Password", auth)), object : SoapListener {
            override fun onResponse(response: String?, exception: Throwable?) {
                // The card number is read from data.cardnum of the JSON answer; card is set only
                // here, and the polling below waits for it.
                card = JSONObject(response!!).getJSONObject("data").getString("cardnum")
            }
        })
        AppRun.until { card != null }
        return card!!
    }

    /** Shows the scanned merchant's code to the payment screen's scanner, as its camera would. */
    private fun scan(home: HomeActivity, terminal: String): View {
        // The camera permission is granted before the payment screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val view = Ui.tap(home, R.id.llPayment)
        view.findViewById<View>(R.id.llQR).performClick()
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llQRPayment).visibility)
        // The scanner's private mResultHandler is read by reflection and handed a decoded result
        // directly, in place of a camera frame.
        val field = ZXingScannerView::class.java.getDeclaredField("mResultHandler").apply { isAccessible = true }
        val handler = field.get(view.findViewById<ZXingScannerView>(R.id.zsv)) as ZXingScannerView.ResultHandler
        // The QR payload is JSON with name and terminal, which the screen shows as the merchant's
        // name and terminal.
        handler.handleResult(Result("{\"name\":\"کافه البرز\",\"terminal\":\"$terminal\"}", null, null, BarcodeFormat.QR_CODE))
        AppRun.run(300)
        return view
    }

    private fun submit(view: View, amount: String, pass: String) {
        view.findViewById<ErrorableEditText>(R.id.eetAmount).text = amount
        view.findViewById<ErrorableEditText>(R.id.eetSecondPass).text = pass
        view.findViewById<ProgressButton>(R.id.pbSubmit).performClick()
        // Runs the loop briefly first, so the click's work has started before the wait on
        // isLoading begins.
        AppRun.run(200)
        AppRun.until { !view.findViewById<ProgressButton>(R.id.pbSubmit).isLoading() }
    }

    @Test
    fun j41MobileTopUpFromTheClubCard() {
        val home = AppRun.login(Ui.CARD2, Ui.PASS2)
        AppRun.run(1000)
        val before = credit(home)
        val view = Ui.tap(home, R.id.llCharge)
        // Opening the charge screen shows this toast before any request is sent.
        assertEquals("در این برنامه امکان خرید از کارت وجود ندارد", Ui.toast())
        topUp(view, "09121234567", R.id.rb1000)
        // The answer text holds a fixed label, a newline, then a tracking code that starts with 4.
        assertTrue(view.findViewById<TextView>(R.id.tvResult).text.startsWith("شارژ انجام شد ، کد رهگیری :\n4"))
        view.findViewById<View>(R.id.ivBack).performClick()
        AppRun.run(500)
        // After going back, the credit has dropped by exactly the 1000 of the chosen radio button.
        assertEquals(before - 1000, credit(home))
    }

    @Test
    fun topUpChecksTheNumberAndShowsTheServersRefusals() {
        val pass = "24680"
        val home = AppRun.login(newMember(pass), pass)
        val view = Ui.tap(home, R.id.llCharge)
        // A landline number fails the mobile check, and the field shows its error.
        send(view, "02112345678", R.id.rb1000)
        assertTrue(AppRun.texts(view).contains("لطفا شماره موبایل را صحیح وارد کنید"))
        // The member is new and has zero credit: this number draws an operator error, and a 20000
        // top-up is refused for lack of funds.
        topUp(view, "09801234567", R.id.rb1000)
        assertEquals("خطای اپراتور", view.findViewById<TextView>(R.id.tvResult).text.toString())
        topUp(view, "09351234567", R.id.rb20000)
        assertEquals("موجودی کافی نیست", view.findViewById<TextView>(R.id.tvResult).text.toString())
        assertEquals(0L, credit(home))
    }

    @Test
    fun topUpAndPaymentLeftBeforeTheirAnswers() {
        val home = AppRun.login(Ui.CARD2, Ui.PASS2)
        AppRun.run(1000)
        val before = credit(home)
        val view = Ui.tap(home, R.id.llCharge)
        send(view, "09121234567", R.id.rb1000)
        Ui.leave(home)
        // The deduction still shows on home although the top-up screen was left before its answer
        // came.
        assertEquals("the top-up still counts", before - 1000, credit(home))
        var pay = scan(home, "20001005")
        pay.findViewById<ErrorableEditText>(R.id.eetAmount).text = "1000"
        pay.findViewById<ErrorableEditText>(R.id.eetSecondPass).text = Ui.PASS2
        // A payment submitted and left at once; the next scan then goes through confirm before
        // leaving too.
        pay.findViewById<ProgressButton>(R.id.pbSubmit).performClick()
        Ui.leave(home)
        pay = scan(home, "20001005")
        submit(pay, "1000", Ui.PASS2)
        pay.findViewById<View>(R.id.pbConfirm).performClick()
        Ui.leave(home)
        // Each leave ends back on the home fragment.
        assertTrue(Ui.top(home) is HomeFragment)
    }

    @Test
    fun j42MyAccountsAndBalances() {
        val home = AppRun.login()
        Ui.tap(home, R.id.llProfile)
        val view = Ui.tap(home, R.id.llMyAccounts)
        assertTrue(Ui.shows(view, "تخفیفی"))
        val texts = AppRun.texts(view)
        assertTrue(texts.containsAll(listOf("اعتباری", "تخفیفی", "250000")))
    }

    @Test
    fun j43MyInstalments() {
        val home = AppRun.login()
        Ui.tap(home, R.id.llProfile)
        val view = Ui.tap(home, R.id.llMyInstallment)
        assertTrue(Ui.shows(view, "هایپرمارکت نگین( اعتباری)"))
        val rows = Ui.rows(view).filter { it.isNotEmpty() }
        assertEquals(2, rows.size)
        // The second row lists both a paid and an unpaid instalment.
        assertTrue(rows[0].toString(), rows[0].containsAll(listOf("هایپرمارکت نگین( اعتباری)", "4000000", "1405/10/02", "2000000", "پرداخت نشده")))
        assertTrue(rows[1].toString(), rows[1].containsAll(listOf("پوشاک آریا( اعتباری)", "9000000", "1405/09/15", "3000000", "پرداخت شده", "پرداخت نشده")))
        // a row bound again (recycled) keeps one divider between its instalments
        val list = Ui.first(view, RecyclerView::class.java)!!
        // One holder is bound to row 1 and then to row 0, as a recycled row would be.
        val row = list.adapter!!.createViewHolder(list, 0) as MyInstallmentViewHolder
        list.adapter!!.bindViewHolder(row, 1)
        list.adapter!!.bindViewHolder(row, 0)
        assertEquals(1, row.recyclerView.itemDecorationCount)
    }

    @Test
    fun j44CardTransactionsInAPersianDateRange() {
        val home = AppRun.login()
        Ui.tap(home, R.id.llProfile)
        val view = Ui.tap(home, R.id.llTransaction)
        val charge = listOf("خرید شارژ 09121234567", "20000 ریال")
        assertTrue(Ui.shows(view, " ریال"))
        assertTrue(Ui.rows(view).any { it.contains("1200000 ریال") })
        // the adapter shows a list it is built with, too
        val shown = (Ui.first(view, RecyclerView::class.java)!!.adapter as TransactionAdapter<*>).items
        // An adapter built directly with the shown items reports the same count.
        assertEquals(shown.size, TransactionAdapter(home, shown).itemCount)
        // The charge row is outside the default date range, so it does not show yet.
        assertTrue(Ui.rows(view).none { it.containsAll(charge) })

        view.findViewById<View>(R.id.llStartDate).performClick()
        Ui.pickDate(Ui.daysAgo(5))
        // Moving the start date five days back brings the charge row in.
        assertTrue(AppRun.until { Ui.rows(view).any { it.containsAll(charge) } })
        view.findViewById<View>(R.id.llEndDate).performClick()
        Ui.pickDate(Ui.daysAgo(2))
        // An end date two days back drops the 1200000 row; the wait also needs at least one row to
        // remain.
        assertTrue(AppRun.until { Ui.rows(view).filter { it.isNotEmpty() }.let { it.isNotEmpty() && it.none { row -> row.contains("1200000 ریال") } } })
        // For each remaining row, its first text is the charge description and its third is the
        // amount.
        assertEquals(listOf(charge), Ui.rows(view).filter { it.isNotEmpty() }.map { listOf(it[0], it[2]) })
        // The start date shows as year/month/day with zero-padded month and day; for example,
        // 1403, 2 and 5 give 1403/02/05.
        assertEquals(Ui.daysAgo(5).let { String.format("%d/%02d/%02d", it.persianYear, it.persianMonth, it.persianDay) },
                view.findViewById<TextView>(R.id.tvStartDate).text.toString())
    }

    @Test
    fun j45PayAMerchantByItsQrCode() {
        val home = AppRun.login(Ui.CARD2, Ui.PASS2)
        val view = scan(home, "20001005")
        assertEquals(listOf("کافه البرز", "20001005"),
                listOf(view.findViewById<TextView>(R.id.tvMarketName).text.toString(), view.findViewById<TextView>(R.id.tvMarketTerminal).text.toString()))
        submit(view, "10000", Ui.PASS2)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llStep2).visibility)
        val rows = Ui.rows(view.findViewById<ListView>(R.id.lvAmountMessages))
        // The amounts add up: 10000 less 400 club, 800 merchant and 300 online discounts leaves
        // 8500 to pay.
        assertEquals(listOf("مبلغ خرید", "10000 ریال", "تخفیف باشگاه", "400 ریال", "تخفیف پذیرنده", "800 ریال",
                "تخفیف خرید آنلاین", "300 ریال", "مبلغ قابل پرداخت", "8500 ریال"), rows)
        view.findViewById<View>(R.id.pbConfirm).performClick()
        AppRun.until { view.findViewById<View>(R.id.llStep3).visibility == View.VISIBLE }
        val receipt = Ui.rows(view.findViewById<ListView>(R.id.lvTransaction))
        assertEquals("شماره پیگیری", receipt[0])
        // Rows 2 to 4 are the card label, the member's card and the date label; the receipt then
        // ends with the same amount rows as step 2.
        assertEquals(listOf("شماره کارت", Ui.CARD2, "تاریخ"), receipt.subList(2, 5))
        assertEquals(rows, receipt.takeLast(rows.size))
        AppRun.run(500)
        // After a further run, every receipt row is rendered in the list's views.
        assertEquals("the receipt shows every row", receipt, AppRun.texts(view.findViewById(R.id.lvTransaction)))
    }

    @Test
    fun paymentChecksAmountAndSecondPasswordAndShowsTheSalesErrors() {
        val home = AppRun.login(Ui.CARD2, Ui.PASS2)
        var view = scan(home, "20001006") // the terminal of an inactive store
        // 99 is below the 100 minimum, so a field error shows.
        submit(view, "99", Ui.PASS2)
        assertTrue(AppRun.texts(view).contains("مبلغ نباید کمتر از 100 ریال باشد"))
        // A wrong second password shows its own field error.
        submit(view, "1000", "11111")
        assertTrue(AppRun.texts(view).contains("رمز دوم نامعتبر می باشد"))
        // With valid input, the inactive store's terminal gets an unspecified-error toast.
        submit(view, "1000", Ui.PASS2)
        assertEquals("خطای نامشخص ، دوباره تلاش کنید", Ui.toast())

        view.findViewById<View>(R.id.ivBack).performClick()
        AppRun.run(500)
        view = scan(home, "20001001")
        // An amount above the balance is refused, and the screen stays on step 1.
        submit(view, "900000000", Ui.PASS2)
        assertEquals("موجودی کافی نیست", Ui.toast())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.llStep1).visibility)

        // Confirming twice before the answer comes pays once: the second confirm is told it is paid.
        submit(view, "100", Ui.PASS2)
        view.findViewById<View>(R.id.pbConfirm).performClick()
        view.findViewById<View>(R.id.pbConfirm).performClick()
        assertTrue(AppRun.until { view.findViewById<View>(R.id.llStep3).visibility == View.VISIBLE && Ui.toast() == "پرداخت انجام شده است" })
    }
}
