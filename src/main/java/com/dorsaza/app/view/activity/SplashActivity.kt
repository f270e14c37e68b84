/*
 * Plays a start-up sound and grows the logo and text while a delayed callback waits to open
 * HomeActivity. The MediaPlayer and Handler are fields so that onDestroy can stop the sound and
 * cancel the pending launch.
 */
package com.dorsaza.app.view.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.dorsaza.app.R
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class SplashActivity : AppCompatActivity() {

    private lateinit var mPlayer: MediaPlayer
    /**
     * Created along with the activity on the main thread, so the delayed launch runs on that
     * thread too.
     */
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        mPlayer = MediaPlayer.create(this, R.raw.samsung_start_up)
        mPlayer.setVolume(1F, 1F)
        mPlayer.start()
        // Both views scale to 1.4 times their size over 2500 ms, so the growth ends about half a
        // second before the 3000 ms launch.
        findViewById<ImageView>(R.id.iv)
            .animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(2500)
            .scaleY(1.4F)
            .scaleX(1.4F)
        findViewById<TextView>(R.id.tv)
            .animate()
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(2500)
            .scaleY(1.4F)
            .scaleX(1.4F)
        // After 3 s this opens HomeActivity, and finish() keeps Back from returning to the splash.
        // A splash left before then opens nothing: onDestroy drops the callback.
        handler.postDelayed({
            startActivity(Intent(baseContext, HomeActivity::class.java))
            finish()
        }, 3000)

    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context lets Calligraphy apply its fonts to the views this activity
        // inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }

    override fun onDestroy() {
        mPlayer.stop()
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
