/*
 * Robolectric tests that drive the account flows end to end through AppRun. Each test starts the
 * local servers, launches or logs in, clicks real views, and then advances the clock with
 * AppRun.run or AppRun.until. It then checks the started activities, shown texts, toasts and user
 * state. The private helpers tabs, page, top, toast and login reach the Register/Login pager
 * pages, a home screen's top fragment and the latest toast in one way for every test. Started
 * activities are read from the shadow application's queue, so tests that need only new starts
 * drain that queue first.
 */
package com.dorsaza.app.account

import android.app.Activity
import android.app.Instrumentation
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.support.design.widget.TabLayout
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.activity.RegisterLoginActivity
import com.dorsaza.app.view.activity.SplashActivity
import com.dorsaza.app.view.fragment.BankCardsListFragment
import com.dorsaza.app.view.fragment.CardChargeFragment
import com.dorsaza.app.view.fragment.DrawerFragment
import com.dorsaza.app.view.fragment.HomeFragment
import com.dorsaza.app.view.fragment.LoginFragment
import com.dorsaza.app.view.fragment.ProfileFragment
import com.dorsaza.app.view.fragment.RegisterFragment
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjcommon.view.widget.edittext.PhoneEditText
import com.hj.userutil.model.UserType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.OutputStream
import java.io.PrintStream
import java.util.Random

/** Account jobs: splash, log in, forgot password, register, temporary exit, log out, refresh, back, tabs. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    /**
     * Looked up through RuntimeEnvironment on each access instead of being stored in a field.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The Register/Login screen a guest reaches from the launcher. */
    private fun tabs(): RegisterLoginActivity {
        AppRun.servers()
        AppRun.launch()
        // The first started activity must be the home screen, with the 4000 ms covering the splash
        // wait. The next must be the Register/Login screen.
        assertTrue(AppRun.next(4000) is HomeActivity)
        return AppRun.next() as RegisterLoginActivity
    }

    private fun page(tabs: RegisterLoginActivity, i: Int): View {
        val pager = tabs.findViewById<ViewPager>(R.id.viewpager)
        // Index 0 is the register page and 1 the login page, as j30 checks. The fragment's view
        // must already exist, hence the non-null assertion.
        return (pager.adapter as FragmentPagerAdapter).getItem(i).view!!
    }

    /**
     * Null when the container holds no fragment.
     */
    private fun top(a: FragmentActivity) = a.supportFragmentManager.findFragmentById(R.id.flFragmentContainer)

    /**
     * Reads the text view with the hjcommon library's text id inside the toast's view; a toast
     * without that view gives null.
     */
    private fun toast(): String? =
            ShadowToast.getLatestToast()?.view?.findViewById<TextView>(com.hj.hjcommon.R.id.text)?.text?.toString()

    /**
     * Fills the login page's card and password, then clicks login without running the clock, so
     * the caller decides how long to wait.
     */
    private fun login(login: View, card: String, pass: String) {
        login.findViewById<CardEditText>(R.id.cet).setCardNum(card)
        login.findViewById<ErrorableEditText>(R.id.eet).text = pass
        login.findViewById<Button>(R.id.bLogin).performClick()
    }

    @Test
    fun j1SplashPlaysThenOpensHomeOfTheLoggedMember() {
        AppRun.login()
        AppRun.run(1500)
        // Drains the activities that the login queued, so the next AppRun.next sees only what this
        // splash starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        val start = SystemClock.uptimeMillis()
        val splash = AppRun.launch() as SplashActivity
        assertTrue(splash.findViewById<View>(R.id.iv).visibility == View.VISIBLE)
        val home = AppRun.next(4000) as HomeActivity
        // At least 3000 ms of clock time must pass between launch and the home screen, so the
        // splash is held at least that long.
        assertTrue(SystemClock.uptimeMillis() - start >= 3000)
        assertTrue(splash.isFinishing)
        AppRun.run(500)
        assertTrue(top(home) is HomeFragment)
        assertEquals("علی رضایی", home.findViewById<TextView>(R.id.tvName).text.toString())
    }

    @Test
    fun backOnTheSplashOpensNoHome() {
        AppRun.servers()
        val splash = AppRun.launch()
        splash.onBackPressed()
        assertTrue(splash.isFinishing)
        Instrumentation().run { callActivityOnPause(splash); callActivityOnStop(splash); callActivityOnDestroy(splash) } // as the system does with a finished activity
        // Once the finished splash has been destroyed, no activity may start within 4 s.
        assertNull(AppRun.next(4000))
    }

    @Test
    fun j2GuestLogsInWithCardAndSecondPassword() {
        val tabs = tabs()
        login(page(tabs, 1), AppRun.CARD, AppRun.PASS)
        val home = AppRun.next(15000) as HomeActivity
        assertTrue(tabs.isFinishing)
        // A successful login finishes Register/Login with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(tabs).resultCode)
        AppRun.run(500)
        assertEquals("علی رضایی", home.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("5000000", home.findViewById<TextView>(R.id.tvCredit).text.toString())
    }

    @Test
    fun loginChecksCardAndPasswordBeforeAskingAndShowsAWrongPassword() {
        val tabs = tabs()
        val login = page(tabs, 1)
        val card = login.findViewById<CardEditText>(R.id.cet)
        card.setCardNum(AppRun.CARD)
        login.findViewById<TextView>(R.id.etCardNumber4).text = "100" // 15 digits
        login.findViewById<ErrorableEditText>(R.id.eet).text = AppRun.PASS
        // No clock runs between this click and the assertion, so the card error is shown
        // synchronously, before any request is sent.
        login.findViewById<Button>(R.id.bLogin).performClick()
        assertTrue(AppRun.texts(login).contains("لطفا شماره کارت را صحیح وارد کنید"))

        // Both a four-digit password and one containing a letter fail the password check, while
        // the now-complete card passes its own.
        for (pass in listOf("1234", "12a45")) {
            login(login, AppRun.CARD, pass)
            assertFalse(AppRun.texts(login).contains("لطفا شماره کارت را صحیح وارد کنید"))
            assertTrue(AppRun.texts(login).contains("رمز صحیح وارد نشده است"))
        }

        // 54321 is well formed but is refused for this card. The refusal arrives as a toast, no
        // activity is queued and the screen stays open.
        login(login, AppRun.CARD, "54321")
        assertTrue(AppRun.until { toast() == tabs.getString(R.string.internet_userpass_not_correct) })
        assertNull(shadowOf(app).peekNextStartedActivity())
        assertFalse(tabs.isFinishing)
    }

    @Test
    fun registerLeftBeforeItsAnswer() {
        AppRun.servers()
        val screen = Robolectric.buildActivity(RegisterLoginActivity::class.java).setup()
        val register = page(screen.get(), 0)
        fillRegister(register, "سارا", "کاظمی", "09127654321", newNationalCode(), "24680")
        register.findViewById<ProgressButton>(R.id.pbRegister).performClick()
        screen.pause().stop().destroy() // the member leaves before the answer comes
        // There is no assertion: the test passes when delivering the answer to the destroyed
        // screen raises no exception while the clock runs.
        AppRun.run(2000)
    }

    @Test
    fun j3ForgotPasswordOpensTheLink() {
        val tabs = tabs()
        page(tabs, 1).findViewById<TextView>(R.id.tvForgetPassword).performClick()
        // The link is opened as an ACTION_VIEW intent whose data is the forget-password string
        // resource.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(tabs.getString(R.string.internet_forget_password_link), intent.dataString)
    }

    /** A national code that passes the check digit rule, new to the stand-in. */
    private fun newNationalCode(): String {
        // A 9 followed by eight random digits, giving nine digits weighted 10 down to 2.
        val digits = "9" + (1..8).map { Random().nextInt(10) }.joinToString("")
        // r is the weighted sum mod 11. The check digit is r when r is below 2, and 11 - r
        // otherwise. For 912345678 the sum is 246 and r is 4, so the code is 9123456787.
        val sum = digits.mapIndexed { i, c -> (c - '0') * (10 - i) }.sum() % 11
        return digits + (if (sum < 2) sum else 11 - sum)
    }

    private fun fillRegister(register: View, name: String, family: String, mobile: String, nationalCode: String, pass: String) {
        register.findViewById<ErrorableEditText>(R.id.eetName).text = name
        register.findViewById<ErrorableEditText>(R.id.eetFamily).text = family
        // The mobile goes through setText on the PhoneEditText, while the other fields take a text
        // property.
        register.findViewById<PhoneEditText>(R.id.petMobile).setText(mobile)
        register.findViewById<ErrorableEditText>(R.id.eetNationalCode).text = nationalCode
        register.findViewById<ErrorableEditText>(R.id.eetSecondPass).text = pass
    }

    @Test
    fun j4RegisterConfirmsTheSmsCodeAndCopiesTheCardNumber() {
        val tabs = tabs()
        val register = page(tabs, 0)
        fillRegister(register, "سارا", "کاظمی", "09127654321", newNationalCode(), "24680")
        // The stand-in prints the SMS it would send; the member reads the code from it.
        val out = System.out
        val sms = ByteArrayOutputStream()
        // Tees System.out so each byte goes to the real stream and into sms. The stream flushes
        // automatically and encodes as UTF-8, so the printed SMS can be parsed and is still shown.
        System.setOut(PrintStream(object : OutputStream() {
            override fun write(b: Int) {
                out.write(b); sms.write(b)
            }
        }, true, "UTF-8"))
        try {
            register.findViewById<ProgressButton>(R.id.pbRegister).performClick()
            // A valid registration swaps the register block for the confirm block.
            assertTrue(AppRun.until { register.findViewById<View>(R.id.llConfirm).visibility == View.VISIBLE })
        } finally {
            // Restored in finally, so a failed wait does not leave later output going into the
            // buffer.
            System.setOut(out)
        }
        assertEquals(View.GONE, register.findViewById<View>(R.id.llRegister).visibility)
        val text = sms.toString("UTF-8")
        // The confirmation code and the 16-digit card number are both parsed from the captured SMS
        // text.
        val code = Regex("SMS to 09127654321: کد تایید (\\d+)").find(text)!!.groupValues[1]
        val card = Regex("شماره کارت (\\d{16})").find(text)!!.groupValues[1]

        val confirm = register.findViewById<ErrorableEditText>(R.id.eetConfirm)
        // 10000 is used unless it is the real code, in which case 10001 is; either way the entry
        // is sure to be wrong.
        confirm.text = if (code == "10000") "10001" else "10000"
        register.findViewById<ProgressButton>(R.id.pbConfirm).performClick()
        // With no clock run in between, the wrong code is refused synchronously and the tip stays
        // hidden.
        assertTrue(AppRun.texts(register).contains("کد صحیح نیست"))
        assertEquals(View.GONE, register.findViewById<View>(R.id.llTip).visibility)

        confirm.text = code
        register.findViewById<ProgressButton>(R.id.pbConfirm).performClick()
        // The right code shows the tip holding the card number from the SMS, and bCopy puts that
        // number on the clipboard.
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.llTip).visibility)
        assertEquals(card, register.findViewById<CardEditText>(R.id.cet).getCardNum())
        register.findViewById<Button>(R.id.bCopy).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(card, clip.getItemAt(0).text.toString())
    }

    @Test
    fun registerChecksItsFieldsAndShowsTheServersRefusals() {
        val tabs = tabs()
        val register = page(tabs, 0)
        // Each case breaks one field and pairs it with its expected error. For 0012345678 the
        // weighted sum of the first nine digits is 112 and r is 2, so the check digit must be 9,
        // not 8; 0012345679 below passes the rule.
        val cases = listOf(
                listOf("س", "کاظمی", "09127654321", newNationalCode(), "24680") to "نام را صحیح وارد کنید",
                listOf("سارا", "کا", "09127654321", newNationalCode(), "24680") to "نام خانوادگی صحیح نیست",
                listOf("سارا", "کاظمی", "08127654321", newNationalCode(), "24680") to "شماره موبایل صحیح نمی باشد",
                listOf("سارا", "کاظمی", "09127654321", "0012345678", "24680") to "کد ملی صحیح نیست",
                listOf("سارا", "کاظمی", "09127654321", newNationalCode(), "2468") to "طول رمز عبور نباید کمتر از 5 رقم باشد")
        for ((f, error) in cases) {
            fillRegister(register, f[0], f[1], f[2], f[3], f[4])
            register.findViewById<ProgressButton>(R.id.pbRegister).performClick()
            // A field refusal shows its error at once and leaves the button out of its loading
            // state, so no request went out.
            assertTrue(error, AppRun.texts(register).contains(error))
            assertFalse(register.findViewById<ProgressButton>(R.id.pbRegister).isLoading())
        }
        // The seeded member's national code: the server refuses a duplicate.
        fillRegister(register, "سارا", "کاظمی", "09127654321", "0012345679", "24680")
        register.findViewById<ProgressButton>(R.id.pbRegister).performClick()
        assertTrue(AppRun.until { toast() == "کد ملی تکراری است" })
        // With a fresh national code, the only refused field left is the presenter code 999999.
        fillRegister(register, "سارا", "کاظمی", "09127654321", newNationalCode(), "24680")
        register.findViewById<ErrorableEditText>(R.id.eetPresenterCode).text = "999999"
        register.findViewById<ProgressButton>(R.id.pbRegister).performClick()
        assertTrue(AppRun.until { toast() == "کد معرف صحیح نیست" })
        // After a server refusal the register block stays shown, so the member can correct and
        // resend.
        assertEquals(View.VISIBLE, register.findViewById<View>(R.id.llRegister).visibility)
    }

    @Test
    fun j5BackTwiceExitsForNowAndTheNextStartFillsTheCard() {
        val home = AppRun.login()
        AppRun.run(1500)
        home.onBackPressed()
        // The first back press only warns with a toast and keeps the home screen open.
        assertEquals("برای خروج موقت دوباره بزنید", ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        // The thread that closes the window sleeps on Robolectric's clock, which takes no real time: if it closed the window
        // before the second press, that press opened it again.
        if (!home.isFinishing) home.onBackPressed()
        assertTrue(home.isFinishing)
        // Exiting this way marks the user TemporaryLoggedOut rather than logging out.
        assertEquals(UserType.TemporaryLoggedOut, home.userUtil.user.userType)
        Instrumentation().run { callActivityOnPause(home); callActivityOnStop(home); callActivityOnDestroy(home) } // as the system does with a finished activity

        val tabs = tabs()
        val login = page(tabs, 1)
        // The next start pre-fills the login page with the member's card, leaving only the
        // password to type.
        assertEquals(AppRun.CARD, login.findViewById<CardEditText>(R.id.cet).getCardNum())
        login.findViewById<ErrorableEditText>(R.id.eet).text = AppRun.PASS
        login.findViewById<Button>(R.id.bLogin).performClick()
        val again = AppRun.next(15000) as HomeActivity
        // The new home's refresh reaches its drawer header, which then shows the full name.
        val header = (again.supportFragmentManager.findFragmentById(R.id.fDrawer) as DrawerFragment).drawer.stickyHeader
        assertTrue(AppRun.until { header.findViewById<TextView>(com.ofoqpoudat.mytopcard.R.id.tvName).text.toString() == "علی رضایی" })
        // A log out now opens one Register/Login screen, not one more for the destroyed home.
        header.findViewById<View>(R.id.tvLogout).performClick()
        assertTrue(AppRun.next() is RegisterLoginActivity)
        assertNull(shadowOf(app).peekNextStartedActivity())
    }

    @Test
    fun j6LogOutFromTheDrawerHeader() {
        val home = AppRun.login()
        AppRun.run(1500)
        val drawer = home.supportFragmentManager.findFragmentById(R.id.fDrawer) as DrawerFragment
        drawer.drawer.stickyHeader.findViewById<View>(R.id.tvLogout).performClick()
        // Logging out finishes home at once, opens Register/Login on its login page (index 1) and
        // leaves no user logged in.
        assertTrue(home.isFinishing)
        val tabs = AppRun.next() as RegisterLoginActivity
        assertNull(shadowOf(app).peekNextStartedActivity()) // none for the guest's closed home screen
        assertFalse(home.userUtil.isLogged())
        assertEquals(1, tabs.findViewById<ViewPager>(R.id.viewpager).currentItem)
    }

    @Test
    fun aRecreatedHomeAnswersALogOutOnce() {
        val home = AppRun.login()
        AppRun.run(1500)
        home.recreate() // as a rotation does
        AppRun.run(1500)
        // Drains the starts caused by login and recreate, so only the logout's starts remain to
        // check.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // Logs out through userUtil directly instead of through a view, so only listeners still
        // registered react; exactly one Register/Login must follow.
        home.userUtil.setLogout()
        assertTrue(AppRun.next() is RegisterLoginActivity)
        assertNull(shadowOf(app).peekNextStartedActivity()) // none for the destroyed home
    }

    @Test
    fun j9HomeAndCardChargeRefreshTheAccountSilently() {
        val first = AppRun.login()
        AppRun.run(1500)
        first.userUtil.user.score = "1"
        // A committed local change to the score shows on the home screen without running the
        // clock.
        first.userUtil.commitUserChanges()
        assertEquals("1", first.findViewById<TextView>(R.id.tvPoints).text.toString())

        // A new start shows the stored member, then the server's.
        AppRun.launch()
        val home = AppRun.next(4000) as HomeActivity
        // The freshly launched home first shows the stored score, and its refresh then replaces it
        // with the server's 320.
        assertTrue(AppRun.until { home.findViewById<TextView>(R.id.tvPoints).text.toString() == "320" })

        home.userUtil.user.score = "2"
        home.userUtil.commitUserChanges()
        home.findViewById<View>(R.id.llProfile).performClick()
        AppRun.run(500)
        val profile = top(home) as ProfileFragment
        assertEquals("2", profile.view!!.findViewById<TextView>(R.id.tvPoints).text.toString())
        profile.view!!.findViewById<View>(R.id.llChargeCard).performClick()
        AppRun.run(300)
        assertTrue(top(home) is CardChargeFragment)
        // Opening card charge triggers a refresh that updates both the profile fragment kept in
        // the back stack and the stored user's score.
        assertTrue(AppRun.until { profile.view!!.findViewById<TextView>(R.id.tvPoints).text.toString() == "320" })
        assertEquals("320", home.userUtil.user.score)
    }

    @Test
    fun j29BackButtonsPopPushedScreens() {
        val home = AppRun.login()
        AppRun.run(1500)
        home.findViewById<View>(R.id.llProfile).performClick()
        AppRun.run(500)
        val profile = top(home) as ProfileFragment
        profile.view!!.findViewById<View>(R.id.ivBack).performClick()
        AppRun.run(500)
        // ivBack on the profile pops it back to the home fragment.
        assertTrue(top(home) is HomeFragment)

        home.findViewById<View>(R.id.llProfile).performClick()
        AppRun.run(500)
        (top(home) as ProfileFragment).view!!.findViewById<View>(R.id.llBankCards).performClick()
        AppRun.run(1000)
        assertTrue(top(home) is BankCardsListFragment)
        // Each system back pops one pushed screen, from bank cards to profile to home, and the
        // activity does not finish while screens remain.
        home.onBackPressed()
        AppRun.run(500)
        assertTrue(top(home) is ProfileFragment)
        home.onBackPressed()
        AppRun.run(500)
        assertTrue(top(home) is HomeFragment)
        assertFalse(home.isFinishing)
    }

    @Test
    fun j30TabsSwitchBetweenLoginAndRegister() {
        val tabs = tabs()
        val pager = tabs.findViewById<ViewPager>(R.id.viewpager)
        val tabLayout = tabs.findViewById<TabLayout>(R.id.tablayout)
        // Register/Login opens on the login tab, index 1.
        assertEquals(1, pager.currentItem)
        assertEquals("ایجاد حساب کاربری", tabLayout.getTabAt(0)!!.text.toString())
        assertEquals("ورود به حساب کاربری", tabLayout.getTabAt(1)!!.text.toString())
        // The TabLayout's first child holds one view per tab, and clicking a tab view selects its
        // page as a tap would.
        val strip = tabLayout.getChildAt(0) as ViewGroup
        strip.getChildAt(0).performClick()
        AppRun.run(500)
        assertEquals(0, pager.currentItem)
        assertTrue((pager.adapter as FragmentPagerAdapter).getItem(0) is RegisterFragment)
        strip.getChildAt(1).performClick()
        AppRun.run(500)
        assertEquals(1, pager.currentItem)
        assertTrue((pager.adapter as FragmentPagerAdapter).getItem(1) is LoginFragment)
    }
}
