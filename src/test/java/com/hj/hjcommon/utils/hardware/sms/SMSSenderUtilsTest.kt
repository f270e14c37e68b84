/*
 * Drives SMSSenderUtils end to end against Robolectric's shadows. sender builds it on a plain
 * Activity, and send makes it send one text and reads back what the shadow SmsManager recorded.
 * fire then delivers that text's sent or delivery PendingIntent with a chosen result code and runs
 * the main looper so the registered receivers act. The tests read what the sender leaves behind: a
 * toast, listener calls, a failure notification and its history, a second send, the count of
 * registered receivers and the permission request.
 */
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
import org.junit.Assert.assertSame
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
    /**
     * Counts onDelivered calls from every sender one test builds; JUnit makes a fresh instance per
     * test, so each test starts at 0.
     */
    private var delivered = 0

    /**
     * Request code 7 goes to PermissionUtil and comes back as the permission request's code in the
     * last test; second, when given, becomes the service-centre address of the resend after a
     * canceled delivery.
     */
    private fun sender(activity: Activity, second: String? = null) =
        SMSSenderUtils(activity, Fragment(), PermissionUtil(PermissionUtil.ViewType.Activity, 7), "Club", "+989350000000", second,
                R.drawable.hjcu_cancel_red_500_24dp, object : SMSListener {
            override fun onDelivered() { delivered++ }
        })

    /**
     * Sends one text, checks that the shadow recorded its destination and body, and returns the
     * two report intents the sender attached, which the tests fire by hand.
     */
    private fun send(activity: Activity, second: String? = null): SmsManagerReports {
        sender(activity, second).sendSMS(activity, "1", "status?", "09120000001", true, true)
        val sms = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("09120000001", sms.destinationAddress)
        assertEquals("status?", sms.text)
        return SmsManagerReports(sms.sentIntent, sms.deliveryIntent)
    }

    class SmsManagerReports(val sent: android.app.PendingIntent, val delivered: android.app.PendingIntent)

    /**
     * Sending with a result code plays the radio's report; idling the main looper makes the
     * receiver run before the next assertion.
     */
    private fun fire(pi: android.app.PendingIntent, code: Int) {
        pi.send(app, code, null)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun smsIsSentAndItsDeliveryReported() {
        // Gives the shadow MediaPlayer a 1000 ms length and no preparation delay for any source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Sent, then delivered, both with RESULT_OK: the toast says the command went out and
        // awaits delivery, the listener runs once, and no notification is left.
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
        // Two failures: the first text is sent but its delivery is canceled, and the second is
        // never sent for want of service; neither reaches the listener.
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
        // Starting the history activity with the notification's own intent acts as the tap.
        val history = Robolectric.buildActivity(NotificationClickActivity::class.java, open).setup().get()
        assertEquals("Club", history.findViewById<TextView>(R.id.lbltitle).text.toString())
        val lines = history.findViewById<TextView>(R.id.lbltext).text.toString().trim().split("\n")
        // One line per failure, so the history keeps both.
        assertEquals(2, lines.size)
        assertTrue(lines.any { it.endsWith("پیام توسط خودرو دریافت نشد ، لطفا دوباره تلاش کنید") })
        assertNull(shadowOf(notifications).getNotification(NotificationUtils.NotificationID_faild))

        // Its button drops the history.
        fire(failed.actions[0].actionIntent, 0)
        assertEquals(0, app.getSharedPreferences(NotificationUtils.File_AlertNotification, Context.MODE_PRIVATE).all.size)
    }

    /**
     * Receivers registered on the application; counts taken before and after sending show whether
     * registrations are released.
     */
    private fun receivers() = shadowOf(app).registeredReceivers.size

    @Test
    fun canceledDeliveryIsSentOnceMoreThroughTheSecondSender() {
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With a second address given, a canceled delivery makes the sender send the text once
        // more with that number as its service-centre address.
        fire(send(activity, "+989350000002").delivered, Activity.RESULT_CANCELED)
        val again = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
        assertEquals("+989350000002", again.scAddress)
        // A second cancel ends in the failure notice, with no further send.
        fire(again.deliveryIntent, Activity.RESULT_CANCELED)
        assertSame(again, shadowOf(SmsManager.getDefault()).lastSentTextMessageParams)
        assertEquals("پیام توسط خودرو دریافت نشد ، لطفا دوباره تلاش کنید", shadowOf(notifications)
                .getNotification(NotificationUtils.NotificationID_faild).extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun twoSendsInFlightEachTakeTheirOwnReportsAndLetGo() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val before = receivers()
        val first = send(activity)
        val second = send(activity)
        // All four reports are fired with RESULT_OK in order; each delivery counts once, and
        // afterward the receiver count is back where it began.
        for (report in listOf(first.sent, first.delivered, second.sent, second.delivered)) fire(report, Activity.RESULT_OK)
        assertEquals(listOf(2, before), listOf(delivered, receivers()))
    }

    @Test
    fun withoutPermissionNothingStaysRegisteredAndPermissionIsAskedWithItsCode() {
        // No SEND_SMS grant here, so sending asks for the permission instead.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val before = receivers()
        sender(activity).sendSMS(activity, "1", "status?", "09120000001", true, true)
        // Nothing registered is left behind, and the request carries the 7 given to
        // PermissionUtil.
        assertEquals(listOf(before, 7), listOf(receivers(), shadowOf(activity).lastRequestedPermission.requestCode))
    }
}
