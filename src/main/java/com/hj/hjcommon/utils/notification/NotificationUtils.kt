/*
 * Posts two notifications on one channel: a progress notification while sending and an ongoing
 * failure notification. Each failure is stored in a private preferences file, and the failure
 * notification lists every stored report in inbox style. NotificationClickActivity reads the same
 * file. Each notification has a cancel broadcast that carries its ID to NotificationReceiver. For
 * the failure ID the receiver clears the stored reports before cancelling, and for the sending ID
 * it only cancels.
 */
package com.hj.hjcommon.utils.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.annotation.IdRes
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.hj.hjcommon.R
import java.util.Calendar

object NotificationUtils {
    /**
     * These IDs are used both in notify/cancel calls and as the cancel broadcast extra, so the
     * receiver's checks depend on them staying distinct.
     */
    var NotificationID_AppLifeService = 1
    var NotificationID_sending = 2
    var NotificationID_faild = 3
    /**
     * Both methods use this request code with FLAG_UPDATE_CURRENT, so the newest call replaces the
     * extras of the shared content PendingIntent.
     */
    var PI_showSmsSate = 10
    var PI_DismissButton = 11
    /**
     * These are the extra keys and the action value that the receiver reads back.
     */
    var NotificationId = "notificationID"
    var ActionTag = "Action"
    var Cancel = "Cancel"
    /**
     * This is the preferences file name shared with the activity and the receiver.
     */
    val File_AlertNotification = "A"

    fun SendingSms(context: Context, title: String, message: String, @IdRes icon: Int) {
        val intent = Intent(context, NotificationClickActivity::class.java)
                .putExtra("title", title)
                .putExtra("text", message)
                .setPackage(context.packageName)

        val pendingIntent = PendingIntent.getActivity(context, PI_showSmsSate, intent, PendingIntent.FLAG_UPDATE_CURRENT)

        val cancelIntent = Intent(context, NotificationReceiver::class.java)
                .putExtra(NotificationUtils.NotificationId, NotificationUtils.NotificationID_sending)
                .putExtra(NotificationUtils.ActionTag, NotificationUtils.Cancel)
                .setPackage(context.packageName)
        // The request code is the current milliseconds truncated to Int, so calls made in
        // different milliseconds get separate broadcast PendingIntents.
        val cancelPendingIntent = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), cancelIntent, 0)

        val views = RemoteViews(context.packageName, R.layout.view_notification)
        views.setTextViewText(R.id.lbltitle, title)
        views.setTextViewText(R.id.lbltext, message)
        // Tapping the title in the custom layout sends the same cancel broadcast as the action
        // button.
        views.setOnClickPendingIntent(R.id.lbltitle, cancelPendingIntent)

        // The indeterminate flag is true, so the progress bar animates and the value 17 out of 100
        // is not shown.
        val mBuilder = NotificationCompat.Builder(context, "my_channel_01")
                .setSmallIcon(icon)
                .setTicker(message)
                .setContent(views)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setProgress(100, 17, true)
                .addAction(R.drawable.hjcu_cancel_red_500_24dp, "بستن", cancelPendingIntent)
                .setContentIntent(pendingIntent)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API 26 and later the channel must exist before notify; both methods create it with
        // the same ID and name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(NotificationChannel("my_channel_01", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        // Notifying with the sending ID replaces any earlier sending notification.
        notificationManager.notify(NotificationUtils.NotificationID_sending, mBuilder.build())
    }

    fun SendingSmsFaild(context: Context, title: String, message: String, @IdRes icon: Int) {
        val intent = Intent(context, NotificationClickActivity::class.java)
                .putExtra("title", title)
                .putExtra("text", message)
                .setPackage(context.packageName)

        val pendingIntent = PendingIntent.getActivity(context, NotificationUtils.PI_showSmsSate, intent, PendingIntent.FLAG_UPDATE_CURRENT)


        val cancelIntent = Intent(context, NotificationReceiver::class.java)
                .putExtra(NotificationUtils.NotificationId, NotificationUtils.NotificationID_faild)
                .putExtra(NotificationUtils.ActionTag, NotificationUtils.Cancel)
                .setPackage(context.packageName)
        val cancelPendingIntent = PendingIntent.getBroadcast(context, System.currentTimeMillis().toInt(), cancelIntent, 0)

        val views = RemoteViews(context.packageName, R.layout.view_notification)
        views.setTextViewText(R.id.lbltitle, title)
        views.setTextViewText(R.id.lbltext, message)

        val mBuilder = NotificationCompat.Builder(context, "my_channel_01")
                .setSmallIcon(icon)
                .setTicker("پیام به خودرو ارسال نشد")
                .setContent(views)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .addAction(R.drawable.hjcu_cancel_red_500_24dp, "حذف گزارش", cancelPendingIntent)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setWhen(System.currentTimeMillis())
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.argb(255, 255, 1, 1), 500, 5000)
                .setVibrate(longArrayOf(1, 1, 1))
                .setAutoCancel(true)

        // A maximum priority makes the notification show prominently on versions that use priority
        // rather than channels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) mBuilder.setPriority(NotificationCompat.PRIORITY_MAX)

        // Store the failure with its time, then list all stored failures in the inbox style
        val time = Calendar.getInstance()[Calendar.HOUR_OF_DAY].toString() + ":" + Calendar.getInstance()[Calendar.MINUTE]
        val inboxStyle = NotificationCompat.InboxStyle()
        val shared = context.getSharedPreferences(NotificationUtils.File_AlertNotification, Context.MODE_PRIVATE)
        val editor = context.getSharedPreferences(NotificationUtils.File_AlertNotification, Context.MODE_PRIVATE).edit()
        // The key is the number of entries before the insert: with keys "0" and "1" stored, the
        // new key is "2". apply updates the in-memory map at once, so the read below already
        // includes the new report.
        editor.putString(shared.all.size.toString(), time + " " + message).apply()
        val all = shared.all
        all.entries.forEach {
            val mess = it.value
            // The values were all written with putString, so they are Strings.
            inboxStyle.addLine(mess as CharSequence)
        }

        mBuilder.setStyle(inboxStyle)

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) notificationManager.createNotificationChannel(NotificationChannel("my_channel_01", context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH))
        // Reusing the failure ID replaces the previous failure notification, so the new one shows
        // the updated list.
        notificationManager.notify(NotificationUtils.NotificationID_faild, mBuilder.build())
    }


    /**
     * This receiver handles the cancel broadcasts from both notifications and dispatches on the
     * notification ID.
     */
    class NotificationReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            val action = intent.getStringExtra(NotificationUtils.ActionTag)
            if (action != null) {
                if (action.equals(NotificationUtils.Cancel, ignoreCase = true)) {
                    // A missing ID gives -1, which matches neither branch, so nothing happens.
                    val nId = intent.getIntExtra(NotificationUtils.NotificationId, -1)
                    if (nId == NotificationUtils.NotificationID_faild) {
                        val editor = context.getSharedPreferences(NotificationUtils.File_AlertNotification, Context.MODE_PRIVATE).edit()
                        editor.clear()
                        // commit writes synchronously, so the reports are cleared before the
                        // notification goes away.
                        editor.commit()
                        val notificationManager = context
                                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        notificationManager.cancel(nId)

                    } else if (nId == NotificationUtils.NotificationID_sending) {
                        val notificationManager = context
                                .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                        // The sending notification has no stored state, so cancelling it is the
                        // only step.
                        notificationManager.cancel(nId)
                    }

                }
            }

        }
    }
}
