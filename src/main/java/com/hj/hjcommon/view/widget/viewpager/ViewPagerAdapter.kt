/*
 * Feeds a list of FragmentModel entries into a ViewPager and styles the TabLayout paired with it,
 * through chained builder calls that each return the same instance. setupViewPager must run first:
 * it stores the list and both colors and installs an inner FragmentPagerAdapter that reads that
 * same list, which every later call dereferences with !!. The tab methods treat the TabLayout's
 * first child as the strip of tab views and walk each tab's children to reach its TextView. The
 * two color fields are shared by setTabsFont, the initial icon tint and the selection listener
 * added in setTabOnClick.
 */
package com.hj.hjcommon.view.widget.viewpager

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.hj.hjcommon.models.FragmentModel

class ViewPagerAdapter {

    /**
     * Null until setupViewPager runs; the inner pager adapter and every builder method index into
     * this one list.
     */
    private var mFragmentList: MutableList<FragmentModel>? = null
    private var pagerAdapter: myFragmentPagerAdapter? = null

    fun setupViewPager(mFragmentList: MutableList<FragmentModel>,
                       fragmentManager: FragmentManager, viewPager: ViewPager, selectColor: Int, unSelectColor: Int): ViewPagerAdapter {
        this.mFragmentList = mFragmentList
        tabSelectColor = selectColor
        tabUnSelectColor = unSelectColor
        // The adapter is also kept in pagerAdapter so addFragmenttoList can notify it when the
        // list grows.
        viewPager.adapter = myFragmentPagerAdapter(fragmentManager).also { pagerAdapter = it }
        return this
    }

    fun setTabTitles(tabLayout: TabLayout): ViewPagerAdapter {
        // The loop bound is the number of tab views in the strip, not the list size, so the list
        // must hold at least that many entries.
        val tabsCount = (tabLayout.getChildAt(0) as ViewGroup).childCount
        for (j in 0 until tabsCount) {
            val tab = tabLayout.getTabAt(j)!!
            tab.text = mFragmentList!![j].getTitle()
        }

        return this
    }


    /**
     * Labels start in the unselected color, including the current tab; only the listener from
     * setTabOnClick recolors them later. textSize must be non-null whenever any tab holds a
     * TextView.
     */
    fun setTabsFont(tabLayout: TabLayout, fontPath: String, textSize: Float?): ViewPagerAdapter {
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val context = tabLayout.context
        val typeface = Typeface.createFromAsset(context.assets, fontPath)
        val tabsCount = vg.childCount
        for (j in 0 until tabsCount) {
            val vgTab = vg.getChildAt(j) as ViewGroup
            val tabChildsCount = vgTab.childCount
            for (i in 0 until tabChildsCount) {
                val tabViewChild = vgTab.getChildAt(i)
                if (tabViewChild is TextView) {
                    tabViewChild.setTextColor(tabUnSelectColor)
                    tabViewChild.setTypeface(typeface, Typeface.NORMAL)
                    // The size is read as dp, so 14f gives 14dp whatever the screen density.
                    tabViewChild.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize!!)
                }
            }
        }

        return this
    }

    /**
     * Used only for tabs with an icon and no title. setMargins takes pixels, so 60 is 60 px on
     * each side. With a single tab, j is both 0 and tabsCount - 1, so the right gravity set second
     * wins.
     */
    private fun setItemPlace(tabLayout: TabLayout, j: Int) {
        val vg = tabLayout.getChildAt(0) as ViewGroup
        val tabsCount = vg.childCount
        val viewGroup = tabLayout.getChildAt(0) as LinearLayout
        val tabs = viewGroup.getChildAt(j) as LinearLayout
        val layoutParams = tabs.layoutParams as LinearLayout.LayoutParams
        layoutParams.setMargins(60, 0, 60, 0)
        tabs.layoutParams = layoutParams
        if (j == 0)
            tabs.gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
        if (j == tabsCount - 1)
            tabs.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
    }

    /**
     * Declared inner so it reads the outer mFragmentList rather than holding its own copy of the
     * entries.
     */
    inner class myFragmentPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        /**
         * A new Bundle holding one string entry under the model's key replaces any arguments the
         * fragment already had.
         */
        override fun getItem(position: Int): Fragment {
            val fragment = mFragmentList!![position].getFragment()
            val bundle = Bundle()
            bundle.putString(mFragmentList!![position].getArgumentKeyName(), mFragmentList!![position].getArgument())
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return mFragmentList!!.size
        }

        /**
         * No page title is supplied here, so tab text comes only from setTabTitles.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return null
        }
    }


    fun setTabIcons(tabLayout: TabLayout): ViewPagerAdapter {
        val tabsCount = (tabLayout.getChildAt(0) as ViewGroup).childCount
        for (i in 0 until tabsCount) {
            // An icon value of -1 marks an entry without an icon; such tabs are left untouched.
            if (mFragmentList!![i].getIcon() != -1) {
                val tab = tabLayout.getTabAt(i)!!
                tab.setIcon(mFragmentList!![i].getIcon())

                if (mFragmentList!![i].getTitle() == null || mFragmentList!![i].getTitle() == "")
                    setItemPlace(tabLayout, i)
            }
        }

        return this
    }

    /**
     * These defaults apply only until setupViewPager overwrites them.
     */
    internal var tabSelectColor = Color.WHITE
    internal var tabUnSelectColor = Color.BLACK

    fun setTabOnClick(ctx: Context, tabLayout: TabLayout, viewPager: ViewPager): ViewPagerAdapter {

        // The super calls let the base listener move the ViewPager to the chosen tab; the
        // overrides add only the recoloring.
        tabLayout.addOnTabSelectedListener(object : TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
            override fun onTabSelected(tab: TabLayout.Tab) {
                super.onTabSelected(tab)
                // The label is recolored only when the tab has text, by finding the TextView
                // inside the tab view at tab.position.
                if (tab.text != null && tab.text != "") {
                    val vg = tabLayout.getChildAt(0) as ViewGroup
                    val viewGroup = vg.getChildAt(tab.position) as ViewGroup
                    for (i in 0 until viewGroup.childCount) {
                        val viewChild = viewGroup.getChildAt(i)
                        if (viewChild is TextView) {
                            viewChild.setTextColor(tabSelectColor)
                        }
                    }
                }
                if (tab.icon != null) {
                    tab.icon!!.setColorFilter(tabSelectColor, PorterDuff.Mode.SRC_IN)
                }

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                super.onTabUnselected(tab)

                tab ?: throw NullPointerException()
                if (tab.text != null && tab.text != "") {
                    val vg = tabLayout.getChildAt(0) as ViewGroup
                    val viewGroup = vg.getChildAt(tab.position) as ViewGroup
                    for (i in 0 until viewGroup.childCount) {
                        val viewChild = viewGroup.getChildAt(i)
                        if (viewChild is TextView) {
                            viewChild.setTextColor(tabUnSelectColor)
                        }
                    }
                }
                if (tab.icon != null) {
                    tab.icon!!.setColorFilter(tabUnSelectColor, PorterDuff.Mode.SRC_IN)
                }

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                super.onTabReselected(tab)
            }
        })

        // The initial tint assumes tab 0 is the selected one; only icons are tinted here, and
        // label colors come from setTabsFont.
        for (i in 0 until tabLayout.tabCount) {
            val tab=tabLayout.getTabAt(i)!!
            if (tab.icon != null) {
                if (i == 0)
                    tabLayout.getTabAt(i)!!.icon!!.setColorFilter(tabSelectColor, PorterDuff.Mode.SRC_IN)
                else
                    tabLayout.getTabAt(i)!!.icon!!.setColorFilter(tabUnSelectColor, PorterDuff.Mode.SRC_IN)
            }

        }

        return this
    }

    /**
     * Requires setupViewPager to have run, since the list is dereferenced with !!.
     */
    fun addFragmenttoList(fragment: Fragment, title: String, icon: Int) {
        mFragmentList!!.add(FragmentModel(fragment, title, icon))
        // The pager must hear of the new count before it lays out again; a TabLayout set up
        // with it then rebuilds its tabs, untitled until setTabTitles runs again.
        pagerAdapter?.notifyDataSetChanged()
    }

    companion object {
        /**
         * The instance newloading() made last. The builder methods return their own receiver.
         */
        internal lateinit var inctance: ViewPagerAdapter

        /**
         * Each call replaces inctance, so it always refers to the most recently created builder.
         */
        fun newloading(): ViewPagerAdapter {
            inctance = ViewPagerAdapter()
            return inctance
        }
    }
}
