package com.dorsaza.app

import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The app's start (README): the App the manifest names and its launcher activity go their own way; each
 * screen reached is printed with its texts, and the last one is saved as target/start.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        AppRun.servers()
        var activity = AppRun.launch()
        while (true) {
            AppRun.run(1000)
            println("== ${activity.javaClass.simpleName}: ${AppRun.texts(activity.window.decorView).joinToString(" | ")}")
            activity = AppRun.next() ?: break
        }
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        FileOutputStream(File("target/start.png")).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot of ${activity.javaClass.simpleName}: target/start.png")
    }
}
