/*
 * Inflates activity_register_login, links its TabLayout to its ViewPager, and passes the fragment
 * list, fragment manager, pager and two theme colours to ViewPagerAdapter's chained setup. The
 * chain then sets tab titles, the tab font at size 11 and tab clicks. Finally the pager opens at
 * index 1.
 */
package com.hj.hjcommon.example

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import com.hj.hjcommon.R
import com.hj.hjcommon.models.FragmentModel
import com.hj.hjcommon.view.widget.viewpager.ViewPagerAdapter

class activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_login)

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        val tabs = findViewById<TabLayout>(R.id.tablayout)
        tabs.setupWithViewPager(viewPager)

        val fragments = mutableListOf<FragmentModel>()

       // Each call in the chain returns the adapter, so the steps run in the order written.
       ViewPagerAdapter
               .newloading()
               .setupViewPager(fragments,supportFragmentManager,viewPager,
                       ContextCompat.getColor(this,R.color.colorPrimary),ContextCompat.getColor(this,R.color.colorPrimaryLight))
               .setTabTitles(tabs)
               .setTabsFont(tabs,"fonts/iransans.ttf",11f)
               .setTabOnClick(this,tabs,viewPager)


        viewPager.currentItem = 1

    }
}
