package com.dorsaza.app

import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.activity.RegisterLoginActivity
import com.dorsaza.app.view.activity.SplashActivity
import com.dorsaza.app.view.fragment.LoginFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun newUserGoesFromTheLauncherToTheLoginTab() {
        AppRun.servers()
        assertTrue(AppRun.launch() is SplashActivity)
        val home = AppRun.next(4000)
        assertTrue(home is HomeActivity)
        assertTrue(home!!.isFinishing)
        val login = AppRun.next() as RegisterLoginActivity
        val pager = login.findViewById<ViewPager>(R.id.viewpager)
        assertEquals(1, pager.currentItem)
        assertTrue((pager.adapter as FragmentPagerAdapter).getItem(pager.currentItem) is LoginFragment)
        assertTrue(AppRun.texts(login.window.decorView).contains(login.getString(R.string.forget_password)))
    }
}
