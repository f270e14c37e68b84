/*
 * Tests InternetPageLoader and InternetListLoader on views made in code. The page loader hides a
 * page's content while the OnLoadView callback loads. It swaps a progress view for a no-internet
 * view with the error text and a retry button, and shows the content again on finishLoading. The
 * list loader asks OnLoadList for one page after another as a ListView is scrolled to its end; the
 * test's callback serves slices of a fixed list, and Rows is the adapter that receives them.
 */
package com.hj.hjinternetviewer

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjinternetviewer.adapter.ListViewAdapter
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList
import com.hj.hjinternetviewer.interfaces.OnLoadView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.ConnectException
import java.time.Duration

/** L3: the page loader's loading, no-internet and retry states; the list loader's ListView mode. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoadersTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun pageLoaderShowsLoadingThenNoInternetThenRetries() {
        val page = LinearLayout(activity)
        val content = TextView(activity).also { it.text = "content" }
        page.addView(content)
        var loads = 0
        val loader = InternetPageLoader(activity, page, object : OnLoadView {
            override fun onLoad() { loads++ }
        })
        // startLoadItems followed by startLoading runs onLoad once, hides the content and shows
        // the progress view.
        loader.startLoadItems()
        loader.startLoading()
        assertEquals(1, loads)
        assertEquals(View.GONE, content.visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llProgress).visibility)

        val error = ConnectException("failed to connect")
        loader.showTryAgainView(error)
        assertEquals(View.GONE, page.findViewById<View>(R.id.llProgress).visibility)
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llNoInternet).visibility)
        // A connection failure also offers the Wi-Fi and data settings.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.llNetworkError).visibility)
        // The message shown is whatever ExceptionUtil makes of the same exception.
        assertEquals(ExceptionUtil.getExceptionMessage(error), page.findViewById<TextView>(R.id.tvErrorMessage).text.toString())
        page.findViewById<View>(R.id.ivWifi).performClick()
        assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Retry runs onLoad a second time.
        page.findViewById<View>(R.id.bRetry).performClick()
        assertEquals(2, loads)
        loader.finishLoading()
        assertEquals(View.VISIBLE, content.visibility)
        // Child 0 is no longer the content, so the loader has put its own state view first; that
        // view is hidden once loading finishes.
        assertEquals(View.GONE, page.getChildAt(0).visibility)
    }

    /**
     * Minimal adapter over the inherited items list, read with !!, so the base class must supply a
     * list even when null is passed; getView reuses convertView when one is given.
     */
    class Rows(activity: Activity, items: MutableList<String>? = mutableListOf()) : ListViewAdapter<String>(activity, items) {
        override fun getCount() = items!!.size
        override fun getItem(position: Int) = items!![position]
        override fun getItemId(position: Int) = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View =
                ((convertView ?: layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)) as TextView).also { it.text = items!![position] }
    }

    @Test
    fun listLoaderPagesAListView() {
        // With 8 per page, the 20 rows come as page 1 (rows 1 to 8), page 2 (9 to 16) and page 3
        // (17 to 20); page 4 is empty and adds nothing, which ends the paging.
        val server = (1..20).map { "row $it" }
        val container = LinearLayout(activity).also { it.orientation = LinearLayout.VERTICAL }
        LayoutInflater.from(activity).inflate(R.layout.list_states, container, true)
        activity.setContentView(container)
        val asked = mutableListOf<Int>()
        lateinit var loader: InternetListLoader
        loader = object : InternetListLoader(activity, container, ListModel.ListView, Rows(activity), 8, object : OnLoadList {
            override fun onLoad(page: Int, itemCountInPage: Int) {
                asked += page
                loader.showLoading(true)
                val rows = server.drop((page - 1) * itemCountInPage).take(itemCountInPage)
                loader.showLoading(false)
                // Only an empty first page shows the empty view.
                if (rows.isNotEmpty()) (loader.adapter as Rows).addItems(rows)
                else if (page == 1) loader.showListEmpty("empty")
            }
        }) {
            override fun setRecyclerViewSettings(recyclerView: RecyclerView) {}
            override fun setListViewSettings(listview: ListView) {}
        }
        // Each 200 ms idle below outlasts this 100 ms delay, so the next page may be asked for.
        loader.allowLoadingMoreDelay = 100
        loader.startLoadItems()
        val list = container.findViewById<ListView>(R.id.lv)
        // At most 50 rounds, stopping once page 4 has been asked for.
        for (i in 0 until 50) {
            if (4 in asked) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            // The member scrolls to the end of what is shown.
            list.setSelection(list.count - 1)
        }
        assertEquals(listOf(1, 2, 3, 4), asked)
        // Every row appears once and in order, so no page was loaded twice.
        assertEquals(server, (0 until list.count).map { list.getItemAtPosition(it) })
        assertEquals(View.GONE, container.findViewById<View>(R.id.llListEmpty).visibility)
    }

    @Test
    fun listAdapterMadeWithNoListTakesAddedItems() {
        val rows = Rows(activity, null)
        rows.addItems(listOf("a"))
        assertEquals(1, rows.count)
    }

    @Test
    fun recyclerAdapterMadeWithNoContextInflatesOnceGivenOne() {
        // Made with a null context; the context is set afterwards, and onCreateViewHolder's
        // inflation must use it.
        val cards = object : RecyclerViewAdapter<String>(null) {
            override fun getItemCount() = items.size
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(layoutInflater.inflate(android.R.layout.simple_list_item_1, parent, false)) {}
        }
        cards.context = activity
        assertEquals(TextView::class.java, cards.onCreateViewHolder(LinearLayout(activity), 0).itemView.javaClass)
    }
}
