/*
 * Shows a scrolling list of poll questions passed in as JSON and skips any that are already
 * answered on this device. For each answer it sends the chosen response through a SOAP call.
 * onCreate parses the "questions" extra, inflates one block per unanswered question with a radio
 * group of its responses, and wires that block's send button. A success or "-2" reply clears the
 * block, marks the question id in the "po" preferences and lowers the count of shown questions; at
 * zero the activity finishes. If nothing is unanswered at start, a message with a back button
 * fills the list instead.
 */
package com.dorsaza.app.view.activity

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.view.DialogUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.model.poll.QuestionModel

import java.util.AbstractMap

import javax.inject.Inject

/**
 * The whole screen is built in code inside onCreate; there is no layout file for the activity
 * itself, only the per-question block layout.
 */
class PollsQuestionActivity : BaseActivity() {

    /**
     * Counts the question blocks still on screen: it is raised once per unanswered question in
     * onCreate and lowered once per accepted or "-2" reply. For example, with 3 questions of which
     * 1 is already stored, it starts at 2, and the second accepted reply brings it to 0 and closes
     * the screen.
     */
    var iShownQuestionCount: Int = 0
    /**
     * Set to true just before a request is sent and back to false as soon as the listener is
     * called, whether or not the request succeeded.
     */
    var bAnswerIsSending = false

    /**
     * Filled by the Dagger injection in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var userUtil: UserUtil

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    var dialogUtil = DialogUtil()

    var thread: Thread? = null

    // Stores answered question ids; "-1" means not answered yet
    lateinit var sp: SharedPreferences
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection has to run before any use of userUtil or ksoapUtil, which are lateinit and
        // would throw if read earlier.
        App.daggerApplicationComponent.inject(this)


        // Keys are question ids and values are "1" once answered; the lookup in the loop uses "-1"
        // as its default.
        sp = getSharedPreferences("po", Context.MODE_PRIVATE)


        val qs = intent.getStringExtra("questions")
        // Gson builds the list from the JSON array in the "questions" extra, using the TypeToken
        // to keep the element type; the loop below indexes this list directly.
        val arData: List<QuestionModel> = Gson().fromJson(qs, object : TypeToken<List<QuestionModel>>() {}.type)


        val pg = ProgressBar(this)
        val sv = ScrollView(this)
        sv.layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val display = getWindowManager().getDefaultDisplay()
        val width = display.getWidth()
        val height = display.getHeight()
        // The scroll view takes two thirds of the display height and three quarters of its width.
        // For example, a 1080×1800 display gives 1800 - 600 = 1200 high and 1080 - 270 = 810 wide.
        sv.layoutParams.height = (height - height / 3)
        sv.layoutParams.width = (width - width / 4)
        val linear = LinearLayout(this)
        linear.orientation = LinearLayout.VERTICAL

        Log.d("Image", linear.toString())


        val lp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )


        // The progress bar is only a placeholder: the first unanswered question or the
        // all-answered layout removes it, so a populated list never shows it.
        linear.addView(pg)
        sv.addView(linear, lp)


        for (c in arData.indices) {


            // A question is shown only when its id has no stored value; ids stored as "1" are
            // skipped without being counted.
            if (sp.getString(arData[c].id, "-1") == "-1") {
                iShownQuestionCount++

                val r2 = RelativeLayout(this)
                // The loop index c is stored as the tag text and later parsed back with
                // Integer.valueOf, so both the title and the preference key in the reply handlers
                // resolve to the same question.
                r2.setTag(c.toString())
                linear.removeView(pg)

                val RlQuestions = RelativeLayout(this)
                val par = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                // Each question gets its own RelativeLayout container, and the reply handlers
                // clear only that container, so the other questions stay visible.
                linear.addView(RlQuestions, par)

                val svp =
                    layoutInflater.inflate(R.layout.view_holder_polls_question, null)
                RlQuestions.addView(svp)


                val bSendAnswer = RlQuestions.findViewById<Button>(R.id.b_Send_Answer)
                val tq = RlQuestions.findViewById<TextView>(R.id.txt_question)
                // Lookups inside RlQuestions find only this block's views, because every block
                // inflates the same view ids.
                tq.text = arData[Integer.valueOf(r2.getTag().toString())].question

                val group = RlQuestions.findViewById<RadioGroup>(R.id.activitypolls_rg)
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )

                // Adds one radio button per response, in list order, to this question's group; an
                // empty responses list leaves the group with no choices.
                for (l in 0 until arData[c].responses.size) {
                    val rdbtn = RadioButton(this)
                    rdbtn.gravity = Gravity.RIGHT
                    rdbtn.text = arData[c].responses[l].response
                    rdbtn.setTextColor(Color.BLACK)
                    rdbtn.layoutParams = params
                    // The tag holds the response id, and the click handler sends it as
                    // "responseid".
                    rdbtn.tag = arData[c].responses[l].id
                    group.addView(rdbtn)
                }

                bSendAnswer.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        var selectedId = group.checkedRadioButtonId
                        Log.d("PollsQuestion", selectedId.toString())
                        // checkedRadioButtonId is -1 when nothing is selected, and in that case
                        // the click does nothing.
                        if (selectedId != -1) {
                            val radiobtnSelection = group.findViewById(selectedId) as RadioButton

                            // The card number is UTF-8 encoded and encrypted with the parameter
                            // cipher before it is sent alongside the selected response id.
                            val bodyParams = mutableListOf(
                                AbstractMap.SimpleEntry(
                                    "cardnum",
                                    App.cryptUtilParameter.encrypt(
                                        userUtil.user.cardnum!!.toByteArray(
                                            Charsets.UTF_8
                                        )
                                    )
                                ),
                                AbstractMap.SimpleEntry(
                                    "responseid",
                                    radiobtnSelection.tag.toString()
                                )
                            )

                            // Both header values are the same WEB_AUTH_HEADER constant encrypted
                            // with the header cipher.
                            val headerParams = mutableListOf(
                                AbstractMap.SimpleEntry(
                                    "Username",
                                    App.cryptUtilHeader.encrypt(
                                        App.WEB_AUTH_HEADER.toByteArray(
                                            Charsets.UTF_8
                                        )
                                    )
                                ),
                                AbstractMap.SimpleEntry(
                                    "Password",
                                    App.cryptUtilHeader.encrypt(
                                        App.WEB_AUTH_HEADER.toByteArray(
                                            Charsets.UTF_8
                                        )
                                    )
                                )
                            )

                            // The dialog stays open until onResponse dismisses it, which happens
                            // on every outcome.
                            val dialog = dialogUtil.showRoundDialog(
                                this@PollsQuestionActivity,
                                R.string.internet_checkInternet
                            )
                            dialog.show()
                            bAnswerIsSending = true
                            ksoapUtil.sendRequest(
                                "http://service.example/setQuestionResponse",
                                "setQuestionResponse",
                                bodyParams,
                                headerParams,
                                object : SoapListener {

                                    // The listener receives either a response string or, when that
                                    // is null, an optional exception; both cases are handled
                                    // below.
                                    override fun onResponse(response: String?, exception: Throwable?) {
                                        dialog.dismiss()
                                        bAnswerIsSending = false
                                        if (response != null) {
                                            val responseModel = Gson().fromJson(
                                                response,
                                                object : TypeToken<ServiceResponseModel<String>>() {}.type
                                            ) as ServiceResponseModel<String>
                                            // The reply is parsed as a ServiceResponseModel of
                                            // String. A true status counts as success; otherwise
                                            // the code field decides between the
                                            // already-registered path and a failure toast.
                                            if (responseModel.status) {
                                                Toast.makeText(
                                                    this@PollsQuestionActivity,
                                                    "پاسخ شما ثبت گردید",
                                                    Toast.LENGTH_LONG
                                                ).show()
                                                RlQuestions.removeAllViews()
                                                // Writing "1" under the question id keeps this
                                                // question out of the list the next time the
                                                // activity opens.
                                                sp.edit()
                                                    .putString(
                                                        arData[Integer.valueOf(r2.getTag().toString())].id,
                                                        "1"
                                                    )
                                                    .apply()

                                                // When this reaches 0, the last visible question has
                                                // just been answered, so the screen closes.
                                                iShownQuestionCount--
                                                if (iShownQuestionCount == 0) {
                                                    finish()
                                                }
                                            } else if (responseModel.code.equals("-2", true)) {
                                                // Code "-2": the answer was already registered
                                                RlQuestions.removeAllViews()
                                                sp.edit()
                                                    .putString(
                                                        arData[Integer.valueOf(r2.getTag().toString())].id,
                                                        "1"
                                                    )
                                                    .apply()

                                                iShownQuestionCount--
                                                if (iShownQuestionCount == 0) {
                                                    finish()
                                                }


                                                Toast.makeText(
                                                    this@PollsQuestionActivity, "پاسخ قبلا ثبت شده است", Toast
                                                        .LENGTH_LONG
                                                ).show()
                                            } else {
                                                // On any other code, the block, the stored value and
                                                // the counter are left unchanged, so the user can
                                                // try the same question again.
                                                Toast.makeText(
                                                    this@PollsQuestionActivity, "پاسخ ثبت نشد", Toast
                                                        .LENGTH_LONG
                                                ).show()
                                            }

                                        } else {
                                            // With a null response and a null exception, nothing
                                            // is shown apart from the dialog being dismissed.
                                            if (exception != null) {
                                                ToastUtil.showToast(
                                                    baseContext,
                                                    ExceptionUtil.getExceptionMessage(exception)
                                                )
                                            }
                                        }
                                    }
                                }
                            )
                        }

                    }
                })

            }

        }
        // Zero here means every question was already stored, or the list was empty, so the
        // placeholder is swapped for the all-answered message.
        if (iShownQuestionCount == 0) {

            linear.removeView(pg)
            linear.addView(createAllQuestionsAnsweredLayout(sv))
        }

        // The scroll view's own size is passed again so the reduced width and height apply to the
        // content root.
        setContentView(sv, sv.layoutParams)

    }

    /**
     * Builds a vertical layout holding a centred message and a button that closes the activity;
     * the view argument is used only for its context.
     */
    fun createAllQuestionsAnsweredLayout(view: View): LinearLayout {
        val linearlayoutTemp = LinearLayout(this)
        linearlayoutTemp.setOrientation(LinearLayout.VERTICAL)
        linearlayoutTemp.setLayoutParams(
            LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        val llp = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llp.gravity = Gravity.CENTER
        // The same params object is shared by the text and the button, so both get these margins
        // and centre gravity.
        llp.setMargins(10, 100, 10, 10)
        val textDialog = TextView(view.getContext())
        textDialog.setLayoutParams(llp)
        textDialog.setTextSize(16f)
        textDialog.setTextColor(Color.WHITE)
        textDialog.setGravity(Gravity.CENTER)
        // This call overrides the earlier size of 16, so the text ends up at 15sp.
        textDialog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        textDialog.text =
            "تمام سوالات این بخش پاسخ داده شده است \n با تشکر از شرکت شما در مسابقه"
        linearlayoutTemp.addView(textDialog)

        val btn = Button(view.context)
        btn.setLayoutParams(llp)
        btn.setPadding(3, 3, 3, 3)
        btn.setTextColor(Color.WHITE)
        btn.setGravity(Gravity.CENTER)
        btn.setText("بازگشت به صفحه ی قبل")
        btn.setBackgroundResource(R.drawable.rounded_red_filled_bg)
        // Clicking the button clears this layout and finishes the activity, returning to the
        // previous screen.
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                linearlayoutTemp.removeAllViews()
                finish()
            }

        })
        btn.setLayoutParams(llp)
        linearlayoutTemp.addView(btn)
        return linearlayoutTemp
    }

}
