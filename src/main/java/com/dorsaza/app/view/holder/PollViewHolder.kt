/*
 * Shows one poll row: bind(obj) writes the title, moves the award block to the left or right side,
 * and shakes the award for a random time after a short random delay. Tapping the award opens
 * PollsQuestionActivity with the poll's questions passed as JSON. The views are looked up once,
 * when the holder is constructed, and the other overrides do nothing.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.google.gson.Gson
import com.dorsaza.app.R
import com.dorsaza.app.data.model.poll.PollModel
import com.dorsaza.app.view.activity.PollsQuestionActivity
import java.util.Random

class PollViewHolder(context: Context, itemView: View) : BaseViewHolder(context, itemView) {
    /**
     * The cast throws ClassCastException at construction if the row's root view is not a
     * ViewGroup.
     */
    var rootView: ViewGroup = itemView as ViewGroup
    var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    var llAward: LinearLayout = itemView.findViewById(R.id.llAward)

    override fun setListeners(view: View?) {}

    override fun bind(`object`: Any, position: Int) {}

    override fun initWidgets(view: View?) {}

    override fun bind(obj: Any) {
        val model = obj as PollModel
        tvTitle.text = model.title

        // Alternate the award between the left and right side by row
        val layoutParams = RelativeLayout.LayoutParams(250, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Odd positions go left and even ones go right, so position 0 is on the right and position
        // 1 is on the left. A new LayoutParams on every bind means a recycled row keeps no
        // alignment rule from its last position.
        if (getAdapterPosition() % 2 == 1)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
        else
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        // These margins, like the 250 width above, are raw pixels, not dp.
        layoutParams.setMargins(80, 20, 80, 20)
        llAward.setLayoutParams(layoutParams)

        val rand = Random()
        // nextInt(500) returns 0 to 499, so the shake lasts 500 to 999 ms.
        val shakingTime = rand.nextInt(1000 - 500) + 500
        // The start offset is 0 to 69 ms, so rows bound together do not shake in step.
        val delayTime = rand.nextInt(70)

        val animShake = AnimationUtils.loadAnimation(context, R.anim.shake);
        animShake.setDuration(shakingTime.toLong())
        animShake.setStartOffset(delayTime.toLong())

        llAward.startAnimation(animShake)

        llAward.setOnClickListener {
            val intent = Intent(context, PollsQuestionActivity::class.java)
            val bundle = Bundle()
            // The receiving activity must read the questions under the same "questions" key.
            bundle.putString("questions", Gson().toJson(model.questions))
            intent.putExtras(bundle)
            // The safe call skips the launch when the holder's context is null.
            context?.startActivity(intent)
        }
    }
}
