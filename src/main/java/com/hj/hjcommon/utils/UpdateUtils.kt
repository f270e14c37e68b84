/*
 * Downloads a file to a given path with the FileDownloader library, showing progress on a
 * ProgressBar and reporting to an UpdateListener. The constructor sets up the library with the
 * application context, so setup happens before any downloadApp call. Each downloadApp call builds
 * a new listener, stores it in the listener field and starts one task. Only the start, completion
 * and error events reach UpdateListener, while every event shows a short toast.
 */
package com.hj.hjcommon.utils

import android.app.Activity
import android.widget.ProgressBar
import com.hj.hjcommon.view.toast.ToastUtil
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener
import com.liulishuo.filedownloader.FileDownloader

class UpdateUtils(private var activity: Activity){

    /**
     * Assigned by downloadApp; reading it before the first call throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var listener: FileDownloadListener
    init {
        FileDownloader.setup(activity.applicationContext)
    }


    internal fun getActivity():Activity = this.activity
    internal fun setActivity(activity: Activity){this.activity = activity}

    interface UpdateListener{
        fun onStart()
        fun onComplete(path:String)
        fun onPause()
        fun onError(e:Throwable)
    }

    fun downloadApp(pDownload: ProgressBar, app_link: String?,filePath: String,
                    updateListener: UpdateListener){
        listener = object: FileDownloadListener(){
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                ToastUtil.showToast(activity.baseContext,"pending")
            }

            override fun started(task: BaseDownloadTask?) {
                ToastUtil.showToast(activity.baseContext,"started")
                updateListener.onStart()
                // Resets the bar so each new download starts from an empty bar.
                pDownload.progress = 0
            }

            override fun connected(task: BaseDownloadTask?, etag: String?, isContinue: Boolean, soFarBytes: Int, totalBytes: Int) {
                ToastUtil.showToast(activity.baseContext,"connected")
            }

            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                ToastUtil.showToast(activity.baseContext,"progress")
                // Percentage of bytes received, computed in Long so soFarBytes×100 cannot overflow
                // Int. For example, 512 of 2048 bytes gives 51200/2048 = 25.
                val per = Math.round((soFarBytes.toLong().times(100) / totalBytes).toFloat())
                pDownload.progress = per
            }

            override fun blockComplete(task: BaseDownloadTask?) {
                ToastUtil.showToast(activity.baseContext,"blockComplete")
            }

            override fun retry(task: BaseDownloadTask?, ex: Throwable?, retryingTimes: Int, soFarBytes: Int) {
                ToastUtil.showToast(activity.baseContext,"retry")
            }

            override fun completed(task: BaseDownloadTask) {
                ToastUtil.showToast(activity.baseContext,"completed")
                // Reports the filePath passed to downloadApp, not a path read from the task.
                updateListener.onComplete(filePath)
            }

            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {
                ToastUtil.showToast(activity.baseContext,"pause")
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                ToastUtil.showToast(activity.baseContext,"error")
                updateListener.onError(e)
            }

            override fun warn(task: BaseDownloadTask) {
                ToastUtil.showToast(activity.baseContext,"warn")
            }
        }
        // Creates the task for app_link, writes it to filePath, lets it retry once automatically
        // and starts it.
        FileDownloader
            .getImpl()
            .create(app_link)
            .setPath(filePath)
            .setListener(listener)
            .setAutoRetryTimes(1)
            .setTag("1")
            .start()


    }
}
