/*
 * Home screen for a logged-in user. After injection it registers a logout listener. It then either
 * sends a logged-out user to login and finishes, or pushes the home fragment. Back presses close
 * the drawer first, then pop pushed screens. At the root, two presses within two seconds save a
 * temporary logout and finish.
 */
package com.dorsaza.app.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.widget.Toast

import com.hj.userutil.UserUtil
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.fragment.BaseFragment
import com.dorsaza.app.view.fragment.DrawerFragment
import com.dorsaza.app.view.fragment.HomeFragment

import javax.inject.Inject

class HomeActivity : BaseActivity() {

    @Inject
    lateinit var userUtil: UserUtil

    lateinit var loginStateListener: OnLoginStateChange

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        // This must run before userUtil is used below; reading the lateinit field earlier throws.
        App.daggerApplicationComponent.inject(this)

        // Any later logout sends the user to login and closes this screen; onDestroy removes the listener.
        loginStateListener = object: OnLoginStateChange {
            override fun <T : UserModel> onLoginStateChange(stateType: StateType, userModel: T) {
                // Home screens closing but not yet destroyed (a guest's, a temporary exit's) still have this listener and stay quiet.
                if (stateType == StateType.LoggedOut && !isFinishing) {
                    startActivity(Intent(this@HomeActivity, RegisterLoginActivity::class.java))
                    finish()
                }
            }
        }
        userUtil.addLoginStateListener (loginStateListener)

        if (!userUtil.isLogged()) {
            val intent = Intent(baseContext, RegisterLoginActivity::class.java)
            startActivityForResult(intent, UserUtil.LOGIN_REQUEST_CODE)
            finish()
        }else {
            pushFragment(HomeFragment())
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (requestCode == UserUtil.LOGIN_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                data.getStringExtra("result")
            }
            // A cancelled login also closes this screen, so no one stays here without a session.
            if (resultCode == RESULT_CANCELED) {
                finish()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // Without this removal, a later logout would still reach this destroyed activity and start
        // login from it.
        userUtil.onLoginStateChangeList.remove(loginStateListener)
        super.onDestroy()
    }

    /**
     * Set by a root-level back press and cleared about two seconds later by a worker thread.
     */
    internal var bReadyToExit: Boolean = false

    override fun onBackPressed() {
        val drawerFragment = supportFragmentManager.findFragmentById(R.id.fDrawer) as DrawerFragment

        if (drawerFragment.drawer.isDrawerOpen)
            drawerFragment.drawer.closeDrawer()
        else if (fragmentManager.backStackEntryCount > 1) {
            val currentFragment = supportFragmentManager.findFragmentById(R.id.flFragmentContainer)

            if (currentFragment is BaseFragment) {
                // While isAllMenuClosed is false, the press is swallowed and nothing pops.
                if (currentFragment.isAllMenuClosed)
                    popFragment()
            } else
                popFragment()
        } else {
            if (bReadyToExit) {
                userUtil.user.userType = UserType.TemporaryLoggedOut;
                userUtil.commitUserChanges();
                finish()
            }

            // A second back press within two seconds exits
            Toast.makeText(this, "برای خروج موقت دوباره بزنید", Toast.LENGTH_SHORT).show()
            bReadyToExit = true
            // For example, presses at 0 s and 1.5 s exit. Presses at 0 s and 2.5 s only show the
            // toast again and re-arm the flag.
            Thread {
                SystemClock.sleep(2000)
                bReadyToExit = false
            }.start()
        }
    }
}
