/*
 * Robolectric tests of the insurance section: the types grid, third-party car quotes and their
 * registration, travel quotes and their registration, and screens left before their answers come.
 * An in-process HttpServer gateway sits between the app and the insurance server. openTheGateway
 * points WebConstants.WebimehBaseAddress at it before each test and closeTheGateway restores the
 * address afterwards, while the volatile down flag makes it answer with an HTML 502 page. The
 * helpers act as a user would: tapText scrolls until a text appears, pick chooses from the hj
 * Spinner popup, photo acts as camera or gallery through onActivityResult, and fill sets form
 * fields. Form tests submit again and again, and each submit shows the message of the next failing
 * check.
 */
package com.dorsaza.app.insurance

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcel
import android.provider.MediaStore
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.Ui
import com.dorsaza.app.data.model.InsuranceModel
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceCarThirdPartyRegisterFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceTravelRegisterFragment
import com.dorsaza.app.view.holder.insurance.InsuranceTravelViewHolder
import com.dorsaza.app.view.holder.insurance.InsuranceViewHolder
import com.hj.hjcommon.models.SpinnerItemModel
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.dorsaza.app.web.WebConstants
import com.hj.hjcommon.view.widget.spinner.Spinner
import com.sun.net.httpserver.HttpServer
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
// Robolectric's own bitmaps: its native decoder reads files through java.io internals that JDK 17 keeps closed.
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class InsuranceTest {

    /**
     * A getter, so each use reads the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** A gateway before the insurance server: it hands each call on, or, while down, answers with its own error page. */
    private val gateway = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    @Volatile private var down = false
    private lateinit var server: String

    @Before
    fun openTheGateway() {
        AppRun.servers()
        // The address is read after AppRun.servers() has run, and the gateway forwards every call
        // to it.
        server = WebConstants.WebimehBaseAddress
        gateway.createContext("/") { ex ->
            try {
                // The answer given while down; when up, both values are replaced by the server's
                // reply.
                var status = 502
                var body = "<html><body>502 Bad Gateway</body></html>".toByteArray()
                if (!down) {
                    val call = URL(URL(server), ex.requestURI.toString()).openConnection() as HttpURLConnection
                    call.requestMethod = ex.requestMethod
                    ex.requestHeaders.getFirst("Content-Type")?.let { call.setRequestProperty("Content-Type", it) }
                    // Only a POST carries a body; doOutput must be set before the output stream is
                    // opened.
                    if (ex.requestMethod == "POST") call.apply { doOutput = true }.outputStream.use { ex.requestBody.copyTo(it) }
                    status = call.responseCode
                    // For a status of 400 or higher HttpURLConnection's inputStream throws, so the
                    // body is read from errorStream, which keeps the server's refusal for the app
                    // to see.
                    body = (if (status < 400) call.inputStream else call.errorStream).readBytes()
                    // The content type is copied so the app reads the body the same way it would
                    // read the server's own reply.
                    ex.responseHeaders.set("Content-Type", call.contentType)
                }
                // The exact length is sent; with HttpServer a length of 0 means a chunked body,
                // which still ends when the exchange closes.
                ex.sendResponseHeaders(status, body.size.toLong())
                ex.responseBody.write(body)
            } finally {
                // Closing in finally ends the exchange even when forwarding throws, so the app's
                // request is not left hanging.
                ex.close()
            }
        }
        gateway.start()
        // gateway.address gives the port that was actually bound.
        WebConstants.WebimehBaseAddress = "http://127.0.0.1:${gateway.address.port}/apiv1/"
    }

    @After
    fun closeTheGateway() {
        WebConstants.WebimehBaseAddress = server
        // stop(0) closes at once, without waiting for exchanges still open.
        gateway.stop(0)
    }

    /** With the gateway down, the screen's button brings its error page, which shows as an answer of the wrong kind; then the gateway is up again. */
    private fun errorPageInsteadOfTheAnswer(view: View, button: Int) {
        down = true
        view.findViewById<View>(button).performClick()
        // The HTML page can't be read as the expected data, so the app shows its type-mismatch
        // toast; the loop also waits until the button stops loading, so the request has ended.
        assertTrue(AppRun.until { Ui.toast() == "خطای عدم تطبیق نوع داده ی ورودی" && !view.findViewById<ProgressButton>(button).isLoading() })
        // Reset only after the error has shown, so the next request passes through to the server
        // again.
        down = false
    }

    /** Taps the (scrolled-to) view that shows the text, or the row holding it, and lets ms pass. */
    private fun tapText(root: View, text: String, ms: Long = 500) {
        // Depth-first search for the first shown TextView with exactly this text.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
                else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull() else null
        var v = find(root)
        var tries = 0
        // Up to ten scrolls of 300 pixels on the first RecyclerView, 200 ms apart; if the text
        // never appears, v!! throws.
        while (v == null && tries++ < 10) {
            Ui.first(root, RecyclerView::class.java)?.scrollBy(0, 300)
            AppRun.run(200)
            v = find(root)
        }
        // Climbs to the nearest view with a click listener, since the listener is often on the row
        // rather than on the text.
        while (!v!!.hasOnClickListeners()) v = v.parent as View
        v.performClick()
        // A ms of 0 lets a caller leave the new screen before its requests have been answered.
        AppRun.run(ms)
    }

    /**
     * A spinner counts as loaded once it has a selection and is no longer loading.
     */
    private fun loaded(spinner: Spinner) = assertTrue(AppRun.until { spinner.selectedItem != null && !spinner.isLoading() })

    /** Opens the hj spinner's popup list and types into its search box; the list it shows. */
    private fun open(spinner: Spinner, typed: String): ListView {
        spinner.findViewById<View>(R.id.rlFirstItem).performClick()
        // latestPopupWindow is the popup that the click on rlFirstItem has just shown.
        val popup = shadowOf(app).latestPopupWindow.contentView
        popup.findViewById<EditText>(R.id.etSearch).setText(typed)
        return popup.findViewById(R.id.lv)
    }

    /** Picks the item of the hj spinner from its popup list, as a user does, after typing typed into its search box. */
    private fun pick(spinner: Spinner, text: String, typed: String = "") {
        var list: ListView? = null
        var position = -1
        // Retried until the item is found: each try opens the popup and looks for the text. When
        // it is missing, the popup is dismissed so that the next try opens a fresh one. The
        // assertion message is the text that was looked for.
        assertTrue(text, AppRun.until {
            if (spinner.selectedItem != null && !spinner.isLoading()) {
                list = open(spinner, typed)
                position = (0 until list!!.adapter.count).firstOrNull { (list!!.adapter.getItem(it) as SpinnerItemModel).getText() == text } ?: -1
                if (position < 0) shadowOf(app).latestPopupWindow.dismiss()
            }
            position >= 0
        })
        // A row view made by the adapter is passed to the item click, which is what the spinner's
        // listener receives on a real tap.
        list!!.performItemClick(list!!.adapter.getView(position, null, list), position, 0)
        AppRun.run(300)
    }

    /** A real small picture (JPEG) at file; without a colour, a file that is no picture. */
    private fun picture(file: File, color: Color?): File {
        // The camera's output path may point into a folder that doesn't exist yet.
        file.parentFile.mkdirs()
        // A text file with an image's name, which must fail to decode.
        if (color == null) return file.apply { writeText("no picture") }
        // A solid 64 by 48 picture written as JPEG by ImageIO, so it decodes as a real image.
        val image = BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply { this.color = color; fillRect(0, 0, 64, 48) }
        ImageIO.write(image, "jpg", file)
        return file
    }

    /** Taps the photo button, chooses camera (0) or gallery (1), and answers as the camera or the gallery would (the result goes to the activity, which hands it to the fragment that asked). */
    private fun photo(home: HomeActivity, view: View, button: Int, source: Int, color: Color?) {
        view.findViewById<View>(button).performClick()
        val menu = Ui.first(shadowOf(app).latestPopupWindow.contentView, ListView::class.java)!!
        // source is used as the menu position: 0 for camera, 1 for gallery.
        menu.performItemClick(menu.adapter.getView(source, null, menu), source, source.toLong())
        // The started intent carries the request code that must be given back with the result.
        val started = shadowOf(home).nextStartedActivityForResult
        val request = started.intent
        val result = if (source == 0) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.action)
            // The camera writes to the EXTRA_OUTPUT file and returns no data intent, so the result
            // is null.
            picture(File(request.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!), color)
            null
        } else {
            assertEquals(Intent.ACTION_PICK, request.action)
            // The gallery returns the picture's URI as data; each button gets its own file name,
            // so pictures don't overwrite each other.
            Intent().setData(Uri.fromFile(picture(File(app.cacheDir, "gallery$button.jpg"), color)))
        }
        // onActivityResult is protected, so it is called by reflection with primitive int
        // parameter types.
        ReflectionHelpers.callInstanceMethod<Any>(home, "onActivityResult", ClassParameter.from(Int::class.javaPrimitiveType, started.requestCode),
                ClassParameter.from(Int::class.javaPrimitiveType, Activity.RESULT_OK), ClassParameter.from(Intent::class.java, result))
        AppRun.run(200)
    }

    /**
     * Later calls overwrite earlier values, and an empty string clears a field.
     */
    private fun fill(view: View, vararg fields: Pair<Int, String>) = fields.forEach { view.findViewById<ErrorableEditText>(it.first).text = it.second }

    /** Sends the form with a picture that can't be read; the button is free again. */
    private fun submitUnreadablePicture(home: HomeActivity, view: View, button: Int) {
        // Robolectric then refuses to decode invalid data, so the text file passed next is read as
        // no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        photo(home, view, button, 1, null)
        view.findViewById<View>(R.id.pbSubmit).performClick()
        // The submit must end, with the button free again, instead of staying busy on the
        // unreadable picture.
        assertTrue(AppRun.until { !view.findViewById<ProgressButton>(R.id.pbSubmit).isLoading() })
    }

    /** Back on the shown screen before the answers to its requests come; they then come to a screen that is gone. */
    private fun leaveAtOnce(home: HomeActivity) {
        // Runs pending transactions so that the top fragment is the newly opened screen before its
        // back button is pressed.
        home.supportFragmentManager.executePendingTransactions()
        Ui.top(home).view!!.findViewById<View>(R.id.ivBack).performClick()
        home.supportFragmentManager.executePendingTransactions()
        // 1.5 seconds for the answers to arrive after their screen is gone; the test then checks
        // that the app is still usable.
        AppRun.run(1500)
    }

    private fun submitShows(view: View, text: String): Boolean {
        view.findViewById<View>(R.id.pbSubmit).performClick()
        // A check's message may show inside the form or as a toast, so either one counts.
        return AppRun.until { AppRun.texts(view).contains(text) || Ui.toast() == text }
    }

    private fun openThirdParty(home: HomeActivity): View {
        tapText(Ui.tap(home, R.id.llInsurance), "بیمه شخص ثالث")
        return Ui.top(home).view!!
    }

    /** Third-party quotes for a Pride 131 of 1390 with a year's no-claim discount, insured until 30 days ago. */
    private fun quotes(home: HomeActivity): View {
        val view = openThirdParty(home)
        loaded(view.findViewById(R.id.sModel)) // the first brand's models, before another brand is picked
        pick(view.findViewById(R.id.sBrand), "سایپا")
        pick(view.findViewById(R.id.sModel), "پراید 131")
        pick(view.findViewById(R.id.sMakeYear), "1390")
        pick(view.findViewById(R.id.sDiscountYear), "یکسال تخفیف")
        // The last-insurance date is picked 30 days back, the last input the search needs.
        view.findViewById<View>(R.id.llLastInsurance).performClick()
        Ui.pickDate(Ui.daysAgo(30))
        view.findViewById<View>(R.id.pbSearch).performClick()
        // Waits until the quote rows, with their base prices, are shown.
        assertTrue(Ui.shows(view, "قیمت پایه"))
        return view
    }

    private fun registerThirdParty(home: HomeActivity): View {
        tapText(quotes(home), "بیمه کوهسار")
        val view = Ui.top(home).view!!
        assertTrue(Ui.top(home) is InsuranceCarThirdPartyRegisterFragment)
        loaded(view.findViewById(R.id.sCity)) // the first province's cities, before another province is picked
        pick(view.findViewById(R.id.sProvince), "اصفهان")
        pick(view.findViewById(R.id.sCity), "کاشان")
        return view
    }

    private fun travelQuotes(home: HomeActivity, birthday: PersianCalendar): View {
        tapText(Ui.tap(home, R.id.llInsurance), "بیمه مسافرتی")
        val view = Ui.top(home).view!!
        assertTrue(Ui.top(home) is InsuranceTravelFragment)
        val country = view.findViewById<Spinner>(R.id.sCountry)
        // The country's name is found after typing a search prefix into the popup.
        pick(country, "ترکیه", "ترک")
        // the list opened again and searched, then closed with nothing chosen: the picked country stays
        val list = open(country, "آلم")
        // Waits for the search to leave a single match; until's result is ignored because the
        // popup is closed next anyway.
        AppRun.until { list.adapter.count == 1 }
        shadowOf(app).latestPopupWindow.dismiss()
        pick(view.findViewById(R.id.sTimeOfTravel), "8 تا 15 روز")
        pick(view.findViewById(R.id.sMoney), "30000")
        view.findViewById<View>(R.id.llBirthday).performClick()
        Ui.pickDate(birthday)
        view.findViewById<View>(R.id.pbSearch).performClick()
        // Waits for the search to end, whether answered or refused, so callers can check either
        // outcome.
        AppRun.until { !view.findViewById<ProgressButton>(R.id.pbSearch).isLoading() }
        return view
    }

    /**
     * A PersianCalendar set to the given Persian year, month and day.
     */
    private fun date(y: Int, m: Int, d: Int) = PersianCalendar().apply { setPersianDate(y, m, d) }

    /** The page the app opens for payment_link (the browser's intent among those started), as a browser fetches it. */
    private fun paymentPage(): String? {
        var intent: Intent? = null
        // Takes started activities off the queue until one is an ACTION_VIEW. If none comes before
        // the timeout, the queue runs empty, intent ends as null, and the function returns null.
        AppRun.until { intent = shadowOf(app).nextStartedActivity; intent?.action == Intent.ACTION_VIEW }
        // Fetches the page at the intent's URL, as a browser opening it would.
        return intent?.let { URL(it.dataString).readText() }
    }

    @Test
    fun j46InsuranceTypesGrid() {
        val home = AppRun.login()
        val view = Ui.tap(home, R.id.llInsurance)
        assertTrue(AppRun.texts(view).containsAll(listOf("بیمه مهندسی", "بیمه مسئولیت", "بیمه حوادث")))
        tapText(view, "بیمه مهندسی")
        // A locked tile opens nothing and only shows this toast.
        assertEquals("این بخش در نسخه های بعد فعال خواهد شد", Ui.toast())
        // a locked tile's holder bound again (recycled) for an open entry shows no lock
        val grid = Ui.first(view, RecyclerView::class.java)!!
        val tile = grid.adapter!!.createViewHolder(grid, 0) as InsuranceViewHolder
        grid.adapter!!.bindViewHolder(tile, 0)
        // The same holder is bound first to position 0 and then to position 7, as a recycled tile
        // would be.
        grid.adapter!!.bindViewHolder(tile, 7)
        assertEquals(View.GONE, tile.icLock.visibility)
        tapText(view, "بیمه شخص ثالث")
        assertTrue(Ui.top(home) is InsuranceCarThirdPartyFragment)
        val thirdParty = Ui.top(home).view!!
        loaded(thirdParty.findViewById(R.id.sModel)) // the screen's lists have come before the member leaves it
        // Both lists of the third-party screen must have loaded before back is pressed.
        loaded(thirdParty.findViewById(R.id.sFinanceCoverage))
        thirdParty.findViewById<View>(R.id.ivBack).performClick()
        AppRun.run(500)
        tapText(view, "بیمه مسافرتی")
        assertTrue(Ui.top(home) is InsuranceTravelFragment)
        loaded(Ui.top(home).view!!.findViewById(R.id.sCountry))
        loaded(Ui.top(home).view!!.findViewById(R.id.sTimeOfTravel))
    }

    @Test
    fun anInsuranceTileComesBackFromAParcel() {
        val parcel = Parcel.obtain()
        // The last constructor argument is the position, 8, which must survive writing to and
        // reading from a parcel.
        parcel.writeParcelable(InsuranceModel(1, "بیمه مسافرتی", true, 0, 1, 1, 8), 0)
        // Rewinds the parcel to its start so that the read begins at the written value.
        parcel.setDataPosition(0)
        assertEquals(8, parcel.readParcelable<InsuranceModel>(InsuranceModel::class.java.classLoader)!!.position)
    }

    @Test
    fun screensLeftBeforeTheirAnswersCome() {
        val home = AppRun.login()
        val grid = Ui.tap(home, R.id.llInsurance)
        // ms 0 opens the screen and leaves before its lists arrive.
        tapText(grid, "بیمه مسافرتی", 0)
        leaveAtOnce(home) // countries and travel times
        tapText(grid, "بیمه شخص ثالث", 0)
        leaveAtOnce(home) // brands and covers
        // Each leaveAtOnce backs out one screen, so this one leaves the grid, and the next helpers
        // open it again from home.
        leaveAtOnce(home)
        travelQuotes(home, date(1370, 3, 7)).findViewById<View>(R.id.pbSearch).performClick()
        leaveAtOnce(home) // the quotes
        leaveAtOnce(home)
        tapText(quotes(home), "بیمه کوهسار", 0)
        leaveAtOnce(home) // provinces
        // Leaving the register screen before its provinces arrive returns to the quotes screen,
        // which must still be shown.
        assertTrue(Ui.top(home) is InsuranceCarThirdPartyFragment)
    }

    @Test
    fun j47ThirdPartyCarInsuranceQuotes() {
        val view = quotes(AppRun.login())
        // Empty rows are dropped; each row left must have an insurer's name and a base price of
        // digits and commas in rials.
        val rows = Ui.rows(view.findViewById<View>(R.id.llList)).filter { it.isNotEmpty() }
        assertTrue(rows.map { it[0] }.containsAll(listOf("بیمه ستاره", "بیمه کوهسار", "بیمه دریا")))
        assertTrue(rows.all { it.size == 2 && it[1].matches(Regex("قیمت پایه : [\\d,]+ ریال ")) })
        // The insurers' logos come from the insurance server.
        assertTrue(AppRun.until(60000) { view.findViewById<View>(R.id.llList).findViewById<ImageView>(R.id.iv).drawable != null })
        errorPageInsteadOfTheAnswer(view, R.id.pbSearch)
    }

    @Test
    fun j48RegisterThirdPartyInsuranceWithFourPhotos() {
        val home = AppRun.login()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val view = registerThirdParty(home)
        fill(view, R.id.eetPhone to "03155512345", R.id.eetMobile to "09131234567", R.id.eetNationalCode to "1234567891",
                R.id.eetPostalCode to "8715612345", R.id.eetEmail to "ali@example.com", R.id.eetAddress to "کاشان، خیابان امیرکبیر، پلاک 12")
        photo(home, view, R.id.bAddNationalCodeImage, 0, Color.RED)
        photo(home, view, R.id.bAddCarCardTopImage, 0, Color.GREEN)
        photo(home, view, R.id.bAddCarCardBottomImage, 1, Color.BLUE)
        photo(home, view, R.id.bAddInsuranceImage, 1, Color.YELLOW)
        // One submit fails through the gateway's error page before the real one, so a failed send
        // doesn't block a later one.
        errorPageInsteadOfTheAnswer(view, R.id.pbSubmit)
        view.findViewById<View>(R.id.pbSubmit).performClick()
        val page = paymentPage()!!
        // The payment page names the chosen insurer together with the car's model and year.
        assertTrue(page.contains("بیمه کوهسار - بیمه شخص ثالث پراید 131 1390"))
    }

    @Test
    fun thirdPartyRegisterChecksItsFormAndShowsTheServersRefusal() {
        val home = AppRun.login()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val view = registerThirdParty(home)
        // Each submit shows the message of the first field that fails. Fields are filled in the
        // order the form checks them, and each fill repairs one field and sets up the next check.
        assertTrue(submitShows(view, "شماره تلفن صحیح نیست"))
        fill(view, R.id.eetPhone to "03155512345")
        assertTrue(submitShows(view, "شماره موبایل صحیح نیست"))
        // This national code is refused, while the one filled next passes.
        fill(view, R.id.eetMobile to "09131234567", R.id.eetNationalCode to "1234567890")
        assertTrue(submitShows(view, "کد ملی صحیح نیست"))
        // A nine-digit postal code is refused, and an eleven-digit one passes the form.
        fill(view, R.id.eetNationalCode to "1234567891", R.id.eetPostalCode to "871561234")
        assertTrue(submitShows(view, "کد پستی صحیح نیست"))
        fill(view, R.id.eetPostalCode to "87156123456", R.id.eetEmail to "a@b.ir")
        assertTrue(submitShows(view, "ایمیل صحیح نیست"))
        fill(view, R.id.eetEmail to "ali@example.com", R.id.eetAddress to "کاشان")
        assertTrue(submitShows(view, "آدرس صحیح وارد نشده است"))
        fill(view, R.id.eetAddress to "کاشان، خیابان امیرکبیر، پلاک 12")
        assertTrue(submitShows(view, "لطفا عکس کد ملی را اضافه کنید"))
        for (button in listOf(R.id.bAddNationalCodeImage, R.id.bAddCarCardTopImage, R.id.bAddCarCardBottomImage, R.id.bAddInsuranceImage))
            photo(home, view, button, 1, Color.GRAY)
        // An unreadable picture replaces the insurance photo; the form must still end its submit,
        // and a readable picture is added after it.
        submitUnreadablePicture(home, view, R.id.bAddInsuranceImage)
        photo(home, view, R.id.bAddInsuranceImage, 1, Color.GRAY)
        // An eleven-digit postal code passes the form; the server refuses it (HTTP 400).
        view.findViewById<View>(R.id.pbSubmit).performClick()
        AppRun.until { Ui.toast() == "ثبت نام با خطا مواجه بود" }
        // On failure, the message lists every text on the screen.
        assertEquals(AppRun.texts(view).toString(), "ثبت نام با خطا مواجه بود", Ui.toast())
        // A refused registration opens no payment page.
        assertEquals(null, paymentPage())
        view.findViewById<View>(R.id.pbSubmit).performClick()
        // The second submit is left before its answer, which then comes to a screen that is gone.
        leaveAtOnce(home) // the register's answer
    }

    @Test
    fun j49TravelInsuranceQuotes() {
        val view = travelQuotes(AppRun.login(), date(1370, 3, 7))
        val texts = AppRun.texts(view.findViewById(R.id.llList))
        assertTrue(texts.containsAll(listOf("بیمه ستاره", "آسیا و کشورهای همسایه", "اروپا و شینگن", "سراسر جهان")))
        assertTrue(texts.any { it.endsWith(" ریال") })
        assertNotNull(view.findViewById<View>(R.id.bRegister))
        // an insurer's row bound again (recycled) keeps one divider between its providers
        val list = Ui.first(view.findViewById(R.id.llList), RecyclerView::class.java)!!
        val row = list.adapter!!.createViewHolder(list, 0) as InsuranceTravelViewHolder
        // Binding the same holder twice must not add a second divider to its inner list.
        repeat(2) { list.adapter!!.bindViewHolder(row, 0) }
        assertEquals(1, row.recyclerView.itemDecorationCount)
        errorPageInsteadOfTheAnswer(view, R.id.pbSearch)
    }

    @Test
    fun travelSearchShowsTheServersRefusal() {
        // A birthday ten days ahead, which the server refuses.
        travelQuotes(AppRun.login(), Ui.daysAgo(-10))
        assertTrue(AppRun.until { Ui.toast() == "تاریخ تولد صحیح نیست" })
    }

    @Test
    fun j50RegisterTravelInsuranceWithAPassportPhoto() {
        val home = AppRun.login()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        travelQuotes(home, date(1370, 3, 7)).findViewById<View>(R.id.bRegister).performClick()
        AppRun.run(500)
        assertTrue(Ui.top(home) is InsuranceTravelRegisterFragment)
        val view = Ui.top(home).view!!
        fill(view, R.id.eetName to "علی رضایی", R.id.eetNationalCode to "0012345679", R.id.eetMobile to "09121234567",
                R.id.eetEmail to "ali@example.com", R.id.eetAddress to "تهران، خیابان آزادی، پلاک 10")
        view.findViewById<View>(R.id.tvBirthDay).performClick()
        Ui.pickDate(date(1370, 3, 7))
        // The picked birthday is shown with a zero-padded month and day.
        assertEquals("1370/03/07", view.findViewById<TextView>(R.id.tvBirthDay).text.toString())
        photo(home, view, R.id.bAddImage, 0, Color.ORANGE)
        errorPageInsteadOfTheAnswer(view, R.id.pbSubmit)
        view.findViewById<View>(R.id.pbSubmit).performClick()
        assertTrue(paymentPage()!!.contains("بیمه ستاره - بیمه مسافرتی ترکیه، 8 تا 15 روز"))
    }

    @Test
    fun travelRegisterChecksItsForm() {
        val home = AppRun.login()
        travelQuotes(home, date(1370, 3, 7)).findViewById<View>(R.id.bRegister).performClick()
        AppRun.run(500)
        val view = Ui.top(home).view!!
        fill(view, R.id.eetName to "علی")
        assertTrue(submitShows(view, "نام و نام خانوادگی را صحیح وارد کنید"))
        fill(view, R.id.eetName to "علی رضایی", R.id.eetPhone to "0211234")
        assertTrue(submitShows(view, "شماره تلفن صحیح نیست"))
        // Clearing the phone makes the next check the mobile's, so an empty phone passes the form.
        fill(view, R.id.eetPhone to "", R.id.eetMobile to "0912")
        assertTrue(submitShows(view, "شماره موبایل صحیح نیست"))
        fill(view, R.id.eetMobile to "09121234567", R.id.eetEmail to "ali@mail")
        assertTrue(submitShows(view, "ایمیل صحیح نیست"))
        fill(view, R.id.eetEmail to "ali@example.com", R.id.eetNationalCode to "0012345678")
        assertTrue(submitShows(view, "کد ملی صحیح نیست"))
        fill(view, R.id.eetNationalCode to "0012345679", R.id.eetAddress to "تهران")
        assertTrue(submitShows(view, "آدرس صحیح وارد نشده است"))
        fill(view, R.id.eetAddress to "تهران، خیابان آزادی، پلاک 10")
        // Once every field passes, the missing picture is the last check.
        assertTrue(submitShows(view, "عکس اضافه نشده است"))
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        submitUnreadablePicture(home, view, R.id.bAddImage)
        photo(home, view, R.id.bAddImage, 1, Color.ORANGE)
        view.findViewById<View>(R.id.pbSubmit).performClick()
        // The submit with a readable picture is left before its answer arrives.
        leaveAtOnce(home) // the register's answer
    }
}
