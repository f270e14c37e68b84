/*
 * A custom dropdown widget: a row shows the chosen item's text, and tapping that row opens a
 * focusable popup holding a list and an optional search box. Items come in through setItems, which
 * fills the adapter with a copy, keeps the full list in popupItems, sizes the list and selects the
 * first item. A tap in the popup maps the clicked item, which may come from a filtered list, back
 * to its index in the full list. Each edit in the search box reruns the adapter's filter, and the
 * keyboard's search action also resizes the list to at most six rows. Separate calls switch a
 * progress wheel, a retry icon and an error label, and pressing retry goes back to loading before
 * it calls the try-again listener.
 */
package com.hj.hjcommon.view.widget.spinner

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.view.animation.RotateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R
import com.hj.hjcommon.interfaces.SpinnerItemClickListener
import com.hj.hjcommon.interfaces.SpinnerTryAgainListener
import com.hj.hjcommon.models.SpinnerItemModel
import com.hj.hjcommon.view.widget.adapter.SpinnerAdapter
import com.hj.hjcommon.view.widget.listview.ListViewUtils
import com.hj.hjcommon.view.widget.progress.ProgressWheel

/**
 * Inflates a selected-item row plus a popup list of items. The (Context, AttributeSet)
 * constructor builds these views and sets the lateinit fields and tvFirstItem; the other
 * constructors run it too.
 */
class Spinner : LinearLayout {

    /**
     * Called from popup taps and also from setItems with the first item, so it fires once each
     * time a non-empty list is set.
     */
    var spinnerItemClickListener: SpinnerItemClickListener? = null
    /**
     * Index into popupItems, the full list, never into the adapter's filtered rows; setItems
     * resets it to 0.
     */
    var selectedItemPosition: Int = 0
    /**
     * Set by showError and cleared by hideError; nothing else changes it.
     */
    var isErrorShowing: Boolean = false
    /**
     * Called by the retry icon only after setLoading(true) has already shown the progress wheel.
     */
    internal var spinnerTryAgainListener: SpinnerTryAgainListener<*>? = null

    /**
     * Written only by setLoading and read through isLoading().
     */
    internal var isLoading: Boolean = false

    /**
     * Holds the list exactly as passed to setItems, while the adapter gets its own mutable copy
     * that filtering can narrow.
     */
    internal var popupItems: List<SpinnerItemModel> = ArrayList()

    /**
     * Sets the popup list's height to fit a given number of rows.
     */
    internal var listViewUtils: ListViewUtils = ListViewUtils()

    /**
     * Reads or writes the label directly; setting it leaves selectedItemPosition and the listener
     * untouched.
     */
    var text: String
        get() = tvFirstItem!!.text.toString()
        set(text) = tvFirstItem!!.setText(text)

    /**
     * Null when no items have been set. Otherwise the item of popupItems at selectedItemPosition:
     * the one picked, whatever the search box filters now.
     */
    val selectedItem: SpinnerItemModel?
        get() = if (popupItems.size == 0) null else popupItems[selectedItemPosition]

    /**
     * Nullable although the constructor assigns it, which is why setItems checks it before writing
     * the label.
     */
    var tvFirstItem: TextView? = null
    internal lateinit var ivItemIcon: ImageView
    internal lateinit var ivRetry: ImageView
    internal lateinit var ivDownUp: ImageView
    internal lateinit var tvError: TextView
    internal lateinit var tvTitle: TextView
    internal lateinit var pw: ProgressWheel

    internal lateinit var lvPopupItems: ListView
    /**
     * Starts empty in the constructor; setItems replaces its contents.
     */
    internal var adapter: SpinnerAdapter<SpinnerItemModel>? = null
    internal lateinit var etSearch: EditText
    internal lateinit var popupWindow: PopupWindow

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
        context.theme.obtainStyledAttributes(attrs, R.styleable.LinearLayoutCompat, 0, 0)
        typedArray.getResourceId(R.styleable.View_android_background, -1)
        val spinnerAttributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.Spinner, 0, 0)
        try {
            // Inflated with attachToRoot false, so it joins this layout only through addView at
            // the end of the try block.
            val spinnerView = LayoutInflater.from(context).inflate(R.layout.view_spinner, rootView as ViewGroup, false) as ViewGroup
            val rlSelectedItem = spinnerView.findViewById<RelativeLayout>(R.id.rlFirstItem)
            tvFirstItem = spinnerView.findViewById(R.id.tvFirstItem)
            ivItemIcon = spinnerView.findViewById(R.id.ivItemIcon)
            ivRetry = spinnerView.findViewById(R.id.ivRetry)
            ivDownUp = spinnerView.findViewById(R.id.ivDownUp)
            tvError = spinnerView.findViewById(R.id.tvError)
            tvTitle = spinnerView.findViewById(R.id.tvTitle)
            pw = spinnerView.findViewById(R.id.pw)

            // Never added to this layout; it becomes the PopupWindow's content.
            val popupView = LayoutInflater.from(context).inflate(R.layout.view_spinner_dialog, rootView as ViewGroup, false) as ViewGroup
            lvPopupItems = popupView.findViewById(R.id.lv)

            adapter = SpinnerAdapter(getContext(), mutableListOf(), R.layout.view_spinner_dialog_item)
            lvPopupItems.setAdapter(adapter)
            // The label text and the listener both get the clicked adapter item, which may come
            // from a filtered list.
            lvPopupItems.setOnItemClickListener { parent, view, position, id ->
                popupWindow.dismiss()
                val popupItem = lvPopupItems.adapter.getItem(position) as SpinnerItemModel
                // The position in the whole list, not in the filtered one
                selectedItemPosition = popupItems.indexOf(popupItem)
                tvFirstItem!!.text = popupItem.getText()
                if (spinnerItemClickListener != null) {
                    // Gets the adapter position, not selectedItemPosition: with items A, B, C
                    // filtered down to C, tapping row 0 stores 2 but passes 0 here.
                    spinnerItemClickListener!!.onItemClickListener(popupItem, position)
                }
            }
            lvPopupItems.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }

            etSearch = popupView.findViewById(R.id.etSearch)
            // The attribute defaults to false; when it is absent the search box keeps whatever
            // visibility the layout gives it.
            if (spinnerAttributes.getBoolean(R.styleable.Spinner_s_searchable, false)) {
                setSearchable(true)
            }
            // Filters the popup items while the search text changes
            etSearch.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Runs on every change with the raw text, including the empty text left after
                    // clearing the box.
                    adapter?.filter?.filter(s)
                }

                override fun afterTextChanged(s: Editable?) {
                }
            })
            etSearch.setOnEditorActionListener(object : TextView.OnEditorActionListener {

                override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                    // Only the search action is handled; returning false for any other action
                    // leaves it to the default handling.
                    if (adapter != null && actionId == EditorInfo.IME_ACTION_SEARCH) {
                        // An empty box filters with null instead of an empty string.
                        if (etSearch.text.length > 0)
                            adapter!!.filter.filter(etSearch.text.toString())
                        else
                            adapter!!.filter.filter(null)
                        // Caps the height at six rows: 9 matches give 6 rows, 4 matches give 4.
                        listViewUtils.setListViewHeightBasedOnChildren(lvPopupItems, if (adapter!!.count > 6) 6 else adapter!!.count)
                        return true
                    }
                    return false
                }
            })
            // The focusable flag lets the search box inside the popup receive keyboard input.
            popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            popupWindow.setOnDismissListener {
                // Turns the arrow back from 180 to 0 degrees, the reverse of the turn made when
                // the row opens the popup; fillAfter keeps the final angle.
                val rotate = RotateAnimation(180f, 0f, (ivDownUp.width / 2).toFloat(), (ivDownUp.height / 2).toFloat())
                rotate.duration = 200
                rotate.repeatCount = 0
                rotate.fillAfter = true
                rotate.isFillEnabled = true
                ivDownUp.startAnimation(rotate)
            }

            popupWindow.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
            // Together with the background set above, this lets a tap outside the popup dismiss
            // it.
            popupWindow.isOutsideTouchable = true
            popupWindow.isFocusable = true
            ivRetry.setOnClickListener {
                setLoading(true)
                spinnerTryAgainListener?.onPressTryAgain()
            }
            rlSelectedItem.setOnClickListener {
                // With no items the row ignores taps, so the arrow never turns and no popup opens.
                if (popupItems.size > 0) {

                    val rotate = RotateAnimation(0f, 180f, (ivDownUp.width / 2).toFloat(), (ivDownUp.height / 2).toFloat())
                    rotate.duration = 200
                    rotate.repeatCount = 0
                    rotate.fillAfter = true
                    rotate.isFillEnabled = true
                    ivDownUp.startAnimation(rotate)

                    val location = IntArray(2)
                    it.getLocationInWindow(location)
                    val scale = resources.displayMetrics
                    // Converts 190dp to pixels with rounding: at density 2.0 this gives 380.5,
                    // truncated to 380.
                    val dropDownHeight = (190 * scale.density + 0.5f).toInt()
                    // The test uses the row's top edge: with a 1920px display and the row at y
                    // 1700, the 220px left is under 380, so the popup is centred instead of
                    // dropped down.
                    if (scale.heightPixels - location[1] > dropDownHeight) {
                        popupWindow.showAsDropDown(it)
                    } else {
                        popupWindow.showAtLocation(it, Gravity.CENTER, 0, 0)
                    }
                }
            }

            // The title shows only for a non-empty s_title; a missing or empty one hides the view.
            if (null != spinnerAttributes.getString(R.styleable.Spinner_s_title) && spinnerAttributes.getString(R.styleable.Spinner_s_title)!!.length > 0) {
                tvTitle.text = spinnerAttributes.getString(R.styleable.Spinner_s_title)
            } else {
                tvTitle.visibility = View.GONE
            }
            val background: Drawable?
            background = spinnerAttributes.getDrawable(R.styleable.Spinner_s_selectedItemBackground)
            if (background != null) {
                // setBackground exists from API 16, so older versions use the deprecated
                // setBackgroundDrawable.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    rlSelectedItem.background = background
                } else {
                    rlSelectedItem.setBackgroundDrawable(background);
                }
            }

            val hint = spinnerAttributes.getString(R.styleable.Spinner_s_hint)
            if (null != hint) {
                tvFirstItem!!.hint = hint
            }

            // Defaults to centred text when s_textGravity is absent.
            val textGravity = spinnerAttributes.getInteger(R.styleable.Spinner_s_textGravity, Gravity.CENTER)
            tvFirstItem!!.gravity = textGravity

            // -1 marks an absent attribute; when set, the length filter replaces any filters the
            // label already had.
            val maxLength = spinnerAttributes.getInteger(R.styleable.Spinner_s_maxLength, -1)
            if (maxLength != -1) {
                tvFirstItem!!.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
            }

            // Read in pixels and applied with COMPLEX_UNIT_PX, so no further scaling happens.
            val textSize = spinnerAttributes.getDimensionPixelSize(R.styleable.Spinner_s_textSize, -1).toFloat()
            if (textSize != -1f) {
                tvFirstItem!!.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
            }

            val inputType = spinnerAttributes.getInteger(R.styleable.Spinner_s_inputType, -1)
            if (inputType != -1) {
                tvFirstItem!!.inputType = inputType
            }
            // The drawable is used as the icon's background; without it the icon is hidden
            // entirely.
            val rightDrawableRes = spinnerAttributes.getResourceId(R.styleable.Spinner_s_rightDrawable, -1)
            if (rightDrawableRes != -1) {
                ivItemIcon.setBackgroundResource(rightDrawableRes)
            } else {
                ivItemIcon.visibility = View.GONE
            }

            val rightDrawableSize = spinnerAttributes.getDimension(R.styleable.Spinner_s_rightDrawableSize, -1f)
            if (rightDrawableSize != -1f) {
                // One size serves as both width and height, truncated to whole pixels.
                ivItemIcon.layoutParams.width = rightDrawableSize.toInt()
                ivItemIcon.layoutParams.height = rightDrawableSize.toInt()
            }

            addView(spinnerView)
        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(context, "error in spi", Toast.LENGTH_SHORT).show()
        } finally {
            // Runs on success and failure alike, and only for the Spinner attribute array.
            spinnerAttributes.recycle()
        }
    }

    /**
     * defStyleAttr is dropped; this delegates to the two-argument constructor, so styling comes
     * only from attrs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs) {}

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs) {

    }

    /**
     * Fades the error label in from 0.1 over 600ms and the field from 0.4 over 300ms, swaps in the
     * error background and moves focus to the field.
     */
    fun showError(text: String) {
        val fieldFadeIn = AlphaAnimation(0.4f, 1.0f)
        fieldFadeIn.duration = 300
        val errorFadeIn = AlphaAnimation(0.1f, 1.0f)
        errorFadeIn.duration = 600
        tvError.visibility = View.VISIBLE
        tvError.text = text
        tvError.startAnimation(errorFadeIn)
        tvFirstItem!!.setBackgroundResource(R.drawable.hjcu_rounded_error_bg)
        tvFirstItem!!.startAnimation(fieldFadeIn)
        tvFirstItem!!.requestFocus()
        isErrorShowing = true
    }

    /**
     * Restores the white background at once, with no animation, and empties the error text.
     */
    fun hideError() {
        tvError.visibility = View.GONE
        tvError.text = ""
        tvFirstItem!!.setBackgroundResource(R.drawable.hjcu_rounded_white_bg)
        isErrorShowing = false
    }

    /**
     * An empty list is ignored completely, so the previous items, selection and label stay as they
     * were.
     */
    fun setItems(items: List<SpinnerItemModel>) {
        if (items.size > 0) {
            adapter!!.setItems(items.toMutableList())
            this.popupItems = items
            AnimationUtils.loadAnimation(getContext(), R.anim.spinner_item)

            // Always asks for six rows, whatever the item count.
            listViewUtils.setListViewHeightBasedOnChildren(lvPopupItems, 6)

            if (tvFirstItem != null) {
                selectedItemPosition = 0
                tvFirstItem!!.text = this.popupItems[0].getText()
            }
            // Reports the first item as if it had been tapped, with position 0, even though no
            // user tap happened.
            spinnerItemClickListener?.onItemClickListener(this.popupItems[0], 0)
        }
    }

    fun setSpinnerTryAgainListener(spinnerTryAgainListener: SpinnerTryAgainListener<SpinnerItemModel>) {
        this.spinnerTryAgainListener = spinnerTryAgainListener
    }

    /**
     * Only changes the search box's visibility; any filter already applied to the adapter stays in
     * force.
     */
    fun setSearchable(searchable: Boolean) {
        if (searchable) {
            etSearch.visibility = View.VISIBLE
        } else {
            etSearch.visibility = View.GONE
        }
    }

    /**
     * Always hides the retry icon, whichever state is requested.
     */
    fun setLoading(loading: Boolean) {
        ivRetry.visibility = View.GONE
        isLoading = loading
        if (loading)
            pw.visibility = View.VISIBLE
        else
            pw.visibility = View.GONE
    }

    fun isLoading(): Boolean {
        return isLoading
    }

    /**
     * The order matters: setLoading(false) hides the retry icon, so it has to be shown again
     * afterwards.
     */
    fun setLoadingFailed() {
        setLoading(false)
        ivRetry.visibility = View.VISIBLE
    }

    /**
     * Masks text by putting a view over the source instead of replacing its characters.
     */
    class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
        override fun getTransformation(source: CharSequence, view: View): CharSequence {
            return PasswordCharSequence(source)
        }

        /**
         * Reports the source's length but returns '*' for every index, so a string of five
         * characters shows as five asterisks.
         */
        private class PasswordCharSequence(private val mSource: CharSequence) : CharSequence {
            override fun get(index: Int): Char {
                return '*' // This is the important part
            }

            override val length: Int
                get() = mSource.length // Return default

            override fun subSequence(start: Int, end: Int): CharSequence {
                return mSource.subSequence(start, end) // Return default
            }
        }
    }
}
