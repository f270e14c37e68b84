package com.hj.userutil.util

import android.os.Build
import java.util.UUID

/**
 * Device code built from the static Build fields only (no Context, no permission), so the same
 * device gives the same code on every call and after reinstalling.
 */
object HardwareUtil {
    fun GetAllHardwareCode(): String {
        val all = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE +
                Build.MANUFACTURER + Build.MODEL + Build.PRODUCT
        return UUID.nameUUIDFromBytes(all.toByteArray(Charsets.UTF_8)).toString()
    }
}
