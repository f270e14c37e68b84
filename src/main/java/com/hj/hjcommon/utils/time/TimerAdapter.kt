package com.hj.hjcommon.utils.time

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.widget.Toast
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class TimerAdapter {

    // Does nothing.
    fun Runnable_Handler() {}

    companion object {
        /**
         * Period in milliseconds used by every scheduler below. Each call reads it when it
         * schedules or starts running.
         */
        var interval = 20000/*算法執行週期*/
        var isworking: Boolean = false

        /**
         * One-shot: a new thread sleeps for interval, then shows the toast on the UI thread. If
         * the sleep is interrupted, the toast is skipped.
         */
        fun Thread_sleep(act:Activity, ctx: Context) {

            Thread(Runnable {
                try {
                    Thread.sleep(interval.toLong())
                    act.runOnUiThread(Runnable {
                        Toast.makeText(ctx, "Timer timer=new Timer(); timer.scheduleAtFixedRate", Toast.LENGTH_SHORT).show()
                    })

                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }).start()
        }

        /**
         * Usually toasts once, after interval ms. If the sleep is interrupted, the exception is
         * swallowed and the loop sleeps again for whatever time is left.
         */
        fun Runnable_currentTimeMillis(act:Activity, ctx: Context) {

            Thread(object : Runnable {
                override fun run() {
                    //endTime表示下次執行的時間點
                    val endTime = System.currentTimeMillis() + interval
                    while (System.currentTimeMillis() < endTime) {
                        synchronized(this) {
                            try {
                                Thread.sleep(endTime - System.currentTimeMillis())
                                act.runOnUiThread(Runnable {
                                    Toast.makeText(ctx, "Timer timer=new Timer(); timer.scheduleAtFixedRate", Toast.LENGTH_SHORT).show()
                                })
                            }catch (e:Exception){

                            }
                        }
                    }
                }
            }).start()
        }

        /**
         * The first run comes after 2 ms, then one every interval ms. The first run after the
         * activity is destroyed cancels the Timer.
         */
        fun Timer_scheduleAtFixedRate(act:Activity, ctx: Context) {
            val timer = Timer()
            timer.scheduleAtFixedRate(object : TimerTask() {
                @Synchronized
                override fun run() {
                    if (act.isDestroyed) { timer.cancel(); return }
                    Log.d("log","Timer")
                    println("Executed!")
                    act.runOnUiThread(Runnable {
                        Toast.makeText(ctx, "Timer timer=new Timer(); timer.scheduleAtFixedRate", Toast.LENGTH_SHORT).show()
                    })
                }
            }, 2, interval.toLong())
        }

        /**
         * Runs the callable once on a pool thread, after interval ms; it posts the toast to the
         * main thread. Its return value is discarded.
         */
        fun ScheduledExecutorService_ScheduledFuture_schedule(ctx: Context) {
            val scheduleTaskExecutor = Executors.newScheduledThreadPool(5)

            // Runs the callable once, after interval milliseconds
            scheduleTaskExecutor.schedule(object : Callable<String> {


                override fun call(): String {
                    Log.d("log","Timer")
                    println("Executed!")
                    Handler(Looper.getMainLooper()).post { Toast.makeText(ctx, "ScheduledExecutorService scheduleTaskExecutor = Executors.newScheduledThreadPool(5); ScheduledFuture scheduledFuture = scheduleTaskExecutor.schedule(new Callable() ", Toast.LENGTH_SHORT).show() }
                    return "sfsdf"

                }

            }, interval.toLong(), TimeUnit.MILLISECONDS)
        }

        /**
         * The first run comes after 10 ms, then one every interval ms. The toast is shown through
         * runOnUiThread. The first run after the activity is destroyed shuts the pool down.
         */
        fun ScheduledExecutorService_ScheduledFuture_scheduleAtFixedRate(act:Activity, ctx: Context) {
            val scheduleTaskExecutor = Executors.newScheduledThreadPool(5);
            // This schedules a runnable task every interval milliseconds
            scheduleTaskExecutor.scheduleAtFixedRate(object : Runnable {
                override fun run() {
                    if (act.isDestroyed) { scheduleTaskExecutor.shutdown(); return }
                    Log.d("log","Timer")
                    println("Executed!")
                    act.runOnUiThread(Runnable {
                        Log.d("log","Timer")
                        println("Executed!")
                        Toast.makeText(ctx, "scheduleTaskExecutor = Executors.newScheduledThreadPool(5); scheduleTaskExecutor.scheduleAtFixedRate(new Runnable()", Toast.LENGTH_SHORT).show()

                    })
                }
            }, 10L, interval.toLong(), TimeUnit.MILLISECONDS)

        }

        /**
         * Handler
         * 1.handler.postAtTime(Runnable r, long uptimeMillis)
         * 2.handler.postDelayed(Runnable r, long delayMillis)
         */
        fun Runnable_Handler_postAtTime_postDelayed(ctx: Context) {

            // Handler() binds to the calling thread's Looper, so the caller's thread must have
            // one.
            var handler: Handler = Handler()
            var r: Runnable = Runnable {
                Toast.makeText(ctx, "Handler handler = new Handler(); Runnable runnable2 = new Runnable() handler.postAtTime handler.postDelayed", Toast.LENGTH_SHORT).show()
            }
            val uptimeMillis = SystemClock.uptimeMillis()

            // postAtTime uses the uptime clock, so this due time matches postDelayed below, and r
            // runs twice.
            handler.postAtTime(r, uptimeMillis + interval.toLong())

            handler.postDelayed(r, interval.toLong())
        }

        fun Thread_Runnable_Handler(ctx: Context) {

            var handler: Handler = Handler()
            var r: Runnable = Runnable {
                Toast.makeText(ctx, "Handler Runnable Thread  sleep handler.post(r)", Toast.LENGTH_LONG).show()
            }


            // Loops until interrupted, posting r to the handler's thread every interval ms.
            // Nothing here keeps t to interrupt it.
            var t = object : Thread() {
                override fun run() {
                    try {

                        while (true) {
                            sleep(interval.toLong())
                            handler.post(r)
                        }
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
            }
            t.start()
        }


        /**
         * Timer
         * Timer.schedule(timerTask, delay, period)
         * Timer.scheduleAtFixedRate(timerTask, delay, period)
         *
         */
        fun Timer_TimerTask(act:Activity, ctx: Context) {

            var myTimer: Timer = Timer()
            var myTimerTask: TimerTask = object : TimerTask() {
                override fun run() {
                    if (act.isDestroyed) { myTimer.cancel(); return }
                    act.runOnUiThread(Runnable {
                        Toast.makeText(ctx, "Timer myTimer.schedule ", Toast.LENGTH_LONG).show()
                    })

                }
            }
            // schedule is fixed-delay, so a late run pushes later runs back, unlike
            // scheduleAtFixedRate. The first run comes after 1 ms; the first run after the
            // activity is destroyed cancels the Timer.
            myTimer.schedule(myTimerTask, 1L, interval.toLong())
        }


        // Placeholder; does nothing.
        fun AlarmManager_ScheduledExecutorService(act:Activity, ctx: Context) {
        }
    }




}
