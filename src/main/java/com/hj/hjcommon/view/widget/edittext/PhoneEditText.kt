/*
 * Builds a segmented phone-number input: a LinearLayout that inflates a row of up to three
 * EditText parts and splits an 11-digit number 4-3-4 in Mobile mode or 3-8 in Local mode, with the
 * third part hidden in Local mode. The two-argument constructor reads the layout attributes, sets
 * currentType, and wires a TextWatcher, a key listener and touch listeners onto the parts.
 * Together these cap each part's length, move focus forward when a part fills, move it back when a
 * part empties, and send taps to the first unfilled earlier part. getText and isNumberCorrect join
 * the parts and strip dashes and spaces, and setText splits an 11-character string by currentType.
 * showError and hideError swap the error label and row background and keep isErrorShowing in step.
 */
package com.hj.hjcommon.view.widget.edittext

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R
import com.hj.hjcommon.utils.hardware.simcard.PhoneNumberUtils

/**
 * The inflated layout becomes this view's only child, added near the end of the two-argument
 * constructor. The lateinit fields are assigned only if that constructor gets that far, so reading
 * one after a failed setup throws UninitializedPropertyAccessException.
 */
class PhoneEditText : LinearLayout {


    /**
     * Used only by etPart1's watcher, which asks it for an operator once four digits are typed, to
     * choose the logo in ivOperator.
     */
    internal var phoneNumberUtils: PhoneNumberUtils = PhoneNumberUtils()

    /**
     * The ordinals matter: Mobile is 0 and Local is 1, and the integer attribute pet_phone_type is
     * compared against them. Reordering the constants swaps which attribute value picks which
     * mode.
     */
    enum class PhoneType {
        Mobile,
        Local;

    }

    /**
     * Every watcher, listener, getter and setter branches on this value. An attribute value
     * matching neither ordinal leaves Mobile here but skips the Mobile hints and touch listeners.
     */
    internal var currentType: PhoneType = PhoneType.Mobile

    internal lateinit var clipBoard: ClipboardManager

    /**
     * The row whose gravity comes from pet_textGravity and whose background showError and
     * hideError swap.
     */
    internal lateinit var ll: LinearLayout
    internal lateinit var tvError: TextView
    internal lateinit var tvTitle: TextView
    internal lateinit var tvHint: TextView
    /**
     * Hidden when no pet_rightDrawable is given; ivIcon inside it gets that drawable and the
     * one-time spin.
     */
    internal lateinit var llIconPart: LinearLayout
    internal lateinit var ivIcon: ImageView
    /**
     * Its background is set only when a recognised operator is found, so it keeps the last logo
     * until another match.
     */
    internal lateinit var ivOperator: ImageView
    /**
     * Part lengths are 4, 3 and 4 in Mobile mode and 3 and 8 in Local mode, where etPart3 stays
     * hidden and empty.
     */
    internal lateinit var etPart1: EditText
    internal lateinit var etPart2: EditText
    internal lateinit var etPart3: EditText

    /**
     * Chains with null attrs, so every attribute takes its default: type 0 (Mobile), centre
     * gravity, fields enabled, no title and no icon.
     */
    constructor(context: Context) : this(context, null)

    /**
     * This constructor inflates the layout and assigns the view fields and listeners; the other
     * constructors run it too.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val viewAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.View, 0, 0)
        context.theme.obtainStyledAttributes(attrs, R.styleable.LinearLayoutCompat, 0, 0)
        viewAttributes.getResourceId(R.styleable.View_android_background, -1)

        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false and added by addView only after all setup succeeds. If
        // an exception is thrown first, the view is never added.
        val v = inflater.inflate(R.layout.view_phone_edittext, rootView as ViewGroup, false) as ViewGroup
        clipBoard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // retrieve the attribute values

        val attributes = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.PhoneEditText,
                0, 0)
        // Any exception during lookup or configuration is printed and reported with a short toast.
        // The finally block recycles the TypedArray either way.
        try {
            //find the views

            ll = v.findViewById(R.id.ll)
            tvError = v.findViewById(R.id.tvError)
            tvTitle = v.findViewById(R.id.tvTitle)
            tvHint = v.findViewById(R.id.tvHint)
            llIconPart = v.findViewById(R.id.llIconPart)
            ivIcon = v.findViewById(R.id.ivIcon)
            ivOperator = v.findViewById(R.id.ivOperator)
            etPart1 = v.findViewById(R.id.etPart1)
            etPart2 = v.findViewById(R.id.etPart2)
            etPart3 = v.findViewById(R.id.etPart3)
            // Each part gets its own watcher holding that part, so afterTextChanged can tell by
            // view id which part changed.
            etPart1.addTextChangedListener(GenericTextWatcher(etPart1))
            etPart2.addTextChangedListener(GenericTextWatcher(etPart2))
            etPart3.addTextChangedListener(GenericTextWatcher(etPart3))



            // on delete at the start of a part, move focus back to the previous part
            val onKeyListener = object : View.OnKeyListener {
                // Returns false, so the EditText still handles the delete itself and this only
                // moves focus. Only the key code is checked, not the action, so both the press and
                // release of the key reach this code.
                override fun onKey(view: View, keyCode: Int, keyevent: KeyEvent): Boolean {
                    if (keyevent.keyCode == KeyEvent.KEYCODE_DEL) {
                        if (currentType == PhoneType.Mobile) {

                            if (view.id == R.id.etPart1) {

                            } else if (view.id == R.id.etPart2) {

                                // Example: etPart1 holds "0912" and the caret sits at the start of
                                // etPart2. Delete moves focus to etPart1 and selects the "2", so
                                // the next keystroke replaces or removes it.
                                if (etPart2.text.length == 0 || etPart2.selectionStart == 0) {
                                    etPart1.requestFocus()
                                    // The last digit is selected only when the earlier part is
                                    // full; otherwise focus moves and the caret stays where the
                                    // framework puts it.
                                    if (etPart1.text.length == 4) {
                                        etPart1.setSelection(etPart1.text.length - 1, etPart1.text.length)
                                    }

                                }
                            } else if (view.id == R.id.etPart3) {

                                // The same back-step from the third part to the second, selecting
                                // the last digit when etPart2 holds its full three.
                                if (etPart3.text.length == 0 || etPart3.selectionStart == 0) {
                                    etPart2.requestFocus()
                                    if (etPart2.text.length == 3) {
                                        etPart2.setSelection(etPart2.text.length - 1, etPart2.text.length)
                                    }

                                }
                            }
                        } else if (currentType == PhoneType.Local) {

                            // etPart1 has no earlier part, so a delete there is left entirely to
                            // the EditText.
                            if (view.id == R.id.etPart1) {

                            } else if (view.id == R.id.etPart2) {

                                if (etPart2.text.length == 0 || etPart2.selectionStart == 0) {
                                    etPart1.requestFocus()
                                    if (etPart1.text.length == 3) {
                                        etPart1.setSelection(etPart1.text.length - 1, etPart1.text.length)
                                    }

                                }
                            }
                        }

                    }


                    return false
                }
            }
            etPart1.setOnKeyListener(onKeyListener)
            etPart2.setOnKeyListener(onKeyListener)
            etPart3.setOnKeyListener(onKeyListener)


            // The default of 0 equals Mobile's ordinal, so an unset attribute gives Mobile mode.
            val phoneType = attributes.getInteger(R.styleable.PhoneEditText_pet_phone_type, 0)

            when (phoneType) {
                PhoneType.Mobile.ordinal -> {
                    currentType = PhoneType.Mobile
                    // The dash counts in the hints match the Mobile part lengths of 4, 3 and 4.
                    etPart1.hint = "----"
                    etPart2.hint = "---"
                    etPart3.hint = "----"
                    tvHint.text = "( مثال 09121234567 )"

                    // A tap released on etPart2 while etPart1 has fewer than 4 digits is
                    // redirected. Returning true consumes the touch, so etPart2 does not take
                    // focus. Example: with "091" typed, the tap puts the caret after "091" in
                    // etPart1.
                    etPart2.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            if (event!!.action == MotionEvent.ACTION_UP) {
                                if (etPart1.text.length < 4) {
                                    etPart1.requestFocus()
                                    etPart1.setSelection(etPart1.text.length)
                                    val imm = context
                                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.showSoftInput(etPart2, InputMethodManager.SHOW_IMPLICIT)

                                    return true
                                }
                            }

                            return false
                        }
                    })
                    // The first unfilled earlier part wins: etPart1 if it has under 4 digits,
                    // otherwise etPart2 if it has under 3. When both are full, returning false
                    // lets etPart3 take the tap normally.
                    etPart3.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            if (event!!.action == MotionEvent.ACTION_UP) {
                                if (etPart1.text.length < 4) {
                                    etPart1.requestFocus()
                                    etPart1.setSelection(etPart1.text.length)
                                    val imm = context
                                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.showSoftInput(etPart1, InputMethodManager.SHOW_IMPLICIT)

                                    return true
                                } else if (etPart2.text.length < 3) {
                                    val imm = context
                                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.showSoftInput(etPart2, InputMethodManager.SHOW_IMPLICIT)
                                    etPart2.requestFocus()
                                    return true
                                }
                            }
                            return false
                        }
                    })


                }
                PhoneType.Local.ordinal -> {
                    currentType = PhoneType.Local
                    etPart1.hint = "---"
                    etPart2.hint = "--------"
                    // With etPart3 gone and empty, the three-part joins in getText and
                    // isNumberCorrect yield only part 1 plus part 2.
                    etPart3.setVisibility(View.GONE)
                    tvHint.text = "( مثال 02112345678 )"
                    // The Local counterpart of the Mobile etPart2 redirect, using etPart1's limit
                    // of 3.
                    etPart2.setOnTouchListener(object : View.OnTouchListener {
                        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                            if (event!!.action == MotionEvent.ACTION_UP) {
                                if (etPart1.text.length < 3) {
                                    etPart1.requestFocus()
                                    etPart1.setSelection(etPart1.text.length)
                                    val imm = context
                                            .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                                    imm.showSoftInput(etPart2, InputMethodManager.SHOW_IMPLICIT)

                                    return true
                                }
                            }

                            return false
                        }
                    })

                }

            }


            // -1 marks the size as unset. The size is read in pixels and applied with
            // COMPLEX_UNIT_PX, so it is not scaled again.
            val size = attributes.getDimensionPixelSize(R.styleable.PhoneEditText_pet_textSize, -1)
            if (size != -1) {
                etPart1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size).toFloat())
                etPart2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size).toFloat())
                etPart3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (size).toFloat())
            }


            // A title that is absent or empty hides tvTitle instead of showing blank space.
            val title = attributes.getString(R.styleable.PhoneEditText_pet_title)
            if (title != null && title != "") {
                tvTitle.text = title
            } else {
                tvTitle.setVisibility(View.GONE)
            }
            // The watchers and currentType are already set, so a full prefilled value acts like
            // typing. For example, "0912" in Mobile mode sets the operator logo and moves focus to
            // etPart2.
            val part1 = attributes.getString(R.styleable.PhoneEditText_pet_textPart1)
            if (part1 != null && part1 != "") {
                etPart1.setText(part1)
            }


            // Defaults to Gravity.CENTER and applies to the whole row ll, not to the text inside
            // each part.
            val gravity = attributes.getInteger(R.styleable.PhoneEditText_pet_textGravity, Gravity.CENTER)
            ll.setGravity(gravity)

            // The parts are given InputType.TYPE_NULL rather than disabled, so setText, the
            // listeners and the watchers still apply to them.
            val enabled = attributes.getBoolean(R.styleable.PhoneEditText_pet_enabledFields, true)
            if (!enabled) {
                etPart1.inputType = InputType.TYPE_NULL
                etPart2.inputType = InputType.TYPE_NULL
                etPart3.inputType = InputType.TYPE_NULL
            }

            // White doubles as "unset": a colour explicitly set to white is ignored, and the
            // layout's own text colour stays.
            val color = attributes.getColor(R.styleable.PhoneEditText_pet_textColor, Color.WHITE)
            if (color != Color.WHITE) {
                etPart1.setTextColor(color)
                etPart2.setTextColor(color)
                etPart3.setTextColor(color)
            }

            // The drawable goes on ivIcon's background; with none given, the whole icon area is
            // hidden.
            val rightImage = attributes.getResourceId(R.styleable.PhoneEditText_pet_rightDrawable, -1)
            if (rightImage != -1) {
                ivIcon.setBackgroundResource(rightImage)

            } else {
                llIconPart.setVisibility(View.GONE)
            }
            addView(v)



            //start animation
            val iconRotation = ObjectAnimator.ofFloat(ivIcon, "rotationY", 0.0f, 360f)
            iconRotation.setRepeatCount(0)
            iconRotation.setStartDelay(1000)
            iconRotation.setDuration(2200)
            iconRotation.start()

        } catch (ex: Exception) {
            ex.printStackTrace()
            Toast.makeText(context, "error in cet", Toast.LENGTH_SHORT).show()
        } finally {
            // release the TypedArray so that it can be reused.
            attributes.recycle()
        }

    }

    /**
     * defStyle is not passed on, so styling comes only from attrs.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : this(context, attrs)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs)


    /**
     * All three parts are joined whatever the mode, and "-" and " " are removed. Example: Local
     * "021" + "12345678" + "" gives "02112345678". Length is not checked here; isNumberCorrect
     * does that.
     */
    fun getText(): String {
        var str = "";
        if (currentType == PhoneType.Mobile) {

        } else if (currentType == PhoneType.Local) {
        }
        str = etPart1.text.toString() + etPart2.text.toString() + etPart3.text.toString()
        str = str.replace("-", "")
        str = str.replace(" ", "")
        return str;
    }

    /**
     * Only strings of exactly 11 characters are applied; any other length leaves the parts
     * unchanged, and digits are not checked. Mobile "09121234567" becomes "0912", "123" and
     * "4567"; Local becomes "021" and "12345678". Each setText fires that part's watcher, so focus
     * moves along as parts fill.
     */
    fun setText(text: String) {

        if (text.length == 11) {
            if (currentType == PhoneType.Mobile) {

                etPart1.setText(text.substring(0, 4))
                etPart2.setText(text.substring(4, 7))
                etPart3.setText(text.substring(7, 11))
            } else if (currentType == PhoneType.Local) {

                etPart1.setText(text.substring(0, 3))
                etPart2.setText(text.substring(3, 11))
            }
        }
    }

    /**
     * Uses the same join and stripping as getText. Mobile needs 11 characters starting with "09",
     * and Local needs 11 starting with "0". A 10-digit Mobile entry such as "0912123456" returns
     * false.
     */
    fun isNumberCorrect(): Boolean {
        var str = "";

        str = etPart1.text.toString() + etPart2.text.toString() + etPart3.text.toString()

        str = str.replace("-", "")
        str = str.replace(" ", "")
        if (currentType == PhoneType.Mobile) {

            if (str.length == 11 && str.substring(0, 2).equals("09", true)) {
                return true
            } else {
                return false
            }
        } else if (currentType == PhoneType.Local) {

            if (str.length == 11 && str.substring(0, 1).equals("0", true)) {
                return true
            } else {
                return false
            }

        } else {
            return false
        }

    }

    /**
     * Only afterTextChanged does anything. Any delete it makes on the editable runs
     * afterTextChanged again for the same part, so a trimmed part reaching its limit then runs the
     * "full" branch.
     */
    private inner class GenericTextWatcher(private val view: View) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(editable: Editable) {


            if (currentType == PhoneType.Mobile) {
                if (view.id == R.id.etPart1) {
                    // Four digits in part 1 trigger up to three operator lookups on the same text,
                    // then focus moves to etPart2. If no operator matches, ivOperator keeps its
                    // previous logo.
                    if (editable.length == 4) {
                        if (phoneNumberUtils.retrieveOperator(editable.toString()) == phoneNumberUtils.TYPE_IRANCELL) {
                            ivOperator.setBackgroundResource(R.drawable.hjcu_irancell)
                        } else if (phoneNumberUtils.retrieveOperator(editable.toString()) == phoneNumberUtils.TYPE_MCI) {
                            ivOperator.setBackgroundResource(R.drawable.hjcu_mci)
                        } else if (phoneNumberUtils.retrieveOperator(editable.toString()) == phoneNumberUtils.TYPE_RIGHTEL) {
                            ivOperator.setBackgroundResource(R.drawable.hjcu_rightel)
                        }
                        etPart2.requestFocus()
                    } else if (editable.length > 4) {
                        if (etPart1.selectionStart > 4) {
                            editable.delete(etPart1.selectionStart - 1, etPart1.selectionStart)
                        } else {
                            editable.delete(etPart1.selectionStart, etPart1.selectionStart + 1)
                        }

                    }

                } else if (view.id == R.id.etPart2) {
                    if (editable.length == 3) {
                        etPart3.requestFocus()
                    } else if (editable.length > 3) {
                        if (etPart2.selectionStart > 3) {
                            editable.delete(etPart2.selectionStart - 1, etPart2.selectionStart)
                        } else {
                            editable.delete(etPart2.selectionStart, etPart2.selectionStart + 1)
                        }
                    } else {
                        // Emptying part 2 sends focus back to part 1, selecting its last digit
                        // when part 1 is full.
                        if (editable.length == 0) {
                            etPart1.requestFocus()
                            if (etPart1.text.length == 4) {
                                etPart1.setSelection(etPart1.text.length - 1, etPart1.text.length)
                            }

                        }
                    }
                } else if (view.id == R.id.etPart3) {
                    // Part 3 is the last part, so reaching 4 digits moves focus nowhere; longer
                    // input is trimmed by the caret rule above.
                    if (editable.length == 4) {
                        editable.delete(4, editable.length)
                    } else if (editable.length > 4) {
                        if (etPart3.selectionStart > 4) {
                            editable.delete(etPart3.selectionStart - 1, etPart3.selectionStart)
                        } else {
                            editable.delete(etPart3.selectionStart, etPart3.selectionStart + 1)
                        }
                    } else {
                        // Emptying part 3 steps back to part 2 the same way, selecting its last
                        // digit when it holds all three.
                        if (editable.length == 0) {
                            etPart2.requestFocus()
                            if (etPart2.text.length == 3) {
                                etPart2.setSelection(etPart2.text.length - 1, etPart2.text.length)
                            }

                        }

                    }
                }

            } else if (currentType == PhoneType.Local) {
                // In Local mode part 1 holds 3 digits and focus then jumps to etPart2. No operator
                // lookup is done in this mode.
                if (view.id == R.id.etPart1) {
                    if (editable.length == 3) {
                        etPart2.requestFocus()
                    } else if (editable.length > 3) {
                        if (etPart1.selectionStart > 3) {
                            editable.delete(etPart1.selectionStart - 1, etPart1.selectionStart)
                        } else {
                            editable.delete(etPart1.selectionStart, etPart1.selectionStart + 1)
                        }

                    }
                } else if (view.id == R.id.etPart2) {
                    // Part 2 is the last Local part, with an 8-digit limit and the same
                    // caret-based trimming.
                    if (editable.length == 8) {
                        editable.delete(8, editable.length)
                    } else if (editable.length > 8) {
                        if (etPart2.selectionStart > 8) {
                            editable.delete(etPart2.selectionStart - 1, etPart2.selectionStart)
                        } else {
                            editable.delete(etPart2.selectionStart, etPart2.selectionStart + 1)
                        }

                    } else {
                        // Emptying the Local part 2 returns focus to part 1, selecting its last
                        // digit when it holds all three.
                        if (editable.length == 0) {
                            etPart1.requestFocus()
                            if (etPart1.text.length == 3) {
                                etPart1.setSelection(etPart1.text.length - 1, etPart1.text.length)
                            }

                        }
                    }
                }
            }
        }


    }

    /**
     * Only showError sets this to true and only hideError sets it to false, so callers can read it
     * to know the current state.
     */
    var isErrorShowing = false
    /**
     * The label fades from 0.1 to full alpha over 600 ms, while the row switches to the error
     * background and fades from 0.4 over 300 ms. Calling it again replaces the text and restarts
     * both animations.
     */
    fun showError(text: String) {
        val animFadeIn = AlphaAnimation(0.4f, 1.0f)
        animFadeIn.setDuration(300)

        val anim = AlphaAnimation(0.1f, 1.0f)
        anim.setDuration(600)
        tvError.setVisibility(View.VISIBLE)
        tvError.setText(text)
        tvError.startAnimation(anim)

        ll.setBackgroundResource(R.drawable.hjcu_rounded_error_bg)
        ll.startAnimation(animFadeIn)
        isErrorShowing = true

    }

    /**
     * Hides the label with no animation and sets the white rounded background, whatever background
     * the row had before showError.
     */
    fun hideError() {
        tvError.setVisibility(View.GONE)
        tvError.setText("")

        ll.setBackgroundResource(R.drawable.hjcu_rounded_white_bg)

        isErrorShowing = false
    }


}
