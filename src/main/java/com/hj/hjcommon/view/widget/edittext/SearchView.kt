/*
 * Builds a search box from an inflated layout holding an EditText and an ImageView, set up from
 * the SearchView styleable attributes. Searches reach the SearchListener three ways: a delayed
 * call once the text stops changing, the keyboard's search action, and a tap on the icon. Each
 * view owns its own Handler and pending Runnable, while the delay in milliseconds is shared by all
 * instances through the companion object. Whenever no listener is set, each of these triggers
 * shows a toast instead of searching.
 */
package com.hj.hjcommon.view.widget.edittext

import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import com.hj.hjcommon.R
import com.hj.hjcommon.interfaces.SearchListener
import com.hj.hjcommon.view.toast.ToastUtil

class SearchView : LinearLayout {

    /**
     * When null, every search trigger shows a toast and returns without searching.
     */
    internal var searchListener: SearchListener? = null
    /**
     * Stays unset until the first text change, so the first removeCallbacks call throws and is
     * caught in afterTextChanged.
     */
    internal lateinit var search_runnable: Runnable
    /**
     * The no-argument Handler binds to the looper of the thread that builds the view, normally the
     * main thread, so onSearch runs there.
     */
    internal val search_handler = Handler()

    lateinit var editText: EditText
    internal lateinit var imageView: ImageView

    var text: String
        get() = editText.text.toString()
        set(text) {
            // Setting text fires the TextWatcher, so it also schedules a delayed search.
            editText.setText(text)
        }

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // results of these two calls are not used
        context.theme.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
        context.theme.obtainStyledAttributes(attrs, R.styleable.LinearLayoutCompat, 0, 0)
        val array = context.theme.obtainStyledAttributes(attrs, R.styleable.SearchView, 0, 0)

        try {
            // With no parent yet, rootView is this view itself, so the inflater builds layout
            // params for it without attaching; addView attaches it at the end.
            val view = LayoutInflater.from(context).inflate(R.layout.view_searchview, rootView as ViewGroup, false) as ViewGroup

            editText = view.findViewById(R.id.editText)
            imageView = view.findViewById(R.id.imageView)

            var temp: String?
            var tempInt: Int?
            var tempFloat: Float?
            var tempResId: Int?

            //hint
            temp = array.getString(R.styleable.SearchView_sv_hint)
            if (temp != null) {
                editText.hint = temp
            }

            //gravity
            tempInt = array.getInteger(R.styleable.SearchView_sv_textGravity, Gravity.CENTER)
            editText.gravity = tempInt

            //搜索监听，search_interval 毫秒没有输入直接搜索
            editText.addTextChangedListener(object : TextWatcher {

                override fun afterTextChanged(s: Editable) {
                   if (searchListener == null) {
                        ToastUtil.showToast(context, "listener not added to search view")
                        return
                    }

                    try {
                        // Cancels the search from the previous keystroke. For example, with
                        // search_interval 1200, edits at uptime 0 and 500 leave only the run at
                        // 1700, which sends the full text once.
                        search_handler.removeCallbacks(search_runnable)
                    } catch (e: Exception) {

                    }

                    // The runnable is posted twice for the same time; the first run removes the
                    // other, so onSearch runs once.
                    search_runnable = Runnable {
                        search_handler.removeCallbacks(search_runnable)
                        // Reads the text when the runnable runs, not when it was scheduled.
                        searchListener!!.onSearch(editText.text.toString())
                    }
                    search_handler.postAtTime(search_runnable, SystemClock.uptimeMillis() + search_interval)
                    search_handler.postDelayed(search_runnable, search_interval.toLong())
                }

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                }
            })



            //search when enter
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only IME_ACTION_SEARCH is consumed, even with no listener; other actions
                    // return false so the default editor handling still runs.
                    if (searchListener == null) {
                        ToastUtil.showToast(context, "listener not added to search view")
                        return@setOnEditorActionListener true
                    }
                    searchListener!!.onSearch(editText.text.toString())

                    return@setOnEditorActionListener true
                }
                false
            }

            //texlength
            tempInt = array.getInteger(R.styleable.SearchView_sv_maxLength, -1)
            // -1 means the attribute is absent. Otherwise, for example, 20 installs a single
            // LengthFilter(20), replacing any filters the layout set.
            if (tempInt != -1) {
                val filters = arrayOfNulls<InputFilter>(1)
                filters[0] = InputFilter.LengthFilter(tempInt)
                editText.filters = filters
            }

            //textsize
            tempFloat = array.getDimensionPixelSize(R.styleable.SearchView_sv_textSize, -1).toFloat()
            // The attribute is already converted to pixels (16sp at density 2 gives 32), so
            // COMPLEX_UNIT_PX keeps it from being scaled again.
            if (tempFloat != -1f) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tempFloat)
            }

            //inputType
            tempInt = array.getInteger(R.styleable.SearchView_sv_inputType, -1)
            if (tempInt != -1) {
                // The raw attribute integer is used as InputType flags unchanged.
                editText.inputType = tempInt
            }

            //imageview backgroud
            tempResId = array.getResourceId(R.styleable.SearchView_sv_rightDrawable, -1)
            if (tempResId != -1) {
                imageView.setBackgroundResource(tempResId)
            }

            //图标的宽高
            tempFloat = array.getDimension(R.styleable.SearchView_sv_rightDrawableSize, -1f)
            if (tempFloat != -1f) {
                // The size is truncated to whole pixels and used for both sides, for example 24dp
                // at density 3 gives a 72 by 72 icon; this edits the params the inflated layout
                // gave the icon.
                tempInt = tempFloat!!.toInt()
                imageView.layoutParams.width = tempInt!!
                imageView.layoutParams.height = tempInt
            }


            //点击图标搜索监听
            imageView.setOnClickListener {
                if (searchListener == null) {
                    ToastUtil.showToast(context, "listener not added to search view")
                    return@setOnClickListener
                }
                searchListener!!.onSearch(editText.text.toString())
            }

            addView(view)

        } catch (e: Exception) {
            // Any setup error is reported by a toast, and the children may be only partly
            // configured or not added.
            e.printStackTrace()
            Toast.makeText(context, "error in sv", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs on success or failure so the TypedArray is always returned.
            array.recycle()
        }
    }


    /**
     * Like the one-argument constructor, this runs the two-argument one, which inflates the
     * children.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs)

    /**
     * Calls the two-argument constructor, so defStyleAttr and defStyleRes never reach the
     * superclass.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs)


    /**
     * Shows every character as an asterisk while keeping the source length, so the cursor and
     * selection still line up.
     */
    internal class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return PasswordCharSequence(source)
        }

        private class PasswordCharSequence(private val mSource: CharSequence) : CharSequence {
            override val length: Int
                get() = mSource.length

            override fun get(index: Int): Char {
                return '*'
            }

            override fun subSequence(start: Int, end: Int): CharSequence {
                // Hands back the real characters of the source, not asterisks.
                return mSource.subSequence(start, end)
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    fun setSearchListener(searchListener: SearchListener) {
        this.searchListener = searchListener
    }

    companion object {
        /**
         * Delay in milliseconds shared by every SearchView; a change applies to the next search
         * that gets scheduled.
         */
        var search_interval = 1200
    }
}
