/*
 * Robolectric tests that log in through AppRun and drive HomeActivity by clicking views. They
 * check the home screen, drawer, profile, password dialogs, profile editing, the bank card list
 * and card top-up. Navigation is tracked through the fragment in flFragmentContainer: click taps a
 * view of that fragment and returns whatever is on top afterwards, and back presses back. Dialogs,
 * toasts and started intents are read through Robolectric shadows. Tests that change the second
 * member's PIN, password, profile or cards change them back before they end, so the values other
 * tests expect still hold.
 */
package com.dorsaza.app.profile

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.TextView
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.Ui
import com.dorsaza.app.data.model.CardModel
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.adapter.CardAdapter
import com.dorsaza.app.view.fragment.AboutFragment
import com.dorsaza.app.view.fragment.BankCardsListFragment
import com.dorsaza.app.view.fragment.CardChargeFragment
import com.dorsaza.app.view.fragment.DrawerFragment
import com.dorsaza.app.view.fragment.EditProfileFragment
import com.dorsaza.app.view.fragment.HomeFragment
import com.dorsaza.app.view.fragment.MarketListFragment
import com.dorsaza.app.view.fragment.MessageListFragment
import com.dorsaza.app.view.fragment.MobileChargeFragment
import com.dorsaza.app.view.fragment.MyAccountsListFragment
import com.dorsaza.app.view.fragment.MyInstallmentFragment
import com.dorsaza.app.view.fragment.MyMarketListFragment
import com.dorsaza.app.view.fragment.NewsListFragment
import com.dorsaza.app.view.fragment.PaymentFragment
import com.dorsaza.app.view.fragment.PollsListFragment
import com.dorsaza.app.view.fragment.ProfileFragment
import com.dorsaza.app.view.fragment.TransactionFragment
import com.dorsaza.app.view.fragment.insurance.InsuranceHomeFragment
import com.dorsaza.app.view.holder.CardViewHolder
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjcommon.view.widget.textview.CaptionableTextView
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Home, drawer, profile, passwords, edit profile, bank cards and card top-up. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /** The second seeded member, for jobs that change the member's own data. */
    private val card2 = "6362140000001002"
    /**
     * Used both as the login password and as the internet password that j15 changes and reads back
     * from userUtil.user.secondpass.
     */
    private val pass2 = "54321"

    /**
     * Read on each use. shadowOf(app).nextStartedActivity gives the intents the screens started,
     * such as share and top-up.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The defaults log in the first member. Tests that change the member's own data pass card2 and
     * pass2 instead.
     */
    private fun home(card: String = AppRun.CARD, pass: String = AppRun.PASS): HomeActivity {
        val home = AppRun.login(card, pass)
        AppRun.run(1500) // the home screen's own refresh
        return home
    }

    /**
     * The !! throws if the container is empty, so every helper that calls this needs a screen
     * already showing.
     */
    private fun top(home: HomeActivity): Fragment = home.supportFragmentManager.findFragmentById(R.id.flFragmentContainer)!!

    /**
     * The id is looked up in the top fragment's view, not the activity's, so it must belong to the
     * screen now showing. The returned fragment is read only after AppRun.run, so it is the screen
     * the tap led to, which callers then cast or compare.
     */
    private fun click(home: HomeActivity, id: Int): Fragment {
        top(home).view!!.findViewById<View>(id).performClick()
        AppRun.run(500)
        return top(home)
    }

    /**
     * Callers then assert which screen came back on top, such as HomeFragment or ProfileFragment.
     */
    private fun back(home: HomeActivity) {
        home.onBackPressed()
        AppRun.run(500)
    }

    /**
     * Reads the text of the latest toast's own view, through the library's text id. It gives null
     * when no toast has been shown since ShadowToast.reset, or when the toast has no such view.
     */
    private fun toast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.hj.hjcommon.R.id.text)?.text?.toString()

    /**
     * Taps llProfile on the current screen, which j8 shows is a tile of HomeFragment. The cast
     * throws if some other screen opens.
     */
    private fun profile(home: HomeActivity) = click(home, R.id.llProfile) as ProfileFragment

    @Test
    fun j7DrawerItemsOpenTheirScreens() {
        val home = home()
        // The drawer comes from its own fragment, fDrawer, not from the screen container.
        val drawer = (home.supportFragmentManager.findFragmentById(R.id.fDrawer) as DrawerFragment).drawer
        home.findViewById<View>(R.id.iv_drawer).performClick() // opens it (Robolectric does not slide it in)
        AppRun.run(500)
        val screens = listOf(ProfileFragment::class, MarketListFragment::class, MyMarketListFragment::class,
                NewsListFragment::class, PollsListFragment::class, AboutFragment::class)
        assertEquals(listOf("پروفایل", "فروشگاه\u200cها", "فروشگاه\u200cهای من", "اخبار", "مسابقات", "درباره ی ما"),
                drawer.drawerItems.map { (it as com.mikepenz.materialdrawer.model.interfaces.Nameable<*>).name.text.toString() })
        for ((i, screen) in screens.withIndex()) {
            val rv = drawer.recyclerView
            // With nothing drawn in the test, the RecyclerView binds no rows and
            // findViewHolderForAdapterPosition returns null. Measuring and laying it out at
            // 600x1200 binds the rows before each lookup.
            rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            rv.layout(0, 0, 600, 1200)
            rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
            AppRun.run(1000)
            // The KClass is compared exactly, so a subclass of the expected screen would fail.
            assertEquals(screen, top(home)::class)
            back(home)
            // Each item is closed with back before the next one is clicked, so every pass starts
            // from HomeFragment.
            assertTrue(top(home) is HomeFragment)
        }
    }

    @Test
    fun j8HomeShowsTheMemberAndEachTileOpensItsScreen() {
        val home = home()
        assertEquals("علی رضایی", home.findViewById<TextView>(R.id.tvName).text.toString())
        // The credit is shown as the plain number, with no grouping separators.
        assertEquals("5000000", home.findViewById<TextView>(R.id.tvCredit).text.toString())
        assertEquals("320", home.findViewById<TextView>(R.id.tvPoints).text.toString())
        // The picture fills in later than the text fields, so it is polled with AppRun.until and
        // not checked once.
        assertTrue(AppRun.until { home.findViewById<CircleImageView>(R.id.ivProfile).drawable != null })
        val tiles = listOf(R.id.llNews to NewsListFragment::class, R.id.llMarkets to MarketListFragment::class,
                R.id.llCharge to MobileChargeFragment::class, R.id.llPolls to PollsListFragment::class,
                R.id.llPayment to PaymentFragment::class, R.id.llInsurance to InsuranceHomeFragment::class,
                R.id.llProfile to ProfileFragment::class)
        // Each tile is opened from HomeFragment and closed with back, so the ids are always looked
        // up on the home screen.
        for ((tile, screen) in tiles) {
            assertEquals(screen, click(home, tile)::class)
            back(home)
        }
        home.findViewById<View>(R.id.llShareApp).performClick()
        // The share tap starts an activity rather than a fragment, so it is read from the shadow
        // application, not from top.
        val share = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, share.action)
        // The !! fails the test if the share intent carries no EXTRA_TEXT.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("com.dorsaza.app"))
    }

    @Test
    fun j13ProfileShowsTheMemberAndEachTileOpensItsScreen() {
        val home = home()
        // This view is kept across the loop below, which asserts after each back that
        // ProfileFragment is on top again.
        val profile = profile(home).view!!
        assertEquals(listOf("علی رضایی", "5000000", "320"),
                listOf(R.id.tvName, R.id.tvCredit, R.id.tvPoints).map { profile.findViewById<TextView>(it).text.toString() })
        val tiles = listOf(R.id.llTransaction to TransactionFragment::class, R.id.llBankCards to BankCardsListFragment::class,
                R.id.llMyMarkets to MyMarketListFragment::class, R.id.tvProfile to EditProfileFragment::class,
                R.id.llMessages to MessageListFragment::class, R.id.llChargeCard to CardChargeFragment::class,
                R.id.llMyInstallment to MyInstallmentFragment::class, R.id.llMyAccounts to MyAccountsListFragment::class)
        for ((tile, screen) in tiles) {
            assertEquals(screen, click(home, tile)::class)
            back(home)
            assertTrue(top(home) is ProfileFragment)
        }
        // These two tiles open dialogs, not fragments. Each dialog is dismissed so the next tile
        // opens a fresh one.
        for (tile in listOf(R.id.tvChangeCardPass, R.id.tvChangeInternetPass)) {
            profile.findViewById<View>(tile).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            assertNotNull(dialog.findViewById<Button>(R.id.btn_changePassword))
            dialog.dismiss()
        }
    }

    /** The change-password dialog of the tile: fills it, sends it, and gives the message it shows. */
    private fun changePass(profile: View, tile: Int, old: String, new: String, repeat: String = new): String {
        // An open password dialog, one that has et_oldpass, is reused; otherwise the tile is
        // clicked. Calls in a row therefore share one dialog, which is why the PIN dialog is
        // dismissed before the internet-password cases begin.
        val dialog: Dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.et_oldpass) != null }
                ?: run { profile.findViewById<View>(tile).performClick(); ShadowDialog.getLatestDialog() }
        val message = dialog.findViewById<TextView>(R.id.txtMassage)
        // The message is cleared first so the wait below ends only on this attempt's answer.
        // Otherwise the previous message would be returned at once.
        message.text = ""
        dialog.findViewById<EditText>(R.id.et_oldpass).setText(old)
        dialog.findViewById<EditText>(R.id.et_newpass).setText(new)
        dialog.findViewById<EditText>(R.id.et_newpass_repeat).setText(repeat)
        dialog.findViewById<Button>(R.id.btn_changePassword).performClick()
        // The result of until is not checked. If no message ever comes, "" is returned and the
        // caller's assertEquals fails.
        AppRun.until { message.text.isNotEmpty() }
        return message.text.toString()
    }

    @Test
    fun j14ChangeCardPin() {
        val home = home(card2, pass2)
        val profile = profile(home).view!!
        // The PIN goes from "4321" to "8765" and back, so card2 ends with the PIN that the
        // field-check test uses as the current one.
        assertEquals("تغییر رمز انجام شد", changePass(profile, R.id.tvChangeCardPass, "4321", "8765"))
        assertEquals("تغییر رمز انجام شد", changePass(profile, R.id.tvChangeCardPass, "8765", "4321"))
    }

    @Test
    fun j15ChangeInternetPasswordAfterReopeningTheProfile() {
        val home = home(card2, pass2)
        // The profile is opened, left and opened again, so the dialogs below belong to a second
        // ProfileFragment.
        profile(home)
        back(home)
        val profile = profile(home).view!!
        // a password the Login form can't send (digits alone, at least five) is not taken
        assertEquals(home.getString(R.string.internet_password_not_changed), changePass(profile, R.id.tvChangeInternetPass, pass2, "kh9055"))
        assertEquals("تغییر رمز انجام شد", changePass(profile, R.id.tvChangeInternetPass, pass2, "65432"))
        // A successful change is also written to the logged-in user held by home.userUtil.
        assertEquals("65432", home.userUtil.user.secondpass)
        assertEquals("تغییر رمز انجام شد", changePass(profile, R.id.tvChangeInternetPass, "65432", pass2))
        assertEquals(pass2, home.userUtil.user.secondpass)
    }

    @Test
    fun passwordDialogsCheckTheirFieldsAndShowAWrongOldPassword() {
        val home = home(card2, pass2)
        val profile = profile(home).view!!
        // Resolves the expected messages from string resources, so the asserts do not depend on
        // their wording.
        val s = { id: Int -> home.getString(id) }
        val pin = R.id.tvChangeCardPass
        // The cases run in one reused dialog. The old PIN has three digits here, the new one five
        // on the next line, then the repeat differs, then new equals old. Only the last case, a
        // wrong old PIN "1111", gets past these checks and needs an answer.
        assertEquals(s(R.string.account_pass_currentpass_4char_check), changePass(profile, pin, "432", "8765"))
        assertEquals(s(R.string.account_pass_newpass_4char_check), changePass(profile, pin, "4321", "87650"))
        assertEquals(s(R.string.account_pass_please_repeat_pass), changePass(profile, pin, "4321", "8765", "8766"))
        assertEquals(s(R.string.account_pass_error_newpass_and_currentpass_are_same), changePass(profile, pin, "4321", "4321"))
        // A wrong old PIN gives the same not-changed message as the internet password dialog.
        assertEquals(s(R.string.internet_password_not_changed), changePass(profile, pin, "1111", "8765"))
        ShadowDialog.getLatestDialog().dismiss()
        val web = R.id.tvChangeInternetPass
        // Same order as the PIN cases: short old, short new, repeat mismatch, same as old, then a
        // wrong old password "11111".
        assertEquals(s(R.string.internet_pass_currentpass_4char_check), changePass(profile, web, "543", "65432"))
        assertEquals(s(R.string.internet_pass_newpass_4char_check), changePass(profile, web, pass2, "654"))
        assertEquals(s(R.string.internet_pass_please_repeat_pass), changePass(profile, web, pass2, "65432", "65433"))
        assertEquals(s(R.string.internet_pass_error_newpass_and_currentpass_are_same), changePass(profile, web, pass2, pass2))
        assertEquals(s(R.string.internet_password_not_changed), changePass(profile, web, "11111", "65432"))
        // None of the failed attempts changed the stored internet password.
        assertEquals(pass2, home.userUtil.user.secondpass)
    }

    /**
     * Returns the view of EditProfileFragment, opened from the profile's tvProfile tile.
     */
    private fun editProfile(home: HomeActivity): View {
        profile(home)
        return click(home, R.id.tvProfile).view!!
    }

    /** Picks the date in the birthday picker as a user turns its wheels, and applies it. */
    private fun pickBirthday(edit: View, y: Int, m: Int, d: Int) {
        edit.findViewById<TextView>(R.id.tvBirthDay).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Collects the NumberPickers depth-first from the dialog's decor view, so they come in
        // layout order.
        fun pickers(v: View): List<NumberPicker> =
                if (v is NumberPicker) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { pickers(v.getChildAt(it)) } else emptyList()
        // The first three pickers are taken as year, month and day. The destructuring throws if
        // there are fewer than three.
        val (year, month, day) = pickers(dialog.window!!.decorView)
        year.value = y
        month.value = m
        day.value = d
        // The date reaches tvBirthDay only through the positive button.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.run(200)
    }

    private fun submit(edit: View) {
        // The reset makes toast() null until this submit's answer arrives, so the wait below does
        // not end on an older toast.
        ShadowToast.reset()
        edit.findViewById<ProgressButton>(R.id.pbSubmit).performClick()
        AppRun.until { toast() != null }
    }

    @Test
    fun j16EditProfileWithTheBirthdayPicker() {
        val home = home(card2, pass2)
        val edit = editProfile(home)
        assertEquals(card2, edit.findViewById<CardEditText>(R.id.cet).getCardNum())
        // The caption shows "101002", while the presenter_code checked after submitting is
        // "101001", so the two are separate values.
        assertEquals("101002", edit.findViewById<CaptionableTextView>(R.id.ctvPresenterCode).text)
        assertEquals(listOf("مریم", "احمدی", "09351234567", "maryam.ahmadi@example.com", "0076543214", "3198765432"),
                listOf(R.id.eetName, R.id.eetFamily, R.id.eetMobile, R.id.eetEmail, R.id.eetNationalCode, R.id.eetPostalCode)
                        .map { edit.findViewById<ErrorableEditText>(it).text })
        assertEquals("1370/11/03", edit.findViewById<TextView>(R.id.tvBirthDay).text.toString())

        pickBirthday(edit, 1371, 2, 5)
        // Month and day are zero-padded: picking 1371, 2, 5 shows "1371/02/05".
        assertEquals("1371/02/05", edit.findViewById<TextView>(R.id.tvBirthDay).text.toString())
        edit.findViewById<ErrorableEditText>(R.id.eetFamily).text = "احمدی نژاد"
        submit(edit)
        assertEquals("اطلاعات ویرایش شد", toast())
        assertEquals("1371/02/05", home.userUtil.user.birth_day)
        assertEquals("101001", home.userUtil.user.presenter_code) // no presenter code typed: the member's stays
        // The home screen's name updates after the edit. It shows the first name and the new
        // family name joined by a space.
        assertEquals("مریم احمدی نژاد", home.findViewById<TextView>(R.id.tvName).text.toString())

        // The birthday and family name are set back to card2's seeded values.
        pickBirthday(edit, 1370, 11, 3)
        edit.findViewById<ErrorableEditText>(R.id.eetFamily).text = "احمدی"
        submit(edit)
        assertEquals("1370/11/03", home.userUtil.user.birth_day)
        assertEquals("احمدی", home.userUtil.user.last_name)
    }

    @Test
    fun editProfileChecksItsFieldsAndShowsADuplicateNationalCode() {
        val home = home(card2, pass2)
        val edit = editProfile(home)
        val cases = listOf(R.id.eetName to "م" to "نام را صحیح وارد کنید", R.id.eetFamily to "اح" to "نام خانوادگی صحیح نیست",
                R.id.eetMobile to "0935123" to "شماره موبایل صحیح نیست", R.id.eetEmail to "maryam.example.com" to "ایمیل صحیح نیست",
                R.id.eetEmail to "m@a.ir" to "ایمیل صحیح نیست", R.id.eetNationalCode to "007654" to "کد ملی صحیح نیست",
                R.id.eetPostalCode to "31987" to "لطفا کد پستی را صحیح وارد نمایید")
        for ((field, error) in cases) {
            val eet = edit.findViewById<ErrorableEditText>(field.first)
            // The field's value is kept and put back after each case, so only one field is wrong
            // at a time.
            val kept = eet.text
            eet.text = field.second
            edit.findViewById<ProgressButton>(R.id.pbSubmit).performClick()
            // The error must appear among the edit view's texts. Passing it as the assert message
            // names the case that failed.
            assertTrue(error, AppRun.texts(edit).contains(error))
            // A button that is not loading shows the submit stopped at the field check and did not
            // send anything.
            assertTrue(!edit.findViewById<ProgressButton>(R.id.pbSubmit).isLoading())
            eet.text = kept
        }
        edit.findViewById<ErrorableEditText>(R.id.eetNationalCode).text = "0012345679" // the first member's
        submit(edit)
        // The duplicate is reported only in the answer's toast, after the local checks passed. The
        // stored national code stays unchanged.
        assertEquals("کد ملی تکراری است", toast())
        assertEquals("0076543214", home.userUtil.user.national_code)
    }

    @Test
    fun profileScreensLeftBeforeTheirAnswersAndTheirListenersGo() {
        val home = home(card2, pass2)
        // The size is taken before any profile screen opens, and is compared again at the end.
        val listeners = home.userUtil.onLoginStateChangeList
        val count = listeners.size
        profile(home)
        back(home)
        // Opening and leaving the profile must not leave a listener behind.
        assertEquals(count, listeners.size)
        // Submit is tapped and the screen is left without waiting for the answer. The next line
        // requires ProfileFragment to be on top after that.
        editProfile(home).findViewById<ProgressButton>(R.id.pbSubmit).performClick()
        Ui.leave(home)
        assertTrue(top(home) is ProfileFragment)
        back(home)
        // a wrong old PIN, answered after the home screen is closed
        val again = Robolectric.buildActivity(HomeActivity::class.java).setup()
        AppRun.run(500)
        profile(again.get()).view!!.findViewById<View>(R.id.tvChangeCardPass).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        for ((id, text) in listOf(R.id.et_oldpass to "1111", R.id.et_newpass to "8765", R.id.et_newpass_repeat to "8765")) dialog.findViewById<EditText>(id).setText(text)
        dialog.findViewById<Button>(R.id.btn_changePassword).performClick()
        // The activity is destroyed right after the tap, before the waits below let the answer
        // arrive.
        again.pause().stop().destroy()
        AppRun.run(2000)
        // The answer still reaches the dialog's message view after its activity has gone.
        assertEquals(home.getString(R.string.internet_password_not_changed), dialog.findViewById<TextView>(R.id.txtMassage).text.toString())
        assertEquals("the closed home, its drawer, home screen and profile let go of theirs", count, listeners.size)
    }

    /**
     * Waits for at least one row, so it suits only members who already have cards. j18's member
     * has none and opens the list itself.
     */
    private fun bankCards(home: HomeActivity): BankCardsListFragment {
        profile(home)
        val list = click(home, R.id.llBankCards) as BankCardsListFragment
        AppRun.until { rv(list).adapter!!.itemCount > 0 }
        return list
    }

    private fun rv(list: Fragment): RecyclerView {
        // Depth-first search for the first RecyclerView under the fragment's view. The !! below
        // throws if there is none.
        fun find(v: View): RecyclerView? =
                v as? RecyclerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        return find(list.view!!)!!
    }

    /** The rows as the list shows them. */
    private fun rows(list: Fragment): List<CardViewHolder> {
        val rv = rv(list)
        // The 3000 height lets every row be laid out and bound. A row left unbound would give
        // null, and the cast to CardViewHolder would throw. Layout is redone on each call, so
        // newly added rows are included.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 600, 3000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it) as CardViewHolder }
    }

    /**
     * The number is shown in groups of four joined by "-", for example "6219-8612-3456-7890".
     */
    private fun shown(list: Fragment) = rows(list).map { it.tvName.text.toString() + " " + it.tvCardNumber.text }

    private fun add(list: Fragment, card: String) {
        list.view!!.findViewById<CardEditText>(R.id.cet).setCardNum(card)
        // Nothing is waited for here. Callers poll the adapter's itemCount.
        list.view!!.findViewById<View>(R.id.bAddCard).performClick()
    }

    private fun remove(list: Fragment, card: String) {
        // Dashes are removed before comparing, so "6104-3378-1234-5678" matches
        // "6104337812345678". first throws if no row has that number.
        val row = rows(list).first { it.tvCardNumber.text.toString().replace("-", "") == card }
        row.llRemove.performClick()
        // Removing takes two taps: llRemove, then the flSubmitRemove confirmation.
        row.flSubmitRemove.performClick()
    }

    @Test
    fun j17BankCardsShowTheirBankAndNumber() {
        val list = bankCards(home())
        // The first member's two seeded cards, in list order, each with its bank name.
        assertEquals(listOf("بانک ملت 6104-3378-1234-5678", "بانک ملی 6037-9912-3456-7890"), shown(list))
        assertNotNull(rows(list)[0].ivBankLogo.background)
    }

    @Test
    fun j18AddABankCard() {
        val home = home(card2, pass2)
        profile(home)
        val list = click(home, R.id.llBankCards) as BankCardsListFragment
        val empty = list.view!!.findViewById<View>(R.id.llListEmpty)
        // Polled, since the empty view shows only after the list has loaded.
        assertTrue(AppRun.until { empty.visibility == View.VISIBLE }) // the member has no card yet
        add(list, "6219861234567890")
        assertTrue(AppRun.until { rv(list).adapter!!.itemCount == 1 })
        // the first card shows at once, in place of the empty-list message
        assertEquals(View.GONE, empty.visibility)
        assertEquals(View.VISIBLE, rv(list).visibility)
        assertEquals(listOf("بانک سامان 6219-8612-3456-7890"), shown(list))
        remove(list, "6219861234567890") // restores the member's cards
        assertTrue(AppRun.until { rv(list).adapter!!.itemCount == 0 })
    }

    @Test
    fun j19EditABankCard() {
        val home = home()
        val list = bankCards(home)
        // Row 1 is the second seeded card, the one that is edited and then restored.
        val row = rows(list)[1]
        row.llEdit.performClick()
        // Edit mode shows the row's card field, filled with the current number without dashes.
        assertEquals(View.VISIBLE, row.cet.visibility)
        assertEquals("6037991234567890", row.cet.getCardNum())
        row.cet.setCardNum("6274121234567890")
        row.flSubmitEdit.performClick()
        assertTrue(AppRun.until { toast() == "کارت ویرایش شد" })
        assertEquals("بانک اقتصاد نوین 6274-1212-3456-7890", shown(list)[1])
        // the row is the new card: deleting it on the same screen deletes the new number
        remove(list, "6274121234567890")
        assertTrue(AppRun.until { rv(list).adapter!!.itemCount == 1 })
        add(list, "6037991234567890") // restores the member's cards
        assertTrue(AppRun.until { rv(list).adapter!!.itemCount == 2 })
        // The list is opened again from the profile, so this checks the reloaded list: the card
        // that was re-added is back in second place.
        back(home)
        val again = click(home, R.id.llBankCards)
        AppRun.until { rv(again).adapter!!.itemCount > 0 }
        assertEquals(listOf("بانک ملت 6104-3378-1234-5678", "بانک ملی 6037-9912-3456-7890"), shown(again))
    }

    @Test
    fun j20DeleteABankCard() {
        val list = bankCards(home())
        remove(list, "6037991234567890")
        assertTrue(AppRun.until { rv(list).adapter!!.itemCount == 1 })
        assertEquals(listOf("بانک ملت 6104-3378-1234-5678"), shown(list))
        add(list, "6037991234567890") // restores the member's cards
        assertTrue(AppRun.until { rv(list).adapter!!.itemCount == 2 })
    }

    @Test
    fun bankCardRowsNameTheBankFromTheFirstSixDigits() {
        val list = bankCards(home())
        val rv = rv(list)
        // The adapter is generic, so the cast to CardModel rows cannot be checked.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as CardAdapter<CardModel>
        val banks = linkedMapOf("5022291234567890" to "بانک پاسارگاد", "5894631234567890" to "بانک رفاه",
                "6037691234567890" to "بانک صادرات", "6221061234567890" to "بانک پارسیان", "6273531234567890" to "بانک تجارت",
                "6280231234567890" to "بانک مسکن", "6396071234567890" to "بانک سرمایه", "1234561234567890" to "نامشخص",
                "12345" to "نامشخص", "" to "نامشخص")
        adapter.items = banks.keys.map { CardModel("9", it) }.toMutableList() // shown here only, the server is not asked
        for ((i, bank) in banks.values.withIndex()) {
            // Holders are created and bound directly with view type 0, without a layout pass.
            val holder = adapter.createViewHolder(rv, 0) as CardViewHolder
            adapter.bindViewHolder(holder, i)
            assertEquals(bank, holder.tvName.text.toString())
            // Rows with an unknown bank, such as "1234561234567890" or the too-short "12345", get
            // the unknown label and no logo background. Every named bank gets a logo.
            if (bank == "نامشخص") assertNull(holder.ivBankLogo.background) else assertNotNull(holder.ivBankLogo.background)
        }
    }

    @Test
    fun j21j22CardTopUpOpensTheBankGatewayOrTheSerialPage() {
        val home = home()
        profile(home)
        // The top-up screen opened from the profile tile.
        val charge = click(home, R.id.llChargeCard).view!!
        charge.findViewById<View>(R.id.bChargeWithBank).performClick()
        assertEquals("https://portal.example/ChargeCardWithBank.aspx?client=mobile&clubid=1&cardnumber=${AppRun.CARD}",
                shadowOf(app).nextStartedActivity.dataString)
        charge.findViewById<View>(R.id.bChargeWithSerial).performClick()
        val serial = shadowOf(app).nextStartedActivity
        // The serial button opens its page with ACTION_VIEW, with the same card number in the URL.
        assertEquals(Intent.ACTION_VIEW, serial.action)
        assertEquals("https://portal.example/ChargeCardwithserial.aspx?client=mobile&clubid=1&cardnumber=${AppRun.CARD}", serial.dataString)
    }
}
