package com.hj.hjcommon.utils

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast

class ShareUtil {

    /**
     * @param packageName of app that you want share with that
     * @param appName of app that you want share with that for example "telegram"
     * @param message of text that you want send
     */
    fun shareApp(act:Activity?, packageName:String?, appName:String?, message:String)
    {
        if (packageName == null || packageName == "")
        {
            val intent = Intent()
            intent.action = Intent.ACTION_SEND
            intent.putExtra(Intent.EXTRA_TEXT, message)
            intent.type = "text/plain"

            act?.startActivity(intent)
            return
        }
        try {
            val pm = act?.getPackageManager()
            val waIntent = Intent(Intent.ACTION_SEND)
            waIntent.type = "text/plain"


            pm?.getPackageInfo(packageName, PackageManager.GET_META_DATA)

            waIntent.setPackage(packageName)
            waIntent.putExtra(Intent.EXTRA_TEXT, message)

            act?.startActivity(Intent.createChooser(waIntent, "ShareUtil with"))
        } catch (e: PackageManager.NameNotFoundException) {
            Toast.makeText(act, appName+ " نصب نشده است", Toast.LENGTH_SHORT)
                    .show()
        }

    }
}
