/*
 * A LinearLayout that inflates a child layout with a caption, a main text, an error line and an
 * optional right-hand icon, then fills those children from its custom attributes in the
 * two-argument constructor. After that, the text and caption properties read and write the child
 * TextViews directly. showError and hideError switch the error line on and off and keep
 * isErrorShowing in step with it. The lateinit children are bound only while inflation runs, so
 * every accessor relies on the constructor having got that far.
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
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R

/**
 * The two-argument constructor inflates the children; the other constructors run it too.
 */
class CaptionableTextView : LinearLayout {

    internal lateinit var ivIcon: ImageView
    internal lateinit var tvCaption: TextView
    lateinit var tvText: TextView
    internal lateinit var tvError: TextView
    internal lateinit var llIconPart: LinearLayout
    /**
     * True between a showError call and the next hideError call, matching tvError being VISIBLE.
     */
    internal var isErrorShowing: Boolean = false

    /**
     * Reads go through CharSequence.toString, so any styling spans on the shown text are not
     * returned.
     */
    var text: String
        get() = tvText.text.toString()
        set(text) {
            tvText.text = text
        }
    var caption: String
        get() = tvCaption.text.toString()
        set(caption) {
            tvCaption.text = caption
        }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val viewAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
        val layoutAttrs = context.theme.obtainStyledAttributes(attrs, R.styleable.LinearLayoutCompat, 0, 0)
        val backId = viewAttrs.getResourceId(R.styleable.View_android_background, -1)
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CaptionableTextView, 0, 0)
        try {
            // Inflated without attaching; the finished tree is added by addView at the end of the
            // try block, only after every attribute has been applied.
            val llRoot = LayoutInflater.from(context).inflate(R.layout.view_captionable_textview, rootView as ViewGroup, false) as ViewGroup
            val llBase = llRoot.findViewById<LinearLayout>(R.id.llBase)
            ivIcon = llRoot.findViewById(R.id.ivIcon)
            tvCaption = llRoot.findViewById(R.id.tvCaption)
            tvText = llRoot.findViewById(R.id.tvText)
            tvError = llRoot.findViewById(R.id.tvError)
            llIconPart = llRoot.findViewById(R.id.llIconPart)
            val captionText = attributes.getString(R.styleable.CaptionableTextView_ctv_caption)
            // An absent or empty caption leaves whatever text the layout itself defines.
            if (captionText != null) {
                if (captionText.isNotEmpty()) {
                    tvCaption.text = captionText
                }
            }
            val infoText = attributes.getString(R.styleable.CaptionableTextView_ctv_text)
            if (infoText != null) {
                if (infoText.isNotEmpty()) {
                    tvText.text = infoText
                }
            }

            // Without the attribute, the container and both texts are centred; one value drives
            // all three.
            val textGravity = attributes.getInteger(R.styleable.CaptionableTextView_ctv_textGravity, Gravity.CENTER)
            llBase.gravity = textGravity
            tvText.gravity = textGravity
            tvCaption.gravity = textGravity

            // A value of -1 means the attribute was not set. The size is already in pixels, so
            // COMPLEX_UNIT_PX stops it being scaled again; 16dp at density 2 arrives as 32.
            var textSize = attributes.getDimensionPixelSize(R.styleable.CaptionableTextView_ctv_textSize, -1).toFloat()

            if (textSize != -1f) {
                tvText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }
            textSize = attributes.getDimensionPixelSize(R.styleable.CaptionableTextView_ctv_captionTextSize, -1).toFloat()
            if (textSize != -1f) {
                tvCaption.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }


            // -1 marks an unset colour, in which case the layout's own colour stays.
            var textColor = attributes.getColor(R.styleable.CaptionableTextView_ctv_captionColor, -1)
            if (textColor != -1) {
                tvCaption.setTextColor(textColor)
            }
            textColor = attributes.getColor(R.styleable.CaptionableTextView_ctv_textColor, -1)
            if (textColor != -1) {
                tvText.setTextColor(textColor)
            }


            val rightDrawable = attributes.getResourceId(R.styleable.CaptionableTextView_ctv_rightDrawable, -1)

            // With no drawable, the whole icon part is GONE, so it takes no space in the row.
            if (rightDrawable != -1) {
                ivIcon.setBackgroundResource(rightDrawable)
            } else {
                llIconPart.visibility = View.GONE
            }
            // A float pixel size is truncated for a square icon; 24.7 becomes 24 for both width
            // and height.
            val imageSize = attributes.getDimension(R.styleable.CaptionableTextView_ctv_rightDrawableSize, -1f)
            if (imageSize != -1f) {
                ivIcon.layoutParams.width = imageSize.toInt()
                ivIcon.layoutParams.height = imageSize.toInt()
            }
            addView(llRoot)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "error in eet", Toast.LENGTH_SHORT).show()
        } finally {
            attributes.recycle()
        }
    }

    /**
     * defStyleAttr and defStyleRes are dropped; both longer constructors just run the two-argument
     * one.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs)


    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    fun showError(text: String) {
        val alphaAnimation = AlphaAnimation(0.4f, 1f)
        alphaAnimation.setDuration(300)
        // Each call restarts a 600 ms fade of the error text from 10% to full opacity.
        val animation = AlphaAnimation(0.1f, 1.0f)
        animation.duration = 600
        tvError.visibility = View.VISIBLE
        tvError.text = text
        tvError.startAnimation(animation)
        isErrorShowing = true
    }

    fun hideError() {
        tvError.visibility = View.GONE
        // Clearing the text and the flag returns the view to the state it had before showError.
        tvError.text = ""
        isErrorShowing = false
    }
}
