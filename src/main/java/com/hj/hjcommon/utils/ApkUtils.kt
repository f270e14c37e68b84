package com.hj.hjcommon.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import java.io.File

class ApkUtils {

    /**
     * Asks Android to install the APK at savedApkFile; the user confirms in the system installer.
     * packageName names the app the APK holds; the installer reads the real one from the APK.
     * From API 24 the file is shared through the FileProvider with authority
     * "<this app's package>.fileprovider".
     */
    fun runApk(activity: Activity?, packageName: String, savedApkFile: String) {
        if (activity == null) return
        val file = File(savedApkFile)
        val intent = Intent(Intent.ACTION_VIEW)
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        } else {
            uri = Uri.fromFile(file)
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
