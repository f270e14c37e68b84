/*
 * Animates a row of coloured blocks inside a LinearLayout passed in by the caller. It does this by
 * rewriting a list of Red/Green/Blue maps again and again and repainting each child view from that
 * list; it can also add a short series of spinning progress views. colorPosition builds one thin
 * view per list entry and then moves the colours one slot along the row on every tick. colorChange
 * reuses whatever children the layout already has and pushes each colour toward red. Both schedule
 * work on a java.util.Timer thread but read the list and touch the views only inside
 * runOnUiThread, and both share the timer and timerTask fields.
 */
package com.hj.hjcommon.view.widget.progress

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import com.hj.hjcommon.R
import com.rey.material.widget.ProgressView
import java.util.Timer
import java.util.TimerTask

/**
 *  流彩渐变效果加载控件
 */
class ColorfullProgress {

    /**
     * Replaced by a new Timer on each colorPosition or colorChange call; it is lateinit, so
     * reading it before either call throws.
     */
    internal lateinit var timer: Timer
    /**
     * The animation task this instance most recently started; either method cancels it before
     * scheduling its own, so starting one animation stops the other.
     */
    internal var timerTask: TimerTask? = null

    /*
    @desc:线程移位colorlist中赋的颜色值
    colorChange中的颜色是外部传入的list列表
    @params:
    period：线程每次执行的间隔时间（单位：毫秒）
    colorlist：格式：列表
    格式: [{'Red': 15, 'Green': 1, 'Blue': 1},...,{'Red': 255, 'Green': 1, 'Blue': 1}]
     */
    fun colorPosition(ctx: Context, act: Activity, ll_hostlayout: LinearLayout, period: Long, colorlist: MutableList<HashMap<String, Int>>): TimerTask {
        // Clearing first makes the child count equal colorlist.size, which the tick loop relies on
        // when it indexes colorlist by child position.
        ll_hostlayout.removeAllViews()

        //创建一个和colorlist等长的LinearLayout，存放每个小颜色块
        for (i in colorlist.indices) {
            val v = View(ctx)
            // Each block is 2 px wide with a 4 px left margin and fills the layout's height, so a
            // 26-entry list such as cl_Red takes 26 × 6 = 156 px of width.
            val params = LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.MATCH_PARENT)
            params.leftMargin = 4
            v.layoutParams = params
            ll_hostlayout.addView(v)
        }

        // Cancelling stops further runs of the old task, but a repaint it has already posted to
        // the UI thread still runs.
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        timer = Timer()
        timerTask = object : TimerTask() {
            @Synchronized
            override fun run() {
                // The timer thread only posts here, so all list writes and background changes
                // happen on the UI thread, one tick after another.
                act.runOnUiThread(object : Runnable {
                    override fun run() {
                        // Every entry must hold the keys Red, Green and Blue, since each read uses
                        // !! and a missing key throws on the UI thread.
                        for (i in 0 until ll_hostlayout.childCount) {
                            val ivChild = ll_hostlayout.getChildAt(i)
                            // Each entry takes its right neighbour's colour, so the pattern moves
                            // one block left per tick: with Red values 15, 25, 45 at entries 0..2,
                            // entry 0 becomes 25 and entry 1 becomes 45.
                            if (i < ll_hostlayout.childCount - 1) {
                                colorlist[i]["Red"] = colorlist[i + 1]["Red"]!!
                                colorlist[i]["Green"] = colorlist[i + 1]["Green"]!!
                                colorlist[i]["Blue"] = colorlist[i + 1]["Blue"]!!
                            } else {
                                // The last block copies from entry 0, which has already been
                                // rewritten earlier in this same pass.
                                colorlist[i]["Red"] = colorlist[0]["Red"]!!
                                colorlist[i]["Green"] = colorlist[0]["Green"]!!
                                colorlist[i]["Blue"] = colorlist[0]["Blue"]!!
                                // Only the last block has its alpha set here; the other blocks
                                // keep whatever alpha they already had.
                                ivChild.alpha = 1f
                            }
                            // The colour is read back from the entry just updated, so each view
                            // shows what its list entry now holds; the list is the caller's own
                            // and stays changed after the task stops.
                            val color = Color.rgb(colorlist[i]["Red"]!!, colorlist[i]["Green"]!!, colorlist[i]["Blue"]!!)
                            ivChild.setBackgroundColor(color)
                        }
                    }
                })
            }
        }
        //延迟0毫秒执行，每隔period毫秒执行一次
        timer.scheduleAtFixedRate(timerTask, 0, period)
        // This is the same object stored in timerTask, returned so the caller can cancel the
        // animation; the period must be positive or Timer refuses to schedule it.
        return timerTask as TimerTask
    }

    /*
    @desc:线程中按固定步长改变colorlist中的颜色值
    colorPosition中的颜色是外部传入的list列表
    */

    fun colorChange(act: Activity, ll_hostlayout: LinearLayout, colorlist: MutableList<HashMap<String, Int>>) {
        // No views are created here: the method paints the children already in ll_hostlayout, so
        // colorlist needs at least as many entries as that layout has children.
        if (timerTask != null) {
            timerTask!!.cancel()
        }
        timer = Timer()
        timerTask = object : TimerTask() {
            @Synchronized
            override fun run() {

                act.runOnUiThread(object : Runnable {
                    override fun run() {
                        for (i in 0 until ll_hostlayout.childCount) {
                            val ivChild = ll_hostlayout.getChildAt(i)
                            // Each 60 ms tick adds 64 to Red and takes 4 from Green and Blue, each
                            // kept within 0..255; the list is changed in place, so the changes add
                            // up tick after tick.
                            colorlist[i]["Red"] = (colorlist[i]["Red"]!! + 64).coerceIn(0, 255)
                            // Starting from (15, 1, 1), an entry becomes (79, 0, 0), then (143, 0,
                            // 0), then (207, 0, 0), and from the fourth tick on (255, 0, 0), where
                            // it stays.
                            colorlist[i]["Green"] = (colorlist[i]["Green"]!! - 4).coerceIn(0, 255)
                            colorlist[i]["Blue"] = (colorlist[i]["Blue"]!! - 4).coerceIn(0, 255)
                            val color = Color.rgb(colorlist[i]["Red"]!!, colorlist[i]["Green"]!!, colorlist[i]["Blue"]!!)
                            ivChild.setBackgroundColor(color)
                        }

                    }
                })
            }
        }
        //延迟0毫秒执行，每隔60毫秒执行一次
        timer.scheduleAtFixedRate(timerTask, 0, 60)
    }

    /**
     * Adds five circular ProgressView spinners of 25 × 25 px to ll_loading, about one every 80 ms.
     * Earlier spinners are never removed, so each call adds five more.
     */
    fun progressView(act: Activity, ll_loading: LinearLayout) {
        // Handler() binds to the looper of the calling thread, so this must be called on a thread
        // that has one, normally the main thread, where the posted runnable will then run.
        val handler = Handler()
        val runnable = Runnable {
            val pv = ProgressView(act)
            pv.applyStyle(R.style.Material_Widget_ProgressView_Circular)
            pv.layoutParams = LinearLayout.LayoutParams(25, 25)
            pv.start()
            ll_loading.addView(pv)
        }

        // The worker thread only sleeps and posts; each ProgressView is built and added on the
        // handler's thread, as views must be changed on the UI thread.
        val thread = Thread(Runnable {
            for (i in 1..5) {
                SystemClock.sleep(80)//睡眠80毫秒
                handler.post(runnable)//将任务推入消息队列
            }
        })

        thread.start()
    }

    /**
     * Preset lists for colorPosition and colorChange. Each is a single shared mutable object, so
     * an animation run on one changes it for every later user.
     */
    object colorList {
        /**
         * Red rises from 15 to 250 and falls back to 15 while Green and Blue stay at 1, giving a
         * dark-bright-dark red band.
         */
        val cl_Red: MutableList<HashMap<String, Int>> = mutableListOf(
                hashMapOf("Red" to 15, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 25, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 45, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 65, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 85, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 100, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 120, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 140, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 160, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 180, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 200, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 220, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 240, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 250, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 220, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 200, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 180, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 160, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 140, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 120, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 100, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 85, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 65, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 45, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 25, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 15, "Green" to 1, "Blue" to 1)
        )
        /**
         * Walks the colour wheel one channel at a time in steps of about 32: red to yellow by
         * raising Green, then on through green, cyan, blue and magenta, and back to red.
         */
        val cl_All: MutableList<HashMap<String, Int>> = mutableListOf(
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 32, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 64, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 96, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 96, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 128, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 160, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 191, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 223, "Blue" to 1),
                hashMapOf("Red" to 255, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 223, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 191, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 160, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 128, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 96, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 64, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 32, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 1),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 32),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 64),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 96),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 128),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 160),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 191),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 223),
                hashMapOf("Red" to 1, "Green" to 255, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 223, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 191, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 160, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 128, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 96, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 64, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 32, "Blue" to 225),
                hashMapOf("Red" to 1, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 32, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 64, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 96, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 128, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 160, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 191, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 223, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 225),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 223),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 191),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 160),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 128),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 96),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 64),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 32),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 32),
                hashMapOf("Red" to 255, "Green" to 1, "Blue" to 1)
        )
    }

    companion object {
        /**
         * Returns a new instance each time, so each caller gets its own timer and timerTask, and
         * cancelling one instance's animation does not touch another's.
         */
        fun newloading(): ColorfullProgress {
            return ColorfullProgress()
        }
    }
}
