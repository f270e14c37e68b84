/*
 * Builds the library's widgets inside a plain Activity and checks that they inflate and behave.
 * ColorfullProgress, SearchView and the pager tests run on the main looper, and idle lets
 * background timers post their work in real time. The failing helper runs many widget
 * constructions in one test and reports the names of those that throw, so a single run lists every
 * broken widget.
 */
package com.hj.hjcommon.view.widget

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hj.hjcommon.R
import com.hj.hjcommon.interfaces.SearchListener
import com.hj.hjcommon.models.FragmentModel
import com.hj.hjcommon.models.SpinnerItemModel
import com.hj.hjcommon.view.widget.button.ProgressButton
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.hjcommon.view.widget.edittext.PhoneEditText
import com.hj.hjcommon.view.widget.edittext.SearchView
import com.hj.hjcommon.view.widget.progress.ColorfullProgress
import com.hj.hjcommon.view.widget.slider.Tricks.InfiniteViewPager
import com.hj.hjcommon.view.widget.spinner.Spinner
import com.hj.hjcommon.view.widget.textview.CaptionableTextView
import com.hj.hjcommon.view.widget.textview.ProgressTextView
import com.hj.hjcommon.view.widget.viewpager.ViewPagerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** L2: ColorfullProgress, ProgressTextView and InfiniteViewPager inflate and run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Idles the main looper every 10 ms until ms of wall-clock time have passed, so tasks posted
     * from timer threads run as they arrive.
     */
    private fun idle(ms: Long) {
        val end = System.nanoTime() + ms * 1000000
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @Test
    fun colorfullProgressMovesItsColoursAndAddsSpinners() {
        val host = LinearLayout(activity)
        // Copies each colour map so the test's list does not share maps with the library's
        // colorList.
        val colours = ColorfullProgress.colorList.cl_Red.map { HashMap(it) }.toMutableList()
        val task = ColorfullProgress.newloading().colorPosition(activity, activity, host, 10000, colours)
        idle(300)
        // Cancelled before counting, so no later tick changes the views being checked.
        task.cancel()
        assertEquals(26, host.childCount)
        // After the first tick block 0 has block 1's colour.
        assertEquals(Color.rgb(25, 1, 1), (host.getChildAt(0).background as ColorDrawable).color)

        val spinners = LinearLayout(activity)
        ColorfullProgress.newloading().progressView(activity, spinners)
        idle(1000)
        // progressView adds its spinners over time; after one second there are five.
        assertEquals(5, spinners.childCount)
    }

    @Test
    fun progressTextViewShowsCaptionTextAndLoading() {
        // Both attributes are read at construction into the caption and text views.
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ptv_caption, "Balance")
                .addAttribute(R.attr.ptv_text, "1200")
                .build()
        val ptv = ProgressTextView(activity, attrs)
        val texts = listOf(R.id.tvCaption, R.id.tvText).map { ptv.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Balance", "1200"), texts)
        // Loading replaces the text with the loading message; turning it off lets setText show
        // text again.
        ptv.setLlLoading(true)
        assertEquals("در حال دریافت ...", ptv.findViewById<TextView>(R.id.tvText).text.toString())
        ptv.setLlLoading(false)
        ptv.setText("1300")
        assertEquals("1300", ptv.findViewById<TextView>(R.id.tvText).text.toString())

        // In Progress mode, loading shows the wheel view, and turning it off removes the wheel
        // from layout.
        val wheel = ProgressTextView(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.ptv_ProgressMode, "Progress").build())
        wheel.setLlLoading(true)
        assertEquals(View.VISIBLE, wheel.findViewById<View>(R.id.pw).visibility)
        wheel.setLlLoading(false)
        assertEquals(View.GONE, wheel.findViewById<View>(R.id.pw).visibility)
    }

    @Test
    fun infiniteViewPagerPages() {
        val pager = InfiniteViewPager(activity, null)
        pager.id = View.generateViewId()
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 3
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    TextView(activity).also { it.text = "page $position"; container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        activity.setContentView(pager)
        shadowOf(Looper.getMainLooper()).idle()
        // Jumps to the last of three pages without a smooth scroll; the pager then holds two page
        // views, the current one and its neighbour.
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        assertEquals(2, pager.childCount)
    }

    /** The names whose block throws or fails. */
    private fun failing(vararg made: Pair<String, () -> Unit>) = made.filter { runCatching(it.second).isFailure }.map { it.first }

    @Test
    fun widgetsMadeInCodeHaveTheirViews() {
        // Each widget is built from code with only a context and then used once; an empty list
        // means none threw.
        assertEquals(emptyList<String>(), failing(
                "CardEditText" to { CardEditText(activity).setCardNum("6362140000001001") },
                "ErrorableEditText" to { ErrorableEditText(activity, null, 0).showError("!") },
                "PhoneEditText" to { PhoneEditText(activity).setText("09121234567") },
                "SearchView" to { SearchView(activity).text = "a" },
                "ProgressButton" to { ProgressButton(activity).setLoading(true) },
                "CaptionableTextView" to { CaptionableTextView(activity).text = "a" },
                "ProgressTextView" to { ProgressTextView(activity).setText("a") },
                "Spinner" to { Spinner(activity).setItems(listOf(SpinnerItemModel(1, "a", -1))) }))
    }

    @Test
    fun widgetsWithADrawableBackgroundInflate() {
        // A fresh attribute set for each widget, each with a drawable background; every widget
        // must still inflate exactly one child.
        val bg = { Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "@drawable/hjcu_rounded_white_bg").build() }
        assertEquals(emptyList<String>(), failing(
                "CardEditText" to { assertEquals(1, CardEditText(activity, bg()).childCount) },
                "ErrorableEditText" to { assertEquals(1, ErrorableEditText(activity, bg()).childCount) },
                "PhoneEditText" to { assertEquals(1, PhoneEditText(activity, bg()).childCount) },
                "CaptionableTextView" to { assertEquals(1, CaptionableTextView(activity, bg()).childCount) },
                "ProgressTextView" to { assertEquals(1, ProgressTextView(activity, bg()).childCount) },
                "Spinner" to { assertEquals(1, Spinner(activity, bg()).childCount) }))
    }

    @Test
    fun colorChangeKeepsEachComponentInRange() {
        val host = LinearLayout(activity).also { it.addView(View(activity)) }
        val progress = ColorfullProgress.newloading()
        // A single colour with red at 255 and green and blue at 1: after 200 ms the block shows
        // rgb(255, 0, 0), so no component leaves 0..255.
        progress.colorChange(activity, host, mutableListOf(hashMapOf("Red" to 255, "Green" to 1, "Blue" to 1)))
        idle(200)
        // The timer is cancelled so it stops posting changes after the check.
        progress.timer.cancel()
        assertEquals(Color.rgb(255, 0, 0), (host.getChildAt(0).background as ColorDrawable).color)
    }

    @Test
    fun searchViewSearchesOnceAfterTheLastEditAndKeepsNothingQueued() {
        val sv = SearchView(activity, null)
        val asked = mutableListOf<String>()
        sv.setSearchListener(object : SearchListener { override fun onSearch(text: String) { asked += text } })
        // Two edits within search_interval: the wait restarts, one search runs with the last text,
        // and no runnable is left queued.
        sv.text = "a"
        sv.text = "ab"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SearchView.search_interval + 100L))
        assertEquals(listOf("ab"), asked)
        assertFalse(sv.search_handler.hasCallbacks(sv.search_runnable))
    }

    @Test
    fun pagerAdapterTakesFragmentsAddedAfterSetup() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val pager = ViewPager(host).also { it.id = View.generateViewId(); host.setContentView(it) }
        val adapter = ViewPagerAdapter.newloading()
        // Set up with one fragment; adding a second afterwards must raise the page count so that
        // item 1 can be selected.
        adapter.setupViewPager(mutableListOf(FragmentModel(Fragment(), "a", -1)), host.supportFragmentManager, pager, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        adapter.addFragmenttoList(Fragment(), "b", -1)
        pager.currentItem = 1
        assertEquals(1, pager.currentItem)
    }

    @Test
    fun pagerAdapterMadeWithItsConstructorBuildsOnItself() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val adapter = ViewPagerAdapter()
        // setupViewPager returns its adapter; getOrNull turns a throw into null, which fails
        // assertSame.
        assertSame(adapter, runCatching { adapter.setupViewPager(mutableListOf(), host.supportFragmentManager, ViewPager(host), 0, 0) }.getOrNull())
    }

    @Test
    fun exampleActivitySetsUpItsPager() {
        // The library's example activity must have attached an adapter to its viewpager.
        val example = Robolectric.buildActivity(com.hj.hjcommon.example.activity::class.java).setup().get()
        assertNotNull(example.findViewById<ViewPager>(R.id.viewpager)?.adapter)
    }
}
