/*
 * Robolectric tests of the update offer shown after login: its dialog, the download, and the
 * hand-off of the file to the package installer. They also cover how a cancelled version is stored
 * in the "update" shared preferences and what the share tile sends. updateDialogs picks the update
 * dialogs out of every shown dialog by their bSetup button, so tests compare counts before and
 * after a reopen. reopen starts the app again for a member whose login persists and returns the
 * home activity that is reached within four seconds.
 */
package com.dorsaza.app.home

import android.Manifest
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.dorsaza.app.AppRun
import com.dorsaza.app.R
import com.dorsaza.app.view.activity.HomeActivity
import com.google.gson.Gson
import com.hj.hjcommon.models.UpdateModel
import com.hj.hjcommon.view.DialogUtil
import com.liulishuo.filedownloader.services.FileDownloadService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** J11 app update (dialog, download, install) and J12 share. */
@RunWith(RobolectricTestRunner::class)
class UpdateShareTest {

    /**
     * ShadowDialog keeps dismissed dialogs in its list, so it only grows; last() is the newest
     * offer, and a size that stays the same means no new offer was made.
     */
    private fun updateDialogs(): List<Dialog> = ShadowDialog.getShownDialogs().filter { it.findViewById<View>(R.id.bSetup) != null }

    /** Home opened again by a member already logged in (launcher, splash, home). */
    private fun reopen(): HomeActivity {
        AppRun.launch()
        return AppRun.next(4000) as HomeActivity
    }

    @Test
    fun newerVersionIsDownloadedAndHandedToTheInstaller() {
        val app = RuntimeEnvironment.getApplication()
        // The host's part: Android runs FileDownloader's service when the app binds it (here in the same process),
        // INTERNET is granted at install, and the member allows storage when asked.
        val service = Robolectric.buildService(FileDownloadService.SeparateProcessService::class.java).create().get()
        val component = ComponentName(app, FileDownloadService.SeparateProcessService::class.java)
        // The service's binder is registered for its component name, so FileDownloader's
        // bindService call gets it directly instead of starting a process.
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(Intent().setComponent(component)))
        // Granting WRITE_EXTERNAL_STORAGE up front means the runtime permission request is
        // answered without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Robolectric keeps the public folders apart from external storage; on a device Download is inside it.
        val storage = RuntimeEnvironment.getTempDirectory().create("sdcard")
        ShadowEnvironment.setExternalStorageDirectory(storage)
        // Both directories point at the same temporary folder, so the Download folder resolves
        // inside external storage, as on a device.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage)

        AppRun.login()
        // The dialog appears asynchronously after login, once the server reports a newer version.
        assertTrue(AppRun.until { updateDialogs().isNotEmpty() })
        val dialog = updateDialogs().last()
        assertTrue(dialog.isShowing)
        assertTrue(dialog.findViewById<TextView>(R.id.tvTitle).text.contains("2.1.0"))
        // Cancel is visible because this offer is not mandatory, unlike the one built at the end
        // of the next test.
        assertEquals(View.VISIBLE, dialog.findViewById<Button>(R.id.bCancel).visibility)

        // Setup starts the download; the dialog stays open and shows the progress bar meanwhile.
        dialog.findViewById<Button>(R.id.bSetup).performClick()
        // The download runs under the dialog's progress bar (the stand-in's small file may finish before any progress tick).
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<ProgressBar>(R.id.pDownload).visibility)
        val instrumentation = shadowOf(app)
        var install: Intent? = null
        // Polls the started activities for up to 20 seconds; the first one started after the
        // download should be the installer's intent.
        assertTrue(AppRun.until(20000) { install = instrumentation.nextStartedActivity; install != null })
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app.apk")
        // A zip archive, which an APK is, begins with the byte 'P', so this checks that the
        // downloaded file has archive content rather than an error page.
        assertEquals('P'.code.toByte(), file.readBytes()[0])
        assertFalse(dialog.isShowing)
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        // The install URI is a content URI from the app's FileProvider authority, not a file URI.
        assertEquals("com.dorsaza.app.fileprovider", install!!.data!!.authority)
        assertTrue(install!!.data!!.path!!.endsWith("/app.apk"))
        // Setup is no refusal: the version is offered again next time.
        assertEquals(-1, app.getSharedPreferences("update", Context.MODE_PRIVATE).getInt("userCanceledVersion", -1))
    }

    @Test
    fun aCancelledVersionIsNotOfferedAgainButAnOlderCancelDoesNotHideANewerOne() {
        AppRun.login()
        assertTrue(AppRun.until { updateDialogs().isNotEmpty() })
        updateDialogs().last().findViewById<Button>(R.id.bCancel).performClick()
        assertFalse(updateDialogs().last().isShowing)
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("update", Context.MODE_PRIVATE)
        // Cancel stores the offered version code, 90 here, under userCanceledVersion.
        assertEquals(90, prefs.getInt("userCanceledVersion", -1))

        val shown = updateDialogs().size
        reopen()
        AppRun.run(3000)
        // After a reopen the same version is not offered again, so no new update dialog is added
        // in three seconds.
        assertEquals(shown, updateDialogs().size)

        // A stored cancel of 89 is older than the offered 90, so on the next reopen the offer must
        // be made again.
        prefs.edit().putInt("userCanceledVersion", 89).commit()
        val home = reopen()
        assertTrue(AppRun.until { updateDialogs().size == shown + 1 })

        // A mandatory update has no Cancel and can't be dismissed.
        val must = Gson().fromJson("{\"version_code\":91,\"version_name\":\"2.2.0\",\"isMust_install\":true}", UpdateModel::class.java)
        val mustDialog = DialogUtil().showUpdateDialog(home, must, object : DialogUtil.DialogListener {
            override fun onCancelClick(dialog: Dialog) {}
            override fun onSetupClick(progressBar: ProgressBar) {}
        })
        assertEquals(View.GONE, mustDialog.findViewById<Button>(R.id.bCancel).visibility)
        // Besides hiding Cancel, a mandatory dialog is not cancelable, so back or an outside tap
        // can't close it.
        assertFalse(shadowOf(mustDialog).isCancelable)
    }

    @Test
    fun shareTileSendsTheShareText() {
        val home = AppRun.login()
        home.findViewById<View>(R.id.llShareApp).performClick()
        // nextStartedActivity takes the intent off Robolectric's queue; the tile's click must
        // already have started a send, with no delay.
        val sent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertNotNull(sent)
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("text/plain", sent.type)
        assertEquals("برنامه ی Dorsaza را می توانید از این لینک دریافت نمایید\nhttps://cafebazaar.ir/app/com.dorsaza.app/?l=fa",
                sent.getStringExtra(Intent.EXTRA_TEXT))
    }
}
