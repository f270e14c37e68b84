/*
 * Builds two untitled dialogs from layouts on a round transparent style: a loading box showing a
 * string resource, and an update prompt. Each call replaces the shared dialog field and returns it
 * without showing it, so the caller must call show. In the update prompt, cancel saves the
 * declined version code and then tells the listener, while setup hands the listener the progress
 * bar. Mandatory updates hide cancel and block dismissal.
 */
package com.hj.hjcommon.view

import android.app.Dialog
import android.content.Context
import android.support.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import com.hj.hjcommon.R
import com.hj.hjcommon.models.UpdateModel

class DialogUtil {
    /**
     * Overwritten by each show call, so it holds the most recently built dialog; reading it before
     * any call throws.
     */
    lateinit var dialog: Dialog

    fun showRoundDialog(context: Context?, @StringRes text: Int): Dialog {
        dialog = Dialog(context, R.style.DialogRoundTransparentStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.dialog_loading_layout, null, false)
        val tv = v.findViewById<TextView>(R.id.tv)
        tv.setText(text)
        dialog.setContentView(v)
        return dialog
    }

    fun showUpdateDialog(context: Context?, updateModel: UpdateModel, dialogListener: DialogListener): Dialog {
        dialog = Dialog(context, R.style.DialogRoundTransparentStyle)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val inflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val v = inflater.inflate(R.layout.dialog_update_layout, null, false)
        val tvTitle = v.findViewById<TextView>(R.id.tvTitle)
        val tvLog = v.findViewById<TextView>(R.id.tvLog)
        val bCancel = v.findViewById<Button>(R.id.bCancel)
        val bSetup = v.findViewById<Button>(R.id.bSetup)
        val pDownload = v.findViewById<ProgressBar>(R.id.pDownload)
        // Saving the version before notifying means the listener already sees the declined version
        // stored when it runs.
        bCancel.setOnClickListener {
            // The cancelled version_code is stored under "userCanceledVersion" in the "update"
            // preferences.
            val editor = context?.getSharedPreferences("update", Context.MODE_PRIVATE)?.edit()
            editor?.putInt("userCanceledVersion", updateModel.getVersion_code())?.apply()
            dialogListener.onCancelClick(dialog)
        }
        // The dialog stays open here; showing download progress or dismissing is left to the
        // listener.
        bSetup.setOnClickListener(View.OnClickListener {
            dialogListener.onSetupClick(pDownload)
        })
        // A mandatory update makes the dialog non-cancelable and hides cancel, leaving setup as
        // the only button.
        if (updateModel.isMust_install()) {
            tvTitle.text = "نسخه ی " + updateModel.getVersion_name() + " برای بروز رسانی آماده است و باید نصب شود ، آیا مایل هستید هم اکنون نصب شود ؟"
            dialog.setCancelable(false)
            bCancel.visibility = View.GONE
        } else {
            tvTitle.text = "نسخه ی " + updateModel.getVersion_name() + " برای بروزرسانی آماده است ، مایل به نصب هستید ؟"
            dialog.setCancelable(true)
        }
        dialog.setContentView(v)
        return dialog
    }

    interface DialogListener {
        fun onCancelClick(dialog: Dialog)
        fun onSetupClick(progressBar: ProgressBar)
    }
}
