/*
 * A compound input field: a LinearLayout that inflates one layout holding a title, an EditText, an
 * icon area and an error line, then configures them from XML attributes while it is being built.
 * Callers read and write the content through text, and toggle an error state with showError and
 * hideError. Those two methods swap the EditText background between two drawables and record the
 * state in isErrorShowing. A nested transformation method displays every character as an asterisk.
 * The views are lateinit and are assigned only inside the inflation try block, so if setup throws
 * before them, touching them later raises an uninitialized-property error.
 */
package com.hj.hjcommon.view.widget.edittext

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R

/**
 * Birer edittext tanim. title, sag drawable eklenebilir
 */

class ErrorableEditText : LinearLayout {

    lateinit var editText: EditText
    internal lateinit var ivIcon: ImageView
    internal lateinit var tvError: TextView
    internal lateinit var tvTitle: TextView
    internal lateinit var llIconPart: LinearLayout

    /**
     * Within this class it changes only in showError and hideError, so it mirrors which background
     * drawable the EditText currently has.
     */
    var isErrorShowing: Boolean = false
        internal set

    /**
     * Reads convert the current Editable to a String; writes replace the whole content through
     * setText.
     */
    var text: String
        get() = editText.text.toString()
        set(text) {
            editText.setText(text)
        }

    internal constructor(context: Context) : this(context, null)


    /**
     * This constructor inflates the layout and assigns the lateinit views; the other constructors
     * run it too.
     */
    internal constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        //attrs'tan custom attribute'larin degerlerini al
        val viewAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
        val layoutAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.LinearLayoutCompat, 0, 0)


        //View.background degeri okunuyor ama kullanilmiyor
        val backgroundResource = viewAttributes.getResourceId(R.styleable.View_android_background, -1)

        // This array is recycled in the finally block, so it is released even when inflation or a
        // lookup throws.
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.ErrorableEditText, 0, 0)

        try {
            //ortak part'in layout'unu al
            val view = LayoutInflater.from(context).inflate(R.layout.view_errorable_edittext, rootView as ViewGroup, false) as ViewGroup


            //control'u inflate'ten sonra tanimla

            editText = view.findViewById(R.id.editText)
            ivIcon = view.findViewById(R.id.ivIcon)
            tvError = view.findViewById(R.id.tvError)
            tvTitle = view.findViewById(R.id.tvTitle)
            llIconPart = view.findViewById(R.id.llIconPart)


            //title
            val title = attributes.getString(R.styleable.ErrorableEditText_eet_title)
            // A missing or empty title makes the view GONE, so it takes no space in the layout.
            if (title != null && title.length > 0) {
                tvTitle.text = title
            } else {
                tvTitle.visibility = View.GONE
            }


            val text = attributes.getString(R.styleable.ErrorableEditText_eet_text)
            if (text != null) {
                editText.text = SpannableStringBuilder(text)
            }


            val hint = attributes.getString(R.styleable.ErrorableEditText_eet_hint)
            if (hint != null) {
                editText.hint = hint
            }

            //gravity
            val textGravity = attributes.getInteger(R.styleable.ErrorableEditText_eet_textGravity, Gravity.CENTER)
            // Falls back to Gravity.CENTER when eet_textGravity is absent from the XML.
            editText.gravity = textGravity


            //max length
            val maxLength = attributes.getInteger(R.styleable.ErrorableEditText_eet_maxLength, -1)
            // -1 marks an absent limit; otherwise the filter array is replaced by a single
            // LengthFilter, so with 11, typed or pasted input stops at 11 characters.
            if (maxLength != -1) {
                val fArray = arrayOfNulls<InputFilter>(1)
                fArray[0] = InputFilter.LengthFilter(maxLength)
                editText.filters = fArray
            }


            //text size
            val textSize = attributes.getDimensionPixelSize(R.styleable.ErrorableEditText_eet_textSize, -1).toFloat()
            // getDimensionPixelSize has already converted to pixels, so the size is applied as
            // COMPLEX_UNIT_PX; for example 16sp at a scale of 2 arrives as 32 and is set as 32 px,
            // not scaled again.
            if (textSize != -1f) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }


            //input type
            val inputType = attributes.getInteger(R.styleable.ErrorableEditText_eet_inputType, -1)
            if (inputType != -1) {
                editText.inputType = inputType
            }


            //right drawable
            val rightDrawable = attributes.getResourceId(R.styleable.ErrorableEditText_eet_rightDrawable, -1)
            // Without a drawable the whole icon container is hidden, not just the image.
            if (rightDrawable != -1) {
                ivIcon.setBackgroundResource(rightDrawable)
            } else {
                llIconPart.visibility = View.GONE
            }

            //right drawable size
            val rightDrawableSize = attributes.getDimension(R.styleable.ErrorableEditText_eet_rightDrawableSize, -1f)
            if (rightDrawableSize != -1f) {
                // The float dimension is truncated to whole pixels and used for both sides, so the
                // icon is square; this needs the layoutParams set on ivIcon by the inflated
                // layout.
                val size = rightDrawableSize.toInt()
                ivIcon.layoutParams.width = size
                ivIcon.layoutParams.height = size
            }

            // The layout was inflated with attachToRoot false, so it becomes this view's child
            // only here.
            addView(view)
        } catch (e: Exception) {
            e.printStackTrace()
            // Setup failures are printed and shown as a short toast instead of propagating, which
            // leaves the field without its inner layout.
            Toast.makeText(context, "error in eet", Toast.LENGTH_SHORT).show()
        } finally {
            attributes.recycle()
        }

    }

    /**
     * defStyleAttr is not passed on; this and the four-argument form both run the two-argument
     * setup.
     */
    internal constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    internal constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }


    /**
     * The error line fades in from 0.1 alpha over 600 ms while the field fades from 0.4 over 300
     * ms; focus then moves to the field.
     */
    fun showError(text: String) {

        val fadeInAnim = AlphaAnimation(0.4f, 1.0f)
        fadeInAnim.duration = 300
        val fadeInBlinkAnim = AlphaAnimation(0.1f, 1.0f)
        fadeInBlinkAnim.duration = 600

        tvError.visibility = View.VISIBLE
        tvError.text = text
        tvError.startAnimation(fadeInBlinkAnim)

        editText.setBackgroundResource(R.drawable.hjcu_rounded_error_bg)
        editText.startAnimation(fadeInAnim)
        editText.requestFocus()
        isErrorShowing = true
    }


    /**
     * Clears the message and restores the white background; the error line becomes GONE, so it
     * leaves no empty gap.
     */
    fun hideError() {
        tvError.visibility = View.GONE
        tvError.text = ""
        editText.setBackgroundResource(R.drawable.hjcu_rounded_white_bg)
        isErrorShowing = false
    }


    class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return PasswordCharSequence(source)
        }

        /**
         * Its length equals the source length, so cursor and selection offsets match the real
         * text.
         */
        private class PasswordCharSequence(private val mSource: CharSequence) : CharSequence {
            override val length: Int
                get() = mSource.length

            override fun get(index: Int): Char {
                // Every index yields '*', whatever the source character is.
                return '*'
            }

            override fun subSequence(startIndex: Int, endIndex: Int): CharSequence {
                // Returns the source's own characters rather than asterisks.
                return mSource.subSequence(startIndex, endIndex)
            }
        }
    }
}
