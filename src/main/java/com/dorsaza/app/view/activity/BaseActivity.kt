/*
 * Base activity that stacks fragments in one container through the support fragment manager,
 * giving each its own back-stack entry with custom animations. Subclasses push, pop or clear
 * screens through it. The base context is wrapped with the Calligraphy wrapper, so every subclass
 * inherits its font handling.
 */
package com.dorsaza.app.view.activity

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentTransaction
import android.support.v7.app.AppCompatActivity

import com.dorsaza.app.R

import java.util.Stack

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

open class BaseActivity : AppCompatActivity() {

    lateinit var fragmentTransaction: FragmentTransaction
    internal var fragmentManager: FragmentManager = supportFragmentManager
    internal var fragments: Stack<Fragment> = Stack<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    public fun pushFragment(fragment: Fragment) {
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.fade_in_zoom_in, android.R.anim.fade_out, android.R.anim.slide_in_left, R.anim.fade_out_zoom_out);
        // add keeps earlier fragments under the new one. Each push adds exactly one unnamed
        // back-stack entry, so each popFragment call undoes one push.
        fragmentTransaction.add(R.id.flFragmentContainer, fragment).addToBackStack("").commit()
    }

    public fun popFragment() {
        fragmentManager.popBackStack()
    }

    public fun clearFragments() {

        // Pops everything except the bottom entry of the back stack
        for (i in 0..(fragmentManager.backStackEntryCount - 2))
            fragmentManager.popBackStack()
    }

    override fun attachBaseContext(newBase: Context) =
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
}
