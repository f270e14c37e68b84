package com.hj.hjcommon.utils.hardware.sms

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Looper
import android.support.v4.app.Fragment
import android.telephony.SmsManager
import android.widget.TextView
import com.hj.hjcommon.R
import com.hj.hjcommon.utils.notification.NotificationClickActivity
import com.hj.hjcommon.utils.notification.NotificationUtils
import com.hj.hjcommon.utils.permission.PermissionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** L1: an SMS goes out through SmsManager; the radio's sent and delivered reports are fired as it would fire them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SMSSenderUtilsTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private var delivered = 0

    private fun send(activity: Activity): SmsManagerReports {
        SMSSenderUtils(activity, Fragment(), PermissionUtil(PermissionUtil.ViewType.Activity, 7), "Club", "+989350000000", null,
                R.drawable.hjcu_cancel_red_500_24dp, object : SMSListener {
            override fun onDelivered() { delivered++ }
        }).sendSMS(activity, "1", "status?", "09120000001", true, true)
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("09120000001", sms.destinationAddress)
        assertEquals("status?", sms.text)
        return SmsManagerReports(sms.sentIntent, sms.deliveryIntent)
    }

    class SmsManagerReports(val sent: android.app.PendingIntent, val delivered: android.app.PendingIntent)

    private fun fire(pi: android.app.PendingIntent, code: Int) {
        pi.send(app, code, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun smsIsSentAndItsDeliveryReported() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reports = send(activity)
        fire(reports.sent, Activity.RESULT_OK)
        assertEquals("دستور از موبایل فرستاده شد\n- انتظار برای تحویل -", ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.text).text.toString())
        fire(reports.delivered, Activity.RESULT_OK)
        assertEquals(1, delivered)
        assertEquals(0, shadowOf(notifications).size())
    }

    @Test
    fun failuresAreNotifiedKeptInHistoryAndDismissed() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val first = send(activity)
        fire(first.sent, Activity.RESULT_OK)
        fire(first.delivered, Activity.RESULT_CANCELED)
        fire(send(activity).sent, SmsManager.RESULT_ERROR_NO_SERVICE)
        assertEquals(0, delivered)

        val failed: Notification = shadowOf(notifications).getNotification(NotificationUtils.NotificationID_faild)
        // Android shows a notification only in a channel that exists.
        assertNotNull(notifications.getNotificationChannel(failed.channelId))
        assertEquals("آنتن برای موبایل موجود نیست ، لطفا دوباره تلاش کنید", failed.extras.getString(Notification.EXTRA_TEXT))

        // Its tap opens the history of both failures and takes the notification down.
        val open = shadowOf(failed.contentIntent).savedIntent
        val history = Robolectric.buildActivity(NotificationClickActivity::class.java, open).setup().get()
        assertEquals("Club", history.findViewById<TextView>(R.id.lbltitle).text.toString())
        val lines = history.findViewById<TextView>(R.id.lbltext).text.toString().trim().split("\n")
        assertEquals(2, lines.size)
        assertTrue(lines.any { it.endsWith("پیام توسط خودرو دریافت نشد ، لطفا دوباره تلاش کنید") })
        assertNull(shadowOf(notifications).getNotification(NotificationUtils.NotificationID_faild))

        // Its button drops the history.
        fire(failed.actions[0].actionIntent, 0)
        assertEquals(0, app.getSharedPreferences(NotificationUtils.File_AlertNotification, Context.MODE_PRIVATE).all.size)
    }
}
