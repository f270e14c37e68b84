/*
 * Turns a past timestamp into a short English phrase relative to the device clock. Inputs in
 * seconds are scaled to milliseconds first, and future or non-positive times give null.
 */
package com.hj.hjcommon.utils.time

import android.content.Context

object CurrentTimeAdapter {

    private val SECOND_MILLIS = 1000
    private var MINUTE_MILLIS = 60 * SECOND_MILLIS
    private var HOUR_MILLIS = 60 * MINUTE_MILLIS
    private var DAY_MILLIS = 24 * HOUR_MILLIS

    fun getTimeAgo(time: Long, ctx: Context): String? {
        var time = time

        // Any value below 10^12 is taken as seconds, so 1,500,000,000 becomes 1,500,000,000,000
        // ms.
        if (time < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            time *= 1000
        }

        val now = System.currentTimeMillis()
        if (time > now || time <= 0) {
            return null
        }

        val minute = MINUTE_MILLIS
        val hour = HOUR_MILLIS
        val day = DAY_MILLIS

        val diff = now - time
        // Integer division rounds down: a diff of 3.5 hours gives "3 hours ago", 75 minutes gives
        // "an hour ago", and 30 hours gives "yesterday".
        return when {
            diff < minute -> "just now"
            diff < 2 * minute -> "a minute ago"
            diff < 50 * minute -> (diff / minute).toString() + " minutes ago"
            diff < 90 * minute -> "an hour ago"
            diff < 24 * hour -> (diff / hour).toString() + " hours ago"
            diff < 48 * hour -> "yesterday"
            else -> (diff / day).toString() + " days ago"
        }
    }
}
