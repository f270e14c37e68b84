/*
 * Shows a screen listing every stored failure report. On creation it removes the failure
 * notification, takes the title from the launching intent and joins every value in the failure
 * report preferences file into the body text. attachBaseContext wraps the context with the
 * Calligraphy wrapper before any view is inflated.
 */
package com.hj.hjcommon.utils.notification

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.hj.hjcommon.R
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class NotificationClickActivity : Activity() {
    internal lateinit var text: String
    internal lateinit var title: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification_click_view)
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Opening this screen removes the failure notification; the stored reports stay in the
        // file.
        notificationManager.cancel(NotificationUtils.NotificationID_faild)

        intent?.apply {
            title = getStringExtra("title")
            // The body is rebuilt from empty on each creation so that reports are not appended
            // twice.
            text = ""

            val titleView = findViewById<TextView>(R.id.lbltitle)
            val textView = findViewById<TextView>(R.id.lbltext)

            // Every stored failure report becomes one line of the text
            val shared = getSharedPreferences(NotificationUtils.File_AlertNotification, Context.MODE_PRIVATE)
            // getAll returns a map, so its entries arrive in map order, which need not follow the
            // numeric keys.
            val all = shared.all
            all.entries.forEach {
                val message = it.value
                // Every report ends with a newline, so two reports "a" and "b" give "a\nb\n".
                text += "$message\n"
            }

            titleView.text = title
            textView.text = text
        }
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase))
    }
}
