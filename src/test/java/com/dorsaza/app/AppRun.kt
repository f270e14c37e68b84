package com.dorsaza.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dorsaza.app.view.activity.HomeActivity
import com.dorsaza.app.view.activity.RegisterLoginActivity
import com.hj.hjcommon.view.widget.edittext.CardEditText
import com.hj.hjcommon.view.widget.edittext.ErrorableEditText
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import java.time.Duration

/** Runs the app as its host does: the stand-in servers, the launcher, the activities it starts, the clock. */
object AppRun {

    /** The seeded member of stubs/server/club-data.json and the second password. */
    const val CARD = "6362140000001001"
    const val PASS = "12345"

    /** Starts the stand-in servers once in this JVM, unless -Ddorsaza.club / -Ddorsaza.insurance name others, and points the app at them. */
    fun servers() {
        if (System.getProperty("dorsaza.club") == null) {
            System.setProperty("dorsaza.club", "http://127.0.0.1:${server.ClubServer.start(0).port()}/club_v1.asmx")
        }
        if (System.getProperty("dorsaza.insurance") == null) {
            System.setProperty("dorsaza.insurance", "http://127.0.0.1:${server.InsuranceServer.start(0).port()}/apiv1/")
        }
        // Robolectric decodes no sound: its player takes every sound as a one-second clip.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
    }

    /** The activity the manifest names as the launcher, started with the intent a launcher sends. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        return start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
    }

    @Suppress("UNCHECKED_CAST")
    fun start(intent: Intent): Activity =
            Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

    /** Lets ms of the app's clock pass, giving the network threads real time between steps. */
    fun run(ms: Long) {
        var left = ms
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
            left -= 100
        }
    }

    /** Runs the clock until done() holds or ms pass, on the clock and for the network threads in real time; tells whether it held. */
    fun until(ms: Long = 15000, done: () -> Boolean): Boolean {
        var left = ms
        val end = System.nanoTime() + ms * 1_000_000
        while (!done()) {
            if (left > 0) {
                run(100)
                left -= 100
            } else if (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle() // the clock has had its ms: the answers posted since still run
                Thread.sleep(10)
            } else return false
        }
        return true
    }

    /** Runs until the app starts another activity (at most ms), then starts it; null when none is started. */
    fun next(ms: Long = 5000): Activity? {
        val instrumentation = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        until(ms) { intent = instrumentation.nextStartedActivity; intent != null }
        return intent?.let { start(it) }
    }

    /** The texts of the shown text views and fields (hints of empty fields), in layout order. */
    fun texts(root: View): List<String> {
        if (root.visibility != View.VISIBLE) return emptyList()
        val own = if (root is TextView) listOf((if (root is EditText && root.text.isEmpty()) root.hint ?: "" else root.text).toString()) else emptyList()
        val children = if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) } else emptyList()
        return (own + children).filter { it.isNotBlank() }
    }

    /** A member logs in from the start (launcher, splash, home, the Login tab) and gets the home screen. */
    fun login(card: String = CARD, pass: String = PASS): HomeActivity {
        servers()
        launch()
        next(4000)
        val activity = next() as RegisterLoginActivity
        var refreshed = false
        activity.userUtil.addLoginStateListener(object : OnLoginStateChange {
            override fun <T : UserModel> onLoginStateChange(stateType: StateType, userModel: T) {
                if (stateType == StateType.UpdateInfo) refreshed = true
            }
        })
        val tabs = activity.window.decorView
        tabs.findViewById<CardEditText>(R.id.cet).setCardNum(card)
        tabs.findViewById<ErrorableEditText>(R.id.eet).text = pass
        tabs.findViewById<Button>(R.id.bLogin).performClick()
        val home = next(15000) as HomeActivity
        until { refreshed } // the home screen's silent account refresh has landed
        return home
    }
}
