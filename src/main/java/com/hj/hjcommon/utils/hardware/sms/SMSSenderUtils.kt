/*
 * Sends one SMS through SmsManager and follows it with two broadcast receivers, one for the sent
 * report and one for the delivery report. sendSMS builds both PendingIntents and registers both
 * receivers on the application context before it checks the SEND_SMS permission. With the
 * permission it sends; without it, it unregisters both receivers and asks for the permission. The
 * receivers live in companion fields shared by every instance, and each one unregisters itself on
 * its first report. A successful delivery calls smsListener and can play a sound, while a canceled
 * one posts a failure notice or resends through a new instance.
 */
package com.hj.hjcommon.utils.hardware.sms

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.telephony.SmsManager
import android.text.TextUtils

import com.hj.hjcommon.R
import com.hj.hjcommon.utils.notification.NotificationUtils
import com.hj.hjcommon.utils.permission.PermissionUtil
import com.hj.hjcommon.view.toast.ToastUtil

/**
 * Sends one SMS and listens for its sent and delivery reports. On a canceled delivery report it
 * sends once more, through senderNumber2, if that is non-empty.
 */
class SMSSenderUtils(
        internal var activity: Activity,
        internal var fragment: Fragment,
        internal var permissionUtil: PermissionUtil,
        appName: String,
        senderNumber1: String,
        senderNumber2: String?,
        @IdRes appIcon: Int,
        smsListener: SMSListener) {
    /**
     * The fields start with defaults, but the init block replaces each of them from the
     * constructor before any method can run.
     */
    internal var appName: String = ""
    internal var senderNumber1: String = ""
    internal var senderNumber2: String? = ""
    /**
     * Name of the private SharedPreferences file that sendSMS opens.
     */
    internal var FileName = "Sds"
    @IdRes
    internal var appIcon: Int = 0
    internal var smsListener: SMSListener


    /**
     * Copies the constructor arguments into the fields; senderNumber2 may stay null, which the
     * delivery receiver treats as having no second number.
     */
    init {
        this.appName = appName
        this.senderNumber1 = senderNumber1
        this.senderNumber2 = senderNumber2
        this.appIcon = appIcon
        this.smsListener = smsListener
    }

    fun sendSMS(
            ctx: Context,
            code: String,
            smsMessage: String,
            destPhoneNumber: String,
            showToastToUser: Boolean,
            playSound: Boolean
    ) {
        val settings = ctx.getSharedPreferences(FileName, Context.MODE_PRIVATE)
        val editor = settings.edit()

        // Both receivers capture this manager to cancel NotificationUtils.NotificationID_sending
        // once a report arrives.
        var notifManager = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Each send listens on actions of its own, so two sends in flight never take each other's
        // reports.
        val SENT = "SMS_SENT" + System.nanoTime()
        // The prefixes differ, so the two actions can never be equal even if both nanoTime reads
        // return the same value.
        val DELIVERED = "SMS_DELIVERED" + System.nanoTime()

        var sentIntent = Intent(SENT)
        // The code and message extras travel with the report, and the delivery receiver reads
        // "code" back to pass it to a resend.
        sentIntent.putExtra("code", code)
        sentIntent.putExtra("message", smsMessage)
        // setPackage limits the broadcast to this app's own package.
        sentIntent.setPackage(ctx.getPackageName())

        var deliveryIntent = Intent()
        deliveryIntent.setAction(DELIVERED)
        deliveryIntent.putExtra("code", code)
        deliveryIntent.putExtra("message", smsMessage)
        deliveryIntent.setPackage(ctx.getPackageName())

        // The request code is the low 32 bits of the millisecond clock, truncated by toInt. The
        // two PendingIntents stay distinct anyway because their actions differ.
        val sentPI = PendingIntent.getBroadcast(
                ctx,
                System.currentTimeMillis().toInt(),
                sentIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Unlike sentPI, this one uses no flags, so an existing matching PendingIntent would keep
        // its old extras.
        val deliveredPI = PendingIntent.getBroadcast(ctx, System.currentTimeMillis().toInt(), deliveryIntent, 0)


        sentbroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                try {
                    // The receiver unregisters itself on the first callback, so it handles only
                    // its own one report. If it is no longer registered, unregisterReceiver throws
                    // IllegalArgumentException, and the field is then cleared.
                    ctx.getApplicationContext().unregisterReceiver(this)
                } catch (e: IllegalArgumentException) {
                    sentbroadcastReceiver = null
                }

                // resultCode is set by the platform for the sent PendingIntent. RESULT_OK means
                // the message left the phone; any code not listed here matches no branch and
                // nothing is shown.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        if (showToastToUser) {
                            ToastUtil.showToast(ctx, "دستور از موبایل فرستاده شد\n- انتظار برای تحویل -")
                        }
                    }
                    // Each of the four error branches removes the sending notification and posts a
                    // failure notice with appName and appIcon; only the order of those two calls
                    // differs.
                    SmsManager.RESULT_ERROR_GENERIC_FAILURE -> {
                        notifManager.cancel(NotificationUtils.NotificationID_sending)
                        NotificationUtils.SendingSmsFaild(
                                context,
                                appName,
                                "در ارسال پیام خطا رخ داد ، لطفا دوباره تلاش کنید",
                                appIcon
                        )
                    }
                    SmsManager.RESULT_ERROR_RADIO_OFF -> {
                        NotificationUtils.SendingSmsFaild(
                                context,
                                appName,
                                "پیام فرستاده نشد (خطای رادیویی)، لطفا دوباره تلاش کنید",
                                appIcon
                        )
                        notifManager.cancel(NotificationUtils.NotificationID_sending)

                    }
                    SmsManager.RESULT_ERROR_NULL_PDU -> {
                        NotificationUtils.SendingSmsFaild(
                                context,
                                appName,
                                "حطای PDU ، لطفا دوباره تلاش کنید",
                                appIcon
                        )
                        notifManager.cancel(NotificationUtils.NotificationID_sending)

                    }
                    SmsManager.RESULT_ERROR_NO_SERVICE -> {
                        NotificationUtils.SendingSmsFaild(
                                context,
                                appName,
                                "آنتن برای موبایل موجود نیست ، لطفا دوباره تلاش کنید",
                                appIcon
                        )
                        notifManager.cancel(NotificationUtils.NotificationID_sending)
                    }
                }
            }
        }
        // Registering on the application context lets the receiver outlive the activity or
        // fragment that called this.
        // Android 14 requires a receiver to say whether other apps may reach it (the flag exists
        // from 13); the reports come from this app's own PendingIntents, so it is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ctx.getApplicationContext().registerReceiver(sentbroadcastReceiver, IntentFilter(SENT), Context.RECEIVER_NOT_EXPORTED)
        else ctx.getApplicationContext().registerReceiver(sentbroadcastReceiver, IntentFilter(SENT))


        // Handles the delivery report. It unregisters itself the same way as the sent receiver,
        // then always cancels the sending notification, whatever the result.
        deliverbroadcastReceiver = object : BroadcastReceiver() {

            override fun onReceive(context: Context, intent: Intent) {
                try {
                    ctx.getApplicationContext().unregisterReceiver(this)
                } catch (e: IllegalArgumentException) {

                    deliverbroadcastReceiver = null
                }

                notifManager.cancel(NotificationUtils.NotificationID_sending)
                // The code comes back from the intent extra set on deliveryIntent, so the resend
                // below carries the same code.
                val sentCode = intent.getStringExtra("code")
                // Only RESULT_OK and RESULT_CANCELED are handled; any other result code only
                // cancels the notification above.
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        // Inside the class, smsListener resolves to the instance property set in
                        // init, not to the companion one.
                        smsListener.onDelivered()

                        if (playSound) {
                            // The sound plays only on a successful delivery and only when the
                            // caller asked for it.
                            deliveredAlarm(ctx)
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NotificationUtils.NotificationID_sending)

                        // TextUtils.isEmpty is true for both null and "". A second number left at
                        // null or "" therefore ends in the failure notice below, with no resend.
                        if (!TextUtils.isEmpty(senderNumber2)) {
                            NotificationUtils.SendingSmsFaild(
                                    context,
                                    appName,
                                    "پیام توسط سیمکارت اول دریافت نشد ، پیام به سیمکارت دوم فرستاده می شود",
                                    appIcon
                            )
                            // The resend goes through senderNumber2 with no further second
                            // number, so its own canceled report ends in the failure notice.
                            SMSSenderUtils(activity, fragment, permissionUtil, appName, senderNumber2!!, null, appIcon, smsListener).sendSMS(ctx, sentCode, smsMessage, destPhoneNumber, showToastToUser, playSound)
                        } else {
                            NotificationUtils.SendingSmsFaild(
                                    context,
                                    appName,
                                    "پیام توسط خودرو دریافت نشد ، لطفا دوباره تلاش کنید",
                                    appIcon
                            )
                        }
                    }
                }
            }
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ctx.getApplicationContext().registerReceiver(deliverbroadcastReceiver, IntentFilter(DELIVERED), Context.RECEIVER_NOT_EXPORTED)
        else ctx.getApplicationContext().registerReceiver(deliverbroadcastReceiver, IntentFilter(DELIVERED))


        // Both receivers are registered before this check. When permission is missing no send is
        // pending, so they are unregistered again.
        if (permissionUtil.checkPermission(
                        activity,
                        Manifest.permission.SEND_SMS
                )
        ) {
            // In SmsManager.sendTextMessage the second argument is the service-center address, so
            // senderNumber1 is passed as that address. Both PendingIntents are handed over here,
            // so the receivers above get the reports.
            SmsManager.getDefault().sendTextMessage(destPhoneNumber, senderNumber1, smsMessage, sentPI, deliveredPI)
        } else {
            ctx.getApplicationContext().unregisterReceiver(sentbroadcastReceiver)
            ctx.getApplicationContext().unregisterReceiver(deliverbroadcastReceiver)
            // The request goes through the fragment or the activity according to
            // permissionUtil.viewType; any other viewType requests nothing, though the toast below
            // still shows.
            if (permissionUtil.viewType == PermissionUtil.ViewType.Fragment) {
                permissionUtil.setPermissionFragment(fragment, Manifest.permission.SEND_SMS)
            } else if (permissionUtil.viewType == PermissionUtil.ViewType.Activity) {
                permissionUtil.setPermission(activity, Manifest.permission.SEND_SMS)
            }
            ToastUtil.showToast(ctx, "اجازه ی ارسال پیامک داده نشده است ، لطفا بعد از دادن اجازه دوباره تلاش کنید")
        }
    }


    companion object {
        /**
         * This companion property is separate from the instance smsListener; the delivery receiver
         * calls the instance one.
         */
        internal lateinit var smsListener: SMSListener

        private val isDeliveredtoSim1 = false
        private val isDeliveredtoSim2 = false

        /**
         * Each sendSMS call overwrites these with its own receivers. The receivers refer to
         * themselves as this when unregistering, not through these fields.
         */
        private var deliverbroadcastReceiver: BroadcastReceiver? = null
        private var sentbroadcastReceiver: BroadcastReceiver? = null

        /**
         * Plays the raw smsdeliver sound at 0.7 volume. When the ring stream volume is nonzero, it
         * plays on the ring stream. When the ring volume is 0, for example on a silenced phone, it
         * plays on the music stream instead.
         */
        private fun deliveredAlarm(context: Context) {
            val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            if (audio.getStreamVolume(AudioManager.STREAM_RING) != 0)
            //ring stream is audible
            {
                try {
                    // The URI names the same raw resource that R.raw.smsdeliver names in the else
                    // branch.
                    val notification = Uri.parse("android.resource://" + context.getPackageName() + "/raw/smsdeliver")
                    val mp = MediaPlayer()
                    mp.setDataSource(context, notification)
                    mp.setVolume(0.7f, 0.7f)
                    mp.setAudioStreamType(AudioManager.STREAM_RING)
                    // prepare runs synchronously and must finish before start; any failure in this
                    // block is caught and no sound plays.
                    mp.prepare()
                    mp.start()
                } catch (e: Exception) {
                }

            } else {
                val mp = MediaPlayer.create(context, R.raw.smsdeliver)
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC)
                mp.setVolume(0.7f, 0.7f)
                mp.setLooping(false)
                mp.start()
            }
        }

        private val deliverInterval = 30000

    }



}
