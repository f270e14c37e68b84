package com.dorsaza.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.NumberPicker
import android.widget.TextView
import com.dorsaza.app.view.activity.HomeActivity
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** What the wallet and insurance tests do on the screens: the shown fragment, toasts, the date picker. */
object Ui {
    const val CARD2 = "6362140000001002"
    const val PASS2 = "54321"

    fun top(home: HomeActivity): Fragment = home.supportFragmentManager.findFragmentById(R.id.flFragmentContainer)!!

    /** Taps the view of the shown screen and lets the next screen come; answers the shown screen's view. */
    fun tap(home: HomeActivity, id: Int): View {
        top(home).view!!.findViewById<View>(id).performClick()
        AppRun.run(500)
        return top(home).view!!
    }

    /** Leaves the shown screen at once, as back does, before the answer to what it sent comes; then lets the answer come. */
    fun leave(home: HomeActivity) {
        home.supportFragmentManager.popBackStackImmediate()
        AppRun.run(2000)
    }

    fun toast(): String? = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.text)?.text?.toString()

    fun shows(view: View, text: String) = AppRun.until { AppRun.texts(view).any { it.contains(text) } }

    /** Sets the open Persian date picker to the date of cal and applies it. */
    fun pickDate(cal: PersianCalendar) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        val pickers = mutableListOf<NumberPicker>()
        fun find(v: View) {
            if (v is NumberPicker) pickers.add(v) else if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) }
        }
        find(dialog.window!!.decorView)
        pickers[0].value = cal.persianYear
        pickers[1].value = cal.persianMonth
        pickers[2].value = cal.persianDay
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.run(300)
    }

    fun daysAgo(days: Int) = PersianCalendar().apply { add(Calendar.DATE, -days) }

    fun <T : View> first(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
            else if (v is ViewGroup) (0 until v.childCount).asSequence().mapNotNull { first(v.getChildAt(it), type) }.firstOrNull() else null

    /** The texts of each row of the list in view, every row bound and laid out as the list does when it is scrolled to. */
    fun rows(view: View): List<List<String>> {
        val list = first(view, RecyclerView::class.java)!!
        val adapter = list.adapter!!
        return (0 until adapter.itemCount).map { i ->
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(i))
            adapter.bindViewHolder(holder, i)
            holder.itemView.measure(View.MeasureSpec.makeMeasureSpec(list.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            holder.itemView.layout(0, 0, list.width, holder.itemView.measuredHeight)
            AppRun.texts(holder.itemView)
        }
    }

    /** The texts of every row of the list view. */
    fun rows(list: ListView): List<String> = (0 until list.adapter.count).flatMap { AppRun.texts(list.adapter.getView(it, null, list)) }
}
