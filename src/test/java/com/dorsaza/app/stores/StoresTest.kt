package com.dorsaza.app.stores

import android.app.Dialog
import android.graphics.drawable.GradientDrawable
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Spinner
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.market.MarketModel
import com.dorsaza.app.di.Adapter
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.adapter.MarketAdapter
import com.dorsaza.app.view.fragment.HomeFragment
import com.dorsaza.app.view.fragment.MarketDetailsFragment
import com.dorsaza.app.view.fragment.MarketListFragment
import com.dorsaza.app.view.fragment.MyMarketListFragment
import com.dorsaza.app.view.fragment.ProfileFragment
import com.dorsaza.app.view.holder.MarketViewHolder
import com.hj.hjcommon.utils.date.PersianDateUtils
import com.hj.hjcommon.view.widget.edittext.SearchView
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executors

/** Stores: the merchant sync on home, the store grid with its search and filter, likes, My stores, details. */
@RunWith(RobolectricTestRunner::class)
class StoresTest {

    companion object {
        /** The active merchants of stubs/server/club-data.json (branch 6 is inactive). */
        const val ACTIVE = 16
        const val ISFAHAN = "اصفهان"

        /** The merchants the app keeps in its Room table, read off the main thread as Room wants. */
        fun stored(home: HomeActivity): List<MarketModel> {
            val dao = (home.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment).dbUtils.marketDao()
            return Executors.newSingleThreadExecutor().submit<List<MarketModel>> { dao.getListAll() }.get()
        }

        /** A member logs in and home has synced the merchants. */
        fun home(): HomeActivity {
            val home = AppRun.login()
            assertTrue(AppRun.until { stored(home).size == ACTIVE })
            return home
        }

        fun top(home: HomeActivity): Fragment? = home.supportFragmentManager.findFragmentById(R.id.flFragmentContainer)

        /** Taps the view and runs until the screen on top is a T. */
        inline fun <reified T : Fragment> tap(home: HomeActivity, view: View): T {
            view.performClick()
            assertTrue(AppRun.until(5000) { top(home) is T })
            AppRun.run(500)
            return top(home) as T
        }

        fun stores(home: HomeActivity): MarketListFragment = tap(home, home.findViewById(R.id.llMarkets))
    }

    @After
    fun spinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection")
    }

    private fun grid(f: Fragment) = f.view!!.findViewById<RecyclerView>(R.id.rv)

    @Suppress("UNCHECKED_CAST")
    private fun names(f: Fragment) = (grid(f).adapter as MarketAdapter<MarketModel>).items.map { it.branch_name }

    /** Scrolls the grid to its end, as a finger would, and lets the next page load. */
    private fun scrollDown(f: Fragment) {
        val before = names(f).size
        grid(f).scrollToPosition(grid(f).adapter!!.itemCount - 1)
        AppRun.until(2000) { names(f).size > before } // the next page is read off the main thread
        AppRun.run(500)
    }

    private fun row(f: Fragment, position: Int): MarketViewHolder {
        grid(f).scrollToPosition(position)
        AppRun.run(300)
        return grid(f).findViewHolderForAdapterPosition(position) as MarketViewHolder
    }

    private fun filterDialog(f: MarketListFragment): Dialog {
        // a spinner tells its listener the chosen row's view, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        f.view!!.findViewById<View>(R.id.llFilter).performClick()
        AppRun.run(500)
        return ShadowDialog.getLatestDialog()
    }

    /** Picks an entry of a spinner (by its text) as a user does in its drop-down. */
    private fun pick(dialog: Dialog, id: Int, text: String) {
        val spinner = dialog.findViewById<Spinner>(id)
        assertTrue(AppRun.until { items(spinner).contains(text) })
        spinner.setSelection(items(spinner).indexOf(text))
        AppRun.run(500)
    }

    private fun items(spinner: Spinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it) as String }

    /** The closed filter dialog reloads the grid. */
    private fun apply(dialog: Dialog, f: MarketListFragment): List<String> {
        dialog.dismiss()
        AppRun.run(500)
        scrollDown(f)
        return names(f)
    }

    @Test
    fun homeSyncsTheActiveMerchantsAndAgainFindsNothingNew() {
        val home = home()
        val rows = stored(home)
        assertFalse(rows.any { it.branch_name == "کفش ملت" })
        // the first row carries the day of the sync, sent as last_update_date next time
        assertEquals(PersianDateUtils().PersianDateGetString(PersianCalendar()), rows[0].last_update_date)
        // the member opens the app again: nothing changed since today, the stand-in answers an empty result
        AppRun.launch()
        val again = AppRun.next(4000) as HomeActivity
        AppRun.run(3000)
        assertEquals(ACTIVE, stored(again).size)
    }

    @Test
    fun browsesTheStoresInTwoColumnsPageByPage() {
        val list = stores(home())
        assertEquals(2, (grid(list).layoutManager as GridLayoutManager).spanCount)
        assertTrue(AppRun.until { names(list).size >= 10 })
        scrollDown(list)
        assertEquals(ACTIVE, names(list).size)
        assertEquals(ACTIVE, names(list).distinct().size)
        assertTrue(AppRun.texts(row(list, 0).itemView).containsAll(listOf("پوشاک آریا", "%2", "%5", "%3")))
    }

    @Test
    fun searchFindsTheNameOnEveryPageAndAfterTheFilter() {
        val list = stores(home())
        assertTrue(AppRun.until { names(list).size >= 10 })
        list.view!!.findViewById<SearchView>(R.id.searchView).editText.setText("فروشگاه")
        assertTrue(AppRun.until { names(list).size >= 10 && names(list).all { it.contains("فروشگاه") } })
        scrollDown(list)
        assertEquals(11, names(list).size)
        assertTrue(names(list).all { it.contains("فروشگاه") })
        // closing the filter reloads with the same search
        val found = apply(filterDialog(list), list)
        assertEquals(11, found.size)
        assertTrue(found.all { it.contains("فروشگاه") })
    }

    @Test
    fun theFilterAllChoicesFilterNothing() {
        val list = stores(home())
        var dialog = filterDialog(list)
        val states = items(dialog.findViewById(R.id.sState))
        assertEquals("همه ی شهرها", states[0])
        assertTrue(states.containsAll(listOf("تهران", "البرز", ISFAHAN, "فارس", "خراسان رضوی", "آذربایجان شرقی", "مازندران")))
        pick(dialog, R.id.sState, ISFAHAN)
        assertEquals(listOf("همه ی گروه ها", "فرهنگی", "لوازم خانگی", "پوشاک"), items(dialog.findViewById(R.id.sMainGroup)))
        pick(dialog, R.id.sMainGroup, "لوازم خانگی")
        // all sub guilds of the main guild
        assertEquals(listOf("همه ی زیر گروه ها", "لوازم برقی"), items(dialog.findViewById(R.id.sSubGroup)))
        assertEquals(listOf("فروشگاه لوازم خانگی سپهر", "فروشگاه اینترنتی آوا"), apply(dialog, list))
        // all guilds of the state
        dialog = filterDialog(list)
        pick(dialog, R.id.sMainGroup, "همه ی گروه ها")
        assertEquals(listOf("فروشگاه کتاب پارسه", "فروشگاه لوازم خانگی سپهر", "فروشگاه ورزشی نقش جهان", "فروشگاه اینترنتی آوا"),
                apply(dialog, list))
        // all states
        dialog = filterDialog(list)
        pick(dialog, R.id.sState, "همه ی شهرها")
        assertEquals(ACTIVE, apply(dialog, list).size)
        // a new state or main guild refills the guild spinners, which stand on their "all" entries again
        dialog = filterDialog(list)
        pick(dialog, R.id.sState, ISFAHAN)
        pick(dialog, R.id.sMainGroup, "لوازم خانگی")
        pick(dialog, R.id.sSubGroup, "لوازم برقی")
        pick(dialog, R.id.sMainGroup, "فرهنگی")
        assertEquals("همه ی زیر گروه ها", dialog.findViewById<Spinner>(R.id.sSubGroup).selectedItem)
        pick(dialog, R.id.sState, "تهران")
        pick(dialog, R.id.sMainGroup, "سلامت")
        pick(dialog, R.id.sState, "خراسان رضوی")
        assertEquals("همه ی گروه ها", dialog.findViewById<Spinner>(R.id.sMainGroup).selectedItem)
        assertEquals(setOf("فروشگاه عینک رضوی", "فروشگاه مبل آرامش"), apply(dialog, list).toSet())
    }

    private fun colour(v: View) = (v.background as GradientDrawable).color!!.defaultColor

    @Test
    fun likesAndUnlikesAStore() {
        val list = stores(home())
        assertTrue(AppRun.until { names(list).isNotEmpty() })
        val green = ContextCompat.getColor(list.context!!, R.color.like_green)
        val row = row(list, 0)
        assertFalse(colour(row.ivLiked) == green)
        row.ivLiked.performClick()
        assertEquals(green, colour(row.ivLiked))
        assertTrue(App.spMarketIds.getBoolean("1", false))
        assertTrue(App.spMarketModels.getString("1", "")!!.contains("پوشاک آریا"))
        row.ivLiked.performClick()
        assertFalse(colour(row.ivLiked) == green)
        assertFalse(App.spMarketIds.getBoolean("1", true))
        assertFalse(App.spMarketModels.contains("1"))
    }

    @Test
    fun myStoresShowTheLikedStores() {
        val home = home()
        val list = stores(home)
        assertTrue(AppRun.until { names(list).size >= 3 })
        row(list, 0).ivLiked.performClick()
        row(list, 2).ivLiked.performClick()
        home.popFragment()
        AppRun.run(500)
        val profile = tap<ProfileFragment>(home, home.findViewById(R.id.llProfile))
        val mine = tap<MyMarketListFragment>(home, profile.view!!.findViewById(R.id.llMyMarkets))
        assertEquals(setOf("پوشاک آریا", "هایپرمارکت نگین"), names(mine).toSet())
        assertTrue(AppRun.texts(grid(mine)).containsAll(listOf("پوشاک آریا", "هایپرمارکت نگین")))
        // the other store adapter shows the list it is built with as well
        assertEquals(2, Adapter(home, (grid(mine).adapter as MarketAdapter<*>).items).itemCount)
    }

    @Test
    fun aTappedStoreShowsItsDetails() {
        val home = home()
        val list = stores(home)
        assertTrue(AppRun.until { names(list).size >= 2 })
        val details = tap<MarketDetailsFragment>(home, row(list, 1).itemView)
        assertTrue(AppRun.texts(details.view!!).containsAll(listOf("رستوران سنتی شهرزاد", "%0", "%10", "%5",
                "غذای ایرانی و سفره‌خانه", "02177889900", "تهران، میدان هفت تیر، خیابان مفتح")))
    }
}
