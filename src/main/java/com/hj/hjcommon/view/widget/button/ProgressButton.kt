/*
 * Builds a button-like container by inflating a layout that holds a text, an optional right-side
 * image and a loading overlay with a ProgressWheel, then styles those children from the pb_
 * attributes. The constructor taking attrs does all setup, and the other constructors delegate to
 * it. Loading state is a flag kept in step with the overlay's visibility by setLoading and read
 * back by isLoading. When pb_autoStart is set, setLoading(true) runs during construction, after
 * the child views are bound.
 */
package com.hj.hjcommon.view.widget.button

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R
import com.hj.hjcommon.view.widget.progress.ProgressWheel

/**
 * 可以自动loading进度按钮
 * 添加自定义属性pb_autoStart,如果设置了该属性，，初始化的时候会开始加载
 * @see [setLoading]
 */
class ProgressButton : LinearLayout {
    /**
     * These lateinit views are bound only inside the constructor's try block; if inflation fails
     * they stay unset, and setLoading would then throw UninitializedPropertyAccessException.
     */
    protected lateinit var textView: TextView
    protected lateinit var imageView: ImageView
    protected lateinit var llLoading: LinearLayout
    protected lateinit var flButton: FrameLayout
    protected lateinit var pw: ProgressWheel

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.theme.obtainStyledAttributes(
                attrs, R.styleable.View, 0, 0)
        val layoutAttribute = context.theme.obtainStyledAttributes(
                attrs, R.styleable.LinearLayoutCompat, 0, 0)
        val backgroundResId = typedArray.getResourceId(
                R.styleable.View_android_background, -1)

        //获取自定义属性和默认值
        val a = context.theme
                .obtainStyledAttributes(attrs, R.styleable.ProgressButton, 0, 0)


        try {
            //加载View
            val inflater = LayoutInflater.from(context)
            // Inflated with attachToRoot false, so the tree is configured first and added
            // explicitly by addView at the end of the try block.
            val inflate = inflater.inflate(R.layout.view_progress_button, rootView as ViewGroup, false) as ViewGroup
            textView = inflate.findViewById(R.id.textView)
            imageView = inflate.findViewById(R.id.iv)
            llLoading = inflate.findViewById(R.id.llLoading)
            flButton = inflate.findViewById(R.id.flButton)
            flButton = inflate.findViewById(R.id.flButton)
            pw = inflate.findViewById(R.id.pw)

            //textView相关
            val text = a.getString(R.styleable.ProgressButton_pb_text)
            textView.setText(text)
            // -1 marks an absent attribute; the value is already in pixels, so COMPLEX_UNIT_PX
            // keeps it from being scaled again (16dp at density 2 gives 32px).
            val textSizeValue = a.getDimensionPixelSize(R.styleable.ProgressButton_pb_textSize, -1)
            if (textSizeValue != -1) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeValue.toFloat())
            }
            // The color is read as a string and parsed, so it must be a form such as "#RRGGBB"; an
            // unparsable value throws and is caught below, while null or empty leaves the default
            // color.
            val textColor = a.getString(R.styleable.ProgressButton_pb_textColor)
            if (textColor != null && textColor != "") {
                textView.setTextColor(Color.parseColor(textColor))
            }

            // The same drawable goes on both the button and the loading overlay, so the overlay
            // matches the button when shown.
            val backgroundDrawable = a.getDrawable(R.styleable.ProgressButton_pb_background)
            if (backgroundDrawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    flButton.background = backgroundDrawable
                    llLoading.background = backgroundDrawable
                } else {
                    flButton.setBackgroundDrawable(backgroundDrawable)
                    llLoading.setBackgroundDrawable(backgroundDrawable)
                }
            }

            // The image is applied as a background rather than a source; without the attribute the
            // image view is hidden.
            val rightResId = a.getResourceId(R.styleable.ProgressButton_pb_rightDrawable, -1)
            if (rightResId != -1)
                imageView.setBackgroundResource(rightResId)
            else
                imageView.visibility = GONE
            // The size is truncated to an int and used for both width and height, giving a square
            // image (24.7px becomes 24x24).
            val rightSize = a.getDimension(R.styleable.ProgressButton_pb_rightDrawableSize, -1f)
            if (rightSize != -1f) {
                val rightSizeInt = rightSize.toInt()
                imageView.layoutParams.width = rightSizeInt
                imageView.layoutParams.height = rightSizeInt
            }
            val progressSize = a.getDimensionPixelOffset(R.styleable.ProgressButton_pb_progressSize, -1)
            if (progressSize != -1) {
                pw.barWidth = progressSize
            }
            val progressColor = a.getColor(R.styleable.ProgressButton_pb_progressColor, -1)
            if (progressColor != -1) {
                pw.setBarColor(progressColor)
            }

            // Runs before addView, which works because all views are already bound.
            if (a.getBoolean(R.styleable.ProgressButton_pb_autoStart, false)) {
                setLoading(true)
            }
            addView(inflate)
        } catch (e: Exception) {
            // Any setup failure logs the stack trace and shows a short toast, and the inflated
            // view is not added.
            e.printStackTrace()
            Toast.makeText(context, "error in pb", Toast.LENGTH_SHORT).show()
        } finally {
            a.recycle()
        }
    }

    /**
     * Delegates to the two-argument constructor, so the style arguments are not used.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : this(context, attrs)

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs)

    /**
     * 是否正在加载
     */
    internal var loading = false

    /**
     * The flag and the overlay visibility stay in step only when changed through this method.
     */
    fun setLoading(loading: Boolean) {
        this.loading = loading
        if (loading)
            llLoading.visibility = View.VISIBLE
        else
            llLoading.visibility = View.GONE
    }

    /**
     * Returns the stored flag, not the overlay's current visibility.
     */
    fun isLoading(): Boolean {
        return loading
    }
}
