/*
 * Builds a compound view that reads its ProgressTextView attributes once, in the constructor. It
 * inflates a layout holding a caption, a text, an optional right icon and a ProgressWheel, applies
 * each attribute that was given, and adds the inflated tree as its only child. Afterwards
 * setTvCaption, setText and setLlLoading change those child views. setLlLoading picks its branch
 * from currentProgressType, which the ptv_ProgressMode attribute sets. The setters rely on the
 * lateinit views that the constructor's try block assigns.
 */
package com.hj.hjcommon.view.widget.textview

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R
import com.hj.hjcommon.view.widget.progress.ProgressWheel

/**
 * LinearLayout that inflates view_progress_textview and shows a caption, a text, an optional right
 * icon and a ProgressWheel. The (context, attrs) constructor fills the lateinit views; the other
 * constructors run it too.
 */
class ProgressTextView : LinearLayout {

    internal lateinit var ivIcon: ImageView
    internal lateinit var tvCaption: TextView
    /**
     * Holds the last value passed to setLlLoading; nothing in this class reads it back.
     */
    var isLoading = false
    internal lateinit var tvText: TextView
    internal lateinit var llIconPart: LinearLayout
    internal lateinit var pw: ProgressWheel

    enum class ProgressType {
        Text, Progress
    }

    /**
     * Starts as Text and is changed only by the constructor here, so it decides which branch
     * setLlLoading takes.
     */
    internal var currentProgressType = ProgressType.Text


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val viewAttributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.View, 0, 0)
        context.theme.obtainStyledAttributes(
                attrs, R.styleable.LinearLayoutCompat, 0, 0)

        viewAttributes.getResourceId(R.styleable.View_android_background, -1)

        val attributes = context.theme.obtainStyledAttributes(
                attrs, R.styleable.ProgressTextView, 0, 0)
        try {
            val inflater = LayoutInflater.from(context)
            // The view has no parent yet, so rootView is this layout itself. With attachToRoot
            // false it only supplies layout params, and addView below attaches the tree.
            val v = inflater.inflate(R.layout.view_progress_textview, rootView as ViewGroup, false) as ViewGroup
            val llBase = v.findViewById<LinearLayout>(R.id.llBase)
            ivIcon = v.findViewById(R.id.ivIcon)
            tvCaption = v.findViewById(R.id.tvCaption)
            tvText = v.findViewById(R.id.tvText)
            llIconPart = v.findViewById(R.id.llIconPart)
            pw = v.findViewById(R.id.pw)

            val caption = attributes.getString(R.styleable.ProgressTextView_ptv_caption)
            if (caption != null && caption.length > 0)
                tvCaption.text = caption

            val text = attributes.getString(R.styleable.ProgressTextView_ptv_text)
            if (text != null && text.length > 0)
                tvText.text = text

            // One gravity value goes to the container and to both text views, so Gravity.CENTER,
            // the default, centers both caption and text.
            val textGravity = attributes.getInteger(R.styleable.ProgressTextView_ptv_textGravity, Gravity.CENTER)
            llBase.gravity = textGravity
            tvText.gravity = textGravity
            tvCaption.gravity = textGravity


            // -1 means the attribute was absent. The size already arrives in pixels, so
            // COMPLEX_UNIT_PX keeps it from being scaled again: 16sp at scaledDensity 2 comes back
            // as 32 and is applied as 32px.
            var tvsize = attributes.getDimensionPixelSize(R.styleable.ProgressTextView_ptv_textSize, -1)
            if (tvsize != -1)
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvsize.toFloat())

            tvsize = attributes.getDimensionPixelSize(R.styleable.ProgressTextView_ptv_captionTextSize, -1)
            if (tvsize != -1)
                tvCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvsize.toFloat())


            // As with sizes, -1 stands for an absent color and leaves the layout's own color in
            // place.
            var clr = attributes.getColor(R.styleable.ProgressTextView_ptv_captionColor, -1)
            if (clr != -1)
                tvCaption.setTextColor(clr)

            clr = attributes.getColor(R.styleable.ProgressTextView_ptv_textColor, -1)
            if (clr != -1)
                tvText.setTextColor(clr)

            clr = attributes.getColor(R.styleable.ProgressTextView_ptv_progressColor, -1)
            if (clr != -1)
                pw.setBarColor(clr)

            // The mode is stored as an enum ordinal, 0 for Text and 1 for Progress; any other
            // value leaves the default Text.
            val pMode = attributes.getInteger(R.styleable.ProgressTextView_ptv_ProgressMode, ProgressType.Text.ordinal)
            if (pMode == ProgressType.Text.ordinal)
                currentProgressType = ProgressType.Text
            else if (pMode == ProgressType.Progress.ordinal)
                currentProgressType = ProgressType.Progress

            // This runs after the mode is read so that autostart shows the indicator for the
            // chosen mode.
            val autoStart = attributes.getBoolean(R.styleable.ProgressTextView_ptv_autoStart, false)
            if (autoStart)
                setLlLoading(true)


            // Without a drawable the whole icon part is hidden; with one, it is set as the icon's
            // background.
            var imgRes = attributes.getResourceId(R.styleable.ProgressTextView_ptv_rightDrawable, -1)
            if (imgRes != -1)
                ivIcon.setBackgroundResource(imgRes)
            else
                llIconPart.visibility = View.GONE

            // getDimension gives a float that is truncated, so 24.6px becomes 24. The params are
            // edited in place before the view is attached.
            var size = attributes.getDimension(R.styleable.ProgressTextView_ptv_rightDrawableSize, -1f)
            if (size != -1f) {
                ivIcon.layoutParams.width = size.toInt()
                ivIcon.layoutParams.height = size.toInt()
            }

            size = attributes.getDimensionPixelOffset(R.styleable.ProgressTextView_ptv_progressSize, -1).toFloat()
            if (size != -1f) {
                pw.barWidth = size.toInt()
            }

            // Reached only if every step above succeeded; on any exception the tree is never added
            // and a short toast appears.
            addView(v)

        } catch (ex:Exception){
            ex.printStackTrace()
            Toast.makeText(context,"error in ptv",Toast.LENGTH_SHORT).show()
        }finally {
            // Recycling in finally returns the typed array even when inflation or an attribute
            // read fails.
            attributes.recycle()
        }


    }

    /**
     * These constructors run the (context, attrs) one, which inflates the layout.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs) {}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs) {}

    /**
     * With null attrs every read returns its default, so the mode stays Text and no icon is shown.
     */
    constructor(context: Context) : this(context, null) {}

    fun setTvCaption(caption: String) {
        tvCaption.text = caption
    }

    fun setText(text: String) {
        this.tvText.text = text
    }

    /**
     * Passing true in Text mode replaces the text with a fixed loading message, while in Progress
     * mode it only shows the wheel. Passing false hides the wheel and clears the text in both
     * modes, so text set before loading is lost.
     */
    fun setLlLoading(isLoading: Boolean) {
        this.isLoading = isLoading
        if (isLoading) {
            if (currentProgressType == ProgressType.Text) {
                tvText.text = "در حال دریافت ..."
                tvText.visibility = View.VISIBLE
            } else if (currentProgressType == ProgressType.Progress) {
                pw.visibility = View.VISIBLE
            }
        } else {
            pw.visibility = View.GONE
            tvText.text=""
        }
    }
}
