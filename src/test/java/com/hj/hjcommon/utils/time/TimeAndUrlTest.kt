/*
 * Checks three helpers: getTimeAgo turns a past timestamp into an English label, URIEncoder
 * percent-encodes a URL after its scheme, and TimerAdapter's timers show toasts on the main
 * thread. Each timer test sets TimerAdapter.interval first, since it is shared and each test picks
 * its own value. Work done on background threads is waited for with real sleeps, and then the main
 * looper is drained.
 */
package com.hj.hjcommon.utils.time

import android.app.Activity
import android.app.Application
import android.os.Looper
import com.hj.hjcommon.utils.url.URIEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** L4: CurrentTimeAdapter ("time ago"), URIEncoder and TimerAdapter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeAndUrlTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun timeAgoLabels() {
        val now = System.currentTimeMillis()
        val minute = 60 * 1000L
        // Offsets back from now, in ms: 90 s reads as a minute, 150 minutes as 2 hours, 30 hours
        // as yesterday, and 5 days as 5 days.
        val ago = listOf(10 * 1000L, 90 * 1000L, 5 * minute, 60 * minute, 150 * minute, 30 * 60 * minute, 5 * 24 * 60 * minute)
                .map { CurrentTimeAdapter.getTimeAgo(now - it, activity) }
        assertEquals(listOf("just now", "a minute ago", "5 minutes ago", "an hour ago", "2 hours ago", "yesterday", "5 days ago"), ago)
        // Seconds are taken as seconds; the future has no label.
        assertEquals("5 minutes ago", CurrentTimeAdapter.getTimeAgo((now - 5 * minute) / 1000, activity))
        assertNull(CurrentTimeAdapter.getTimeAgo(now + minute, activity))
    }

    @Test
    fun urlPartAfterTheSchemeIsEncoded() {
        // Scheme, host, port and slashes stay as they are; each Persian letter becomes its UTF-8
        // bytes in percent form, and the space becomes %20.
        assertEquals("http://example.com:8080/img/%D8%AE%D8%A8%D8%B1%201.png",
                URIEncoder.Encode("http://example.com:8080/img/خبر 1.png"))
    }

    @Test
    fun timersToastOnTheUiThread() {
        TimerAdapter.interval = 300
        ShadowToast.reset()
        TimerAdapter.Runnable_Handler_postAtTime_postDelayed(activity)
        // At 299 ms nothing has fired; one more ms reaches the 300 ms interval, and two toasts
        // appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299))
        assertEquals(0, ShadowToast.shownToastCount())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(2, ShadowToast.shownToastCount())

        // This timer runs off the main thread, so real time must pass before its posted toast is
        // drained; the total then becomes 3.
        TimerAdapter.Thread_sleep(activity, activity)
        Thread.sleep(600)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, ShadowToast.shownToastCount())
        assertEquals("Timer timer=new Timer(); timer.scheduleAtFixedRate", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun oneShotExecutorToastsOnTheUiThread() {
        TimerAdapter.interval = 50
        ShadowToast.reset()
        TimerAdapter.ScheduledExecutorService_ScheduledFuture_schedule(activity)
        // Waits well past the 50 ms delay; the single scheduled run shows exactly one toast.
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, ShadowToast.shownToastCount())
    }

    @Test
    fun repeatingTimersStopWhenTheirActivityIsDestroyed() {
        TimerAdapter.interval = 50
        val screen = Robolectric.buildActivity(Activity::class.java).setup()
        TimerAdapter.Timer_scheduleAtFixedRate(screen.get(), screen.get())
        TimerAdapter.Timer_TimerTask(screen.get(), screen.get())
        TimerAdapter.ScheduledExecutorService_ScheduledFuture_scheduleAtFixedRate(screen.get(), screen.get())
        val texts = listOf("Timer timer=new Timer(); timer.scheduleAtFixedRate", "Timer myTimer.schedule ",
                "scheduleTaskExecutor = Executors.newScheduledThreadPool(5); scheduleTaskExecutor.scheduleAtFixedRate(new Runnable()")
        // Each round waits 250 ms, five intervals of 50 ms, drains the looper, and returns which
        // of the texts were shown, clearing the record.
        val shown = {
            Thread.sleep(250)
            shadowOf(Looper.getMainLooper()).idle()
            texts.filter { ShadowToast.showedToast(it) }.also { ShadowToast.reset() }
        }
        assertEquals(texts, shown())
        screen.pause().stop().destroy()
        // Drops ticks already posted before the destroy; only the next round must be empty.
        shown()
        assertEquals(emptyList<String>(), shown())
    }
}
