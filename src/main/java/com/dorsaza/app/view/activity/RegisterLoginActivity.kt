/*
 * Shows a two-tab pager for creating an account or signing in, unless the user is already logged
 * in, in which case it returns RESULT_OK at once and closes. onCreate injects dependencies, checks
 * the login state, then builds the tabs and hands them to ViewPagerAdapter, which wires up the
 * pager, the tab titles, the tab font and the tab clicks.
 */
package com.dorsaza.app.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import com.hj.hjcommon.models.FragmentModel
import com.hj.hjcommon.view.widget.viewpager.ViewPagerAdapter
import com.hj.userutil.UserUtil
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.fragment.LoginFragment
import com.dorsaza.app.view.fragment.RegisterFragment
import javax.inject.Inject

class RegisterLoginActivity : BaseActivity() {

    /**
     * Sent back under the "result" extra when the activity closes early for a logged-in user.
     */
    var id: String = "sfsdf"


    @Inject
    lateinit var userUtil: UserUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_register_login)

        // Must run before isLogged below; until it does, userUtil is uninitialized and reading it
        // throws.
        App.daggerApplicationComponent.inject(this)// dagger inject
        if (userUtil.isLogged()) {
            val intent = Intent()
            intent.putExtra("result", id)
            setResult(Activity.RESULT_OK, intent)
            finish()
            return
        }


        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        val tabLayout = findViewById<TabLayout>(R.id.tablayout)
        tabLayout.setupWithViewPager(viewPager)
        // Index 0 is RegisterFragment and index 1 is LoginFragment, so this order decides which
        // tab currentItem = 1 opens on.
        val fragmentModel = arrayListOf(
            FragmentModel(
                RegisterFragment(), "ایجاد حساب کاربری", -1
            ),
            FragmentModel(
                LoginFragment(), "ورود به حساب کاربری", -1
            )
        )
        val viewPagerAdapter = ViewPagerAdapter.newloading()
        viewPagerAdapter
            .setupViewPager(
                fragmentModel,
                supportFragmentManager,
                viewPager,
                ContextCompat.getColor(this, R.color.colorPrimary),
                ContextCompat.getColor(this, R.color.colorPrimaryLight)
            )
            .setTabTitles(tabLayout)
            .setTabsFont(
                tabLayout,
                "fonts/iransans.ttf", 11F
            )
            .setTabOnClick(this, tabLayout, viewPager)

        viewPager.currentItem = 1
    }
}
