/*
 * Robolectric tests that drive the logged-in home screen through its content sections: card
 * messages, the news list and its details page, polls and their answers, and the about page
 * reached from the drawer. Each test logs in through AppRun.login and clicks views as a user
 * would. It then lets the main looper run with AppRun.run or AppRun.until before it reads the
 * screen. The helpers keep no state between calls: top reads the fragment in the home container,
 * find walks a view tree, click climbs to a clickable ancestor, and rows takes the first
 * RecyclerView. openPoll and answer chain together, returning the question activity and then the
 * toast that each send produced.
 */
package com.dorsaza.app.content

import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.data.model.NewsModel
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.adapter.NewsAdapter
import com.dorsaza.app.view.activity.PollsQuestionActivity
import com.dorsaza.app.view.fragment.AboutFragment
import com.dorsaza.app.view.fragment.MessageListFragment
import com.dorsaza.app.view.fragment.NewsDetailsFragment
import com.dorsaza.app.view.fragment.NewsListFragment
import com.dorsaza.app.view.fragment.PollsListFragment
import com.dorsaza.app.view.holder.NewsViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J23-J28: card messages, news, news details, polls, answering polls, about. */
@RunWith(RobolectricTestRunner::class)
class ContentTest {

    /**
     * The second member's card number and password, passed to AppRun.login only by the polls test;
     * every other test logs in as AppRun.login's default member.
     */
    private val card2 = "6362140000001002"
    private val pass2 = "54321"

    /**
     * The fragment now shown in the home container; the !! fails the test at once if the container
     * is empty, for example when a click's transaction has not yet run.
     */
    private fun top(home: HomeActivity): Fragment = home.supportFragmentManager.findFragmentById(R.id.flFragmentContainer)!!

    /**
     * Collects every view of the type in pre-order: the root first if it matches, then each
     * child's subtree from left to right. first() therefore gives the topmost match in layout
     * order, and a leaf that is no ViewGroup ends the recursion.
     */
    private fun <T : View> find(root: View, type: Class<T>): List<T> =
            (if (type.isInstance(root)) listOf(type.cast(root)) else emptyList()) +
                    (if (root is ViewGroup) (0 until root.childCount).flatMap { find(root.getChildAt(it), type) } else emptyList())

    /** Clicks the first clickable view holding the shown text, as a finger on it would. */
    private fun click(root: View, text: String) {
        // Only a shown view counts, so the same text in a hidden view is skipped; first throws
        // NoSuchElementException when nothing matches.
        var v: View = find(root, TextView::class.java).first { it.text.toString() == text && it.isShown }
        // A row's TextView is usually not clickable itself, so this climbs to the row or container
        // that is; the cast throws if it passes the view root without finding one.
        while (!v.isClickable) v = v.parent as View
        v.performClick()
    }

    /**
     * The first RecyclerView in the fragment's view, in find's pre-order.
     */
    private fun rows(fragment: Fragment): RecyclerView = find(fragment.view!!, RecyclerView::class.java).first()

    @Test
    fun cardMessagesShowOnceNewestFirst() {
        val home = AppRun.login()
        home.findViewById<View>(R.id.llProfile).performClick()
        AppRun.run(300)
        // The messages tile belongs to the profile fragment, so top(home) is read again after the
        // profile click has run its transaction.
        top(home).view!!.findViewById<View>(R.id.llMessages).performClick()
        AppRun.run(300)
        val list = top(home) as MessageListFragment
        // until waits only for the first rows. The two seconds after it give any later or repeated
        // loads time to arrive, so the count of 3 shows that no message was added twice.
        assertTrue(AppRun.until { rows(list).adapter!!.itemCount > 0 })
        AppRun.run(2000)
        assertEquals(3, rows(list).adapter!!.itemCount)
        val texts = AppRun.texts(list.view!!)
        val welcome = texts.indexOf("به باشگاه مشتریان خوش آمدید")
        // indexOf returns -1 for a missing text, so the range 0 until welcome checks both that the
        // festival message is shown and that it comes above the welcome message.
        assertTrue(texts.indexOf("جشنواره پاییزه: تا پایان آذر تخفیف باشگاه در فروشگاه\u200cهای پوشاک دو برابر است") in 0 until welcome)
        assertTrue(texts.contains("1404/02/01 10:15"))
    }

    @Test
    fun newsListThenDetails() {
        val home = AppRun.login()
        home.findViewById<View>(R.id.llNews).performClick()
        AppRun.run(300)
        val list = top(home) as NewsListFragment
        // As with messages: wait for the first title, then give later loads time before counting.
        assertTrue(AppRun.until { AppRun.texts(list.view!!).contains("جشنواره پاییزه تخفیف") })
        AppRun.run(2000)
        // Running news only (the ended one is left out), newest first, each once.
        assertEquals(3, rows(list).adapter!!.itemCount)
        // The adapter's items are read directly; the star projection makes each one Any, so it is
        // cast to NewsModel for its title.
        val titles = (rows(list).adapter as NewsAdapter<*>).items.map { (it as NewsModel).title }
        assertEquals(listOf("جشنواره پاییزه تخفیف", "افتتاح شعبه جدید باشگاه در کرج", "شارژ موبایل با کارت باشگاه"), titles)
        // a row bound again (recycled) for news without a picture shows none
        val row = rows(list).adapter!!.createViewHolder(rows(list), 0) as NewsViewHolder
        rows(list).adapter!!.bindViewHolder(row, 0)
        // The first row's picture loads asynchronously. Waiting until it is set means the later
        // null check proves that the rebind cleared it, not that it never loaded.
        assertTrue(AppRun.until { row.iv.drawable != null })
        // A model given only a title, so its picture field keeps the constructor's default.
        row.bind(NewsModel(title = "بدون تصویر"))
        // A second's grace for a late load of the earlier picture, which must not land on the
        // rebound row.
        AppRun.run(1000)
        assertNull(row.iv.drawable)

        // Opening the second title's details also checks that a row click reaches the details
        // fragment with that item's fields.
        click(list.view!!, "افتتاح شعبه جدید باشگاه در کرج")
        AppRun.run(500)
        val details = top(home) as NewsDetailsFragment
        val v = details.view!!
        assertEquals("افتتاح شعبه جدید باشگاه در کرج", v.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("1405/05/01", v.findViewById<TextView>(R.id.tvStartDate).text.toString())
        assertEquals("1410/12/29", v.findViewById<TextView>(R.id.tvExpireDate).text.toString())
        assertEquals("شعبه جدید باشگاه مشتریان در گوهردشت کرج افتتاح شد.", v.findViewById<TextView>(R.id.tvDescription).text.toString())
        assertTrue(AppRun.until { v.findViewById<ImageView>(R.id.iv).drawable != null })
        // Back must return to the list fragment, not leave the home screen.
        v.findViewById<View>(R.id.ivBack).performClick()
        AppRun.run(500)
        assertTrue(top(home) is NewsListFragment)
    }

    /** Opens the polls list and the questions of the poll with the given title. */
    private fun openPoll(home: HomeActivity, title: String): PollsQuestionActivity {
        // The polls tile opens the list inside home; the questions open later in a separate
        // activity.
        home.findViewById<View>(R.id.llPolls).performClick()
        AppRun.run(300)
        val list = top(home) as PollsListFragment
        assertTrue(AppRun.until { AppRun.texts(list.view!!).contains(title) })
        val row = find(list.view!!, TextView::class.java).first { it.text.toString() == title }
        // The poll row reacts on its llAward container, so this climbs from the title to it; the
        // cast throws if no ancestor has that id.
        var award: View = row
        while (award.id != R.id.llAward) award = award.parent as View
        award.performClick()
        // AppRun.next returns the activity started next; the cast fails the test if the click
        // opened anything else.
        return AppRun.next() as PollsQuestionActivity
    }

    /** Picks the response in the question card and sends it; the toast it gets. */
    private fun answer(activity: PollsQuestionActivity, question: String, response: String): String? {
        // The question's card is taken as the direct parent of its TextView. The radio button and
        // the send button are both looked up inside that card only, so the buttons of other
        // questions are never touched.
        val card = find(activity.window.decorView, TextView::class.java).first { it.text.toString() == question }.parent as View
        find(card, RadioButton::class.java).first { it.text.toString() == response }.performClick()
        // Cleared before sending so that the toast read afterwards comes from this send.
        ShadowToast.reset()
        card.findViewById<Button>(R.id.b_Send_Answer).performClick()
        // until's result is ignored here; if no toast came, getTextOfLatestToast returns null and
        // the caller's assertEquals fails.
        AppRun.until { ShadowToast.getLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun pollsAreAnsweredOnceEach() {
        // The second member: the stand-in already holds its answer to the first question.
        val home = AppRun.login(card2, pass2)
        var polls = openPoll(home, "نظرسنجی رضایت از فروشگاه\u200cها")
        // The questions are a separate activity, so home's top fragment is still the polls list,
        // and its texts show which contests this member is offered.
        val texts = AppRun.texts((top(home) as PollsListFragment).view!!)
        assertTrue(texts.contains("مسابقه اطلاعات عمومی"))
        assertFalse(texts.contains("مسابقه نوروزی"))

        // Send with nothing chosen: nothing is sent, the card stays.
        ShadowToast.reset()
        // The first send button in the window belongs to the first card; with no answer chosen it
        // must send nothing, so no toast appears within a second.
        find(polls.window.decorView, Button::class.java).first { it.id == R.id.b_Send_Answer }.performClick()
        AppRun.run(1000)
        assertEquals(0, ShadowToast.shownToastCount())

        assertEquals("پاسخ شما ثبت گردید", answer(polls, "بیشتر از کدام صنف خرید می\u200cکنید؟", "پوشاک"))
        // The answered card is removed, but the activity stays open while another question is
        // left.
        assertFalse(AppRun.texts(polls.window.decorView).contains("بیشتر از کدام صنف خرید می\u200cکنید؟"))
        assertFalse(polls.isFinishing)
        // An answer the server already holds closes the question as well.
        assertEquals("پاسخ قبلا ثبت شده است", answer(polls, "از تخفیف\u200cهای باشگاه چقدر راضی هستید؟", "زیاد"))
        // A refusal because the answer is already recorded also removes the last question, so the
        // activity finishes.
        assertTrue(polls.isFinishing)

        // Reopening the same poll now shows only the all-answered message and a back button, which
        // finishes the activity.
        polls = openPoll(home, "نظرسنجی رضایت از فروشگاه\u200cها")
        assertTrue(AppRun.texts(polls.window.decorView).contains("تمام سوالات این بخش پاسخ داده شده است \n با تشکر از شرکت شما در مسابقه"))
        click(polls.window.decorView, "بازگشت به صفحه ی قبل")
        assertTrue(polls.isFinishing)
    }

    @Test
    fun aboutFromTheDrawer() {
        val home = AppRun.login()
        home.findViewById<View>(R.id.iv_drawer).performClick()
        // The drawer slides in frame by frame as the screen is drawn; the host draws nothing by itself.
        val decor = home.window.decorView
        // The bitmap matches the window's size; each decor.draw call advances the drawer's slide
        // by one frame.
        val canvas = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        // Twenty frames with 100 ms between them, which is about two seconds of animation.
        repeat(20) { decor.draw(canvas); AppRun.run(100) }
        click(home.window.decorView, "درباره ی ما")
        AppRun.run(500)
        val about = top(home) as AboutFragment
        val v = about.view!!
        assertTrue(v.findViewById<TextView>(R.id.tvAbout).text.startsWith("درسازا باشگاه مشتریان است"))
        assertEquals("ایمیل :info@example.com", v.findViewById<TextView>(R.id.tvEmail).text.toString())
        assertEquals("وب سایت :https://www.example.com", v.findViewById<TextView>(R.id.tvWebsite).text.toString())
        // Empty phone and address keep the layout's own text.
        assertFalse(v.findViewById<TextView>(R.id.tvPhone).text.startsWith("تلفن :"))
        // The version line is built from a label and the app's version name.
        assertEquals("نسخه برنامه : 2.0.0", v.findViewById<TextView>(R.id.tvVersion).text.toString())
    }
}
