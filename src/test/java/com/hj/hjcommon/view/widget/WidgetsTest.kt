package com.hj.hjcommon.view.widget

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.hj.hjcommon.R
import com.hj.hjcommon.view.widget.progress.ColorfullProgress
import com.hj.hjcommon.view.widget.slider.Tricks.InfiniteViewPager
import com.hj.hjcommon.view.widget.textview.ProgressTextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** L2: ColorfullProgress, ProgressTextView and InfiniteViewPager inflate and run. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WidgetsTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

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
        val colours = ColorfullProgress.colorList.cl_Red.map { HashMap(it) }.toMutableList()
        val task = ColorfullProgress.newloading().colorPosition(activity, activity, host, 10000, colours)
        idle(300)
        task.cancel()
        assertEquals(26, host.childCount)
        // After the first tick block 0 has block 1's colour.
        assertEquals(Color.rgb(25, 1, 1), (host.getChildAt(0).background as ColorDrawable).color)

        val spinners = LinearLayout(activity)
        ColorfullProgress.newloading().progressView(activity, spinners)
        idle(1000)
        assertEquals(5, spinners.childCount)
    }

    @Test
    fun progressTextViewShowsCaptionTextAndLoading() {
        val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.ptv_caption, "Balance")
                .addAttribute(R.attr.ptv_text, "1200")
                .build()
        val ptv = ProgressTextView(activity, attrs)
        val texts = listOf(R.id.tvCaption, R.id.tvText).map { ptv.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("Balance", "1200"), texts)
        ptv.setLlLoading(true)
        assertEquals("در حال دریافت ...", ptv.findViewById<TextView>(R.id.tvText).text.toString())
        ptv.setLlLoading(false)
        ptv.setText("1300")
        assertEquals("1300", ptv.findViewById<TextView>(R.id.tvText).text.toString())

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
        pager.setCurrentItem(2, false)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, pager.currentItem)
        assertEquals(2, pager.childCount)
    }
}
