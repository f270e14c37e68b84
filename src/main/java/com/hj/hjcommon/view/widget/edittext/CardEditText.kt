/*
 * Provides a card-number input that shows one 16-digit number as four separate EditText parts,
 * each expected to hold four characters. The constructor inflates the layout, binds the child
 * views, wires up focus handling and clipboard paste, and applies the CardEditText XML attributes.
 * A shared GenericTextWatcher moves focus forward when a part reaches four characters and back
 * when a part is emptied. A shared DEL key listener also moves focus back from an empty part.
 * Callers read and write the whole number through getCardNum and setCardNum, and toggle the error
 * state through showError and hideError.
 */
package com.hj.hjcommon.view.widget.edittext

import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.hj.hjcommon.R

/**
 * A custom view for entering a 16-digit card number split into four parts.
 */
class CardEditText : LinearLayout {
    /**
     * Container whose background is swapped between the error and white drawables by showError and
     * hideError, and which fades in when an error is shown.
     */
    internal lateinit var rl: RelativeLayout
    internal lateinit var tvError: TextView
    internal lateinit var tvTitle: TextView
    internal lateinit var llIconPart: LinearLayout
    internal lateinit var ivIcon: ImageView
    internal lateinit var etCardNumber1: EditText
    internal lateinit var etCardNumber2: EditText
    internal lateinit var etCardNumber3: EditText
    internal lateinit var etCardNumber4: EditText
    /**
     * System clipboard, read only by the long-click paste handler on the first part.
     */
    internal lateinit var clipBoard: ClipboardManager

    /**
     * Set by showError and cleared by hideError, so callers can check the error state without
     * reading view visibility.
     */
    var isErrorShowing: Boolean = false

    //constructors; each one builds the views as the XML one does
    constructor(context: Context) : this(context, null) {}

    /**
     * All other constructors delegate here, so this is the only place the layout is built and any
     * defStyle arguments are ignored.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        /*  First input is the attribute set, second is the styleable to read,
             last two are defaults in case attribs are not set.*/
        val viewAttributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.View,
            0, 0
        )

        val layoutAttributes = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.LinearLayoutCompat,
            0, 0
        )

        //get background id
        val backGroundId = viewAttributes.getResourceId(R.styleable.View_android_background, -1)

        //here we provide the layout xml file
        val inflater = LayoutInflater.from(context)
        // Inflated with attachToRoot false, so the layout is not yet a child; it is attached by
        // addView near the end of the try block, after all attributes have been applied.
        val layout = inflater.inflate(
            R.layout.view_card_edittext, this.rootView as ViewGroup,
            false
        ) as ViewGroup

        //set the view stuff
        clipBoard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        //here get the attributes see here, we pass the attributeset and the view name
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CardEditText, 0, 0)

        try {

            // One listener is shared by all four parts and tells them apart by view id. On DEL in
            // an empty part it moves focus to the previous part and, if that part has at least
            // four characters, selects its last character. The next delete or keystroke then
            // replaces that character.
            val onKeyListener = View.OnKeyListener { v, keyCode, event ->
                if (event.keyCode == KeyEvent.KEYCODE_DEL) {
                    if (v.id == R.id.etCardNumber1) {
                        // nothing before the first part
                    } else if (v.id == R.id.etCardNumber2) {
                        if (etCardNumber2.getText().toString().length == 0) {
                            etCardNumber1!!.requestFocus()
                            if (etCardNumber1!!.text.toString().length >= 4) {
                                // With "1234" in part 1 this selects range 3..4, which covers only
                                // the final "4".
                                etCardNumber1!!.setSelection(
                                    etCardNumber1.text.toString().length - 1,
                                    etCardNumber1!!.text.toString().length
                                )
                            }
                        }

                    } else if (v.id == R.id.etCardNumber3) {
                        if (etCardNumber3.text.toString().length == 0) {
                            etCardNumber2!!.requestFocus()
                            if (etCardNumber2!!.text.toString().length >= 4) {
                                etCardNumber2!!.setSelection(
                                    etCardNumber2.text.toString().length - 1,
                                    etCardNumber2!!.text.toString().length
                                )
                            }
                        }

                    } else if (v.id == R.id.etCardNumber4) {
                        if (etCardNumber4.text.toString().length == 0) {
                            etCardNumber3!!.requestFocus()
                            if (etCardNumber3!!.text.toString().length >= 4) {
                                etCardNumber3!!.setSelection(
                                    etCardNumber3.text.toString().length - 1,
                                    etCardNumber3!!.text.toString().length
                                )
                            }
                        }

                    }
                }
                // Returning false leaves the key unconsumed, so the EditText still applies its
                // normal delete.
                false
            }

            rl = layout.findViewById(R.id.rl)
            tvError = layout.findViewById(R.id.tvError)
            tvTitle = layout.findViewById(R.id.tvTitle)
            llIconPart = layout.findViewById(R.id.llIconPart)
            ivIcon = layout.findViewById(R.id.ivIcon)
            etCardNumber1 = layout.findViewById(R.id.etCardNumber1)
            etCardNumber2 = layout.findViewById(R.id.etCardNumber2)
            etCardNumber3 = layout.findViewById(R.id.etCardNumber3)
            etCardNumber4 = layout.findViewById(R.id.etCardNumber4)

            // Each watcher keeps its own EditText so afterTextChanged can tell which part changed;
            // all four must be attached for the auto-advance chain to work.
            etCardNumber1.addTextChangedListener(GenericTextWatcher(etCardNumber1))
            etCardNumber2.addTextChangedListener(GenericTextWatcher(etCardNumber2))
            etCardNumber3.addTextChangedListener(GenericTextWatcher(etCardNumber3))
            etCardNumber4.addTextChangedListener(GenericTextWatcher(etCardNumber4))

            etCardNumber1.setOnKeyListener(onKeyListener)
            etCardNumber2.setOnKeyListener(onKeyListener)
            etCardNumber3.setOnKeyListener(onKeyListener)
            etCardNumber4.setOnKeyListener(onKeyListener)
            // Long-pressing the first part fills all four parts from the clipboard. "-", "_" and
            // newlines are stripped and the result is cut to 16 characters. Anything else, such as
            // spaces, makes isDigitsOnly fail and nothing is filled. For example,
            // "1234-5678-9012-3456" becomes "1234567890123456" and is split into four groups of
            // four. Clipboard text shorter than 16 digits is ignored.
            etCardNumber1.setOnLongClickListener {
                val clipItem = clipBoard.primaryClip?.getItemAt(0)
                var pasteData: String? = clipItem?.text?.toString()
                if (pasteData != null) {
                    pasteData = pasteData.replace("-", "").replace("_", "").replace("\n", "")
                    if (pasteData.length > 16)
                        pasteData = pasteData.substring(0, 16)
                    if (TextUtils.isDigitsOnly(pasteData)) {
                        if (pasteData.length == 16) {
                            etCardNumber1.setText(pasteData.substring(0, 4))
                            etCardNumber2.setText(pasteData.substring(4, 8))
                            etCardNumber3.setText(pasteData.substring(8, 12))
                            etCardNumber4.setText(pasteData.substring(12, 16))
                        }
                    }
                }
                // Returning false does not consume the long click, so the EditText's own
                // long-press handling still runs.
                false
            }
            // -1 marks an unset size; otherwise the value is applied in raw pixels to all four
            // parts.
            val textSizePixel = attributes.getDimensionPixelSize(
                R.styleable.CardEditText_cet_textSize,
                -1
            )
            if (textSizePixel != -1) {
                etCardNumber1.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixel.toFloat())
                etCardNumber2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixel.toFloat())
                etCardNumber3.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixel.toFloat())
                etCardNumber4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePixel.toFloat())
            }
            val title = attributes.getString(R.styleable.CardEditText_cet_title)
            // A missing or empty title hides the title view entirely instead of leaving an empty
            // row.
            if (title != null && title != "") {
                tvTitle.text = title
            } else {
                tvTitle.visibility = View.GONE
            }
            val textPart1 = attributes.getString(R.styleable.CardEditText_cet_textPart1)
            if (textPart1 != null && textPart1 != "") {
                // Prefilling part 1 from XML also disables it, so that part becomes fixed; parts 2
                // to 4 stay editable when prefilled.
                etCardNumber1.setText(textPart1)
                etCardNumber1.isEnabled = false
            }
            val textPart2 = attributes.getString(R.styleable.CardEditText_cet_textPart2)
            if (textPart2 != null && textPart2 != "") {
                etCardNumber2.setText(textPart2)
            }
            val textPart3 = attributes.getString(R.styleable.CardEditText_cet_textPart3)
            if (textPart3 != null && textPart3 != "") {
                etCardNumber3.setText(textPart3)
            }
            val textPart4 = attributes.getString(R.styleable.CardEditText_cet_textPart4)
            if (textPart4 != null && textPart4 != "") {
                etCardNumber4.setText(textPart4)
            }


            // Defaults to true; when false, every part gets TYPE_NULL so no soft keyboard input
            // type is requested.
            val isEnabledFields = attributes.getBoolean(R.styleable.CardEditText_cet_enabledFields, true)
            if (!isEnabledFields) {
                etCardNumber1.inputType = InputType.TYPE_NULL
                etCardNumber2.inputType = InputType.TYPE_NULL
                etCardNumber3.inputType = InputType.TYPE_NULL
                etCardNumber4.inputType = InputType.TYPE_NULL
            }

            // -1 is used as the "not set" value, so only an explicitly supplied color is applied.
            val textColor = attributes.getColor(R.styleable.CardEditText_cet_textColor, -1)
            if (textColor != -1) {
                etCardNumber1.setTextColor(textColor)
                etCardNumber2.setTextColor(textColor)
                etCardNumber3.setTextColor(textColor)
                etCardNumber4.setTextColor(textColor)
            }

            // Without a right drawable the whole icon area is hidden, not just the image.
            val rightIconId = attributes.getResourceId(R.styleable.CardEditText_cet_rightDrawable, -1)
            if (rightIconId != -1) {
                ivIcon.setBackgroundResource(rightIconId)
            } else {
                llIconPart.visibility = View.GONE
            }

            //here specify that show what child layout
            addView(layout)

            // Spins the icon once around its Y axis, starting one second after construction and
            // lasting 2.2 seconds.
            val oAnim = ObjectAnimator.ofFloat(ivIcon, "rotationY", 0f, 360f)
            oAnim.repeatCount = 0
            oAnim.startDelay = 1000
            oAnim.duration = 2200
            oAnim.start()

        } catch (ex: Exception) {
            // Any failure during setup is logged and shown as a short toast instead of propagating
            // out of the constructor, so the view can end up partly initialised.
            ex.printStackTrace()
            Toast.makeText(context, "error in cet", Toast.LENGTH_SHORT).show()
        } finally {
            // attributes is recycled whether or not setup threw.
            attributes.recycle()
        }

    }

    /**
     * defStyleAttr is dropped; styling comes only from attrs through the two-argument constructor.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs) {}

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : this(context, attrs) {}

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    /**
     * Expects at least 16 characters; a shorter string makes substring throw. "1234567890123456"
     * fills the parts as "1234", "5678", "9012", "3456". Each setText fires that part's watcher,
     * so focus moves forward through the parts as they are filled.
     */
    fun setCardNum(cardID: String) {
        run {
            etCardNumber1.setText(cardID.substring(0, 4))
            etCardNumber2.setText(cardID.substring(4, 8))
            etCardNumber3.setText(cardID.substring(8, 12))
            etCardNumber4.setText(cardID.substring(12, 16))
        }
    }

    /**
     * The error text fades in from 10% opacity over 600 ms, and the container fades in from 40%
     * opacity over 300 ms with the error background.
     */
    fun showError(text: String) {
        // Animations
        val containerFadeIn = AlphaAnimation(0.4f, 1.0f)
        containerFadeIn.duration = 300
        val errorFadeIn = AlphaAnimation(0.1f, 1.0f)
        errorFadeIn.duration = 600
        tvError.visibility = View.VISIBLE
        tvError.text = text
        tvError.startAnimation(errorFadeIn)
        rl.setBackgroundResource(R.drawable.hjcu_rounded_error_bg)
        rl.startAnimation(containerFadeIn)
        isErrorShowing = true
    }

    /**
     * Reverses showError without any animation and clears the message text.
     */
    fun hideError() {
        tvError.visibility = View.GONE
        tvError.text = ""
        rl.setBackgroundResource(R.drawable.hjcu_rounded_white_bg)
        isErrorShowing = false
    }

    /**
     * Concatenates the four parts with no separators. The result is only 16 characters when every
     * part holds four, and it is empty when all parts are empty.
     */
    fun getCardNum(): String {
        return etCardNumber1!!.text.toString() + etCardNumber2!!.text.toString() + etCardNumber3!!.text.toString() + etCardNumber4!!.text.toString()
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    private inner class GenericTextWatcher : TextWatcher {
        private val view: View

        constructor(view: View) {
            this.view = view
        }

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

        }

        /**
         * Checks the length after every edit. Four or more characters moves focus to the next
         * part, and an empty part moves focus to the previous one. This handles deletion through
         * routes that do not produce a DEL key event, such as some soft keyboards.
         */
        override fun afterTextChanged(editable: Editable) {
            if (view.id == R.id.etCardNumber1) {
                if (etCardNumber1!!.text.toString().length >= 4) {
                    etCardNumber2!!.requestFocus()
                }
            } else if (view.id == R.id.etCardNumber2) {
                if (etCardNumber2!!.text.toString().length >= 4) {
                    etCardNumber3!!.requestFocus()
                } else if (etCardNumber2!!.text.toString().length == 0) {
                    etCardNumber1!!.requestFocus()
                    if (etCardNumber1!!.text.toString().length >= 4) {
                        // Selects the previous part's last character, the same way the DEL key
                        // listener does.
                        etCardNumber1!!.setSelection(
                            etCardNumber1.text.toString().length - 1,
                            etCardNumber1!!.text.toString().length
                        )
                    }
                }

            } else if (view.id == R.id.etCardNumber3) {
                if (etCardNumber3!!.text.toString().length >= 4) {
                    etCardNumber4!!.requestFocus()
                } else if (etCardNumber3!!.text.toString().length == 0) {
                    etCardNumber2!!.requestFocus()
                    if (etCardNumber2!!.text.toString().length >= 4) {
                        etCardNumber2!!.setSelection(
                            etCardNumber2.text.toString().length - 1,
                            etCardNumber2!!.text.toString().length
                        )
                    }
                }

            } else if (view.id == R.id.etCardNumber4) {
                // The last part has no next part, so reaching four characters keeps focus here;
                // only emptying it moves focus back to part 3.
                if (etCardNumber4!!.text.toString().length < 4) {
                    if (etCardNumber4!!.text.toString().length == 0) {
                        etCardNumber3!!.requestFocus()
                        if (etCardNumber3!!.text.toString().length >= 4) {
                            etCardNumber3!!.setSelection(
                                etCardNumber3.text.toString().length - 1,
                                etCardNumber3!!.text.toString().length
                            )
                        }
                    }
                }
            }
        }
    }
}
