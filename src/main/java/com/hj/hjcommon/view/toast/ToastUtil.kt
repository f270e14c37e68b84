/*
 * Shows a long, centred toast whose view is inflated from a custom layout holding the given text.
 * Any exception while building or showing it is caught and dropped, so a failure shows nothing.
 */
package com.hj.hjcommon.view.toast

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R

object ToastUtil {
    fun showToast(ctx: Context?, text: String?) {
        try {
            val toast = Toast(ctx)
            toast.setGravity(Gravity.CENTER, 0, 0)
            val v = LayoutInflater.from(ctx).inflate(R.layout.toast_layout, null)
            val tv = v.findViewById<TextView>(R.id.text)
            tv.text = text
            toast.view = v
            toast.duration = Toast.LENGTH_LONG
            toast.show()
        } catch (e: Exception) {
        }
    }
}
