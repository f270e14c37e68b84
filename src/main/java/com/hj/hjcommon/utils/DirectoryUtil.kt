package com.hj.hjcommon.utils

import android.app.Activity
import android.content.Context
import java.io.File

object DirectoryUtil {

    /**
     * The app's own folder on external storage (no storage permission needed from API 19), or its
     * internal files folder when no external storage is mounted.
     */
    fun getExternalDirectory(context: Context): String {
        val dir = context.getExternalFilesDir(null) ?: context.filesDir
        dir.mkdirs()
        return dir.absolutePath
    }

    /**
     * Deletes everything in the app's data folder (databases, preferences files, files, caches)
     * except the native "lib" folder.
     */
    fun clearApplicationData(activity: Activity) {
        val appDir = File(activity.applicationInfo.dataDir)
        appDir.listFiles()?.forEach {
            if (it.name != "lib") it.deleteRecursively()
        }
    }
}
