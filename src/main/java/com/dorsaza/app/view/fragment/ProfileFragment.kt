/*
 * Shows the signed-in user's profile summary and sends taps on its rows to other screens through
 * the host BaseActivity's fragment stack. The name, first account balance, score and image all
 * come from the injected UserUtil. A login-state listener refreshes the three text fields on
 * UpdateInfo and is removed when the view is destroyed. Two dialogs built from one layout change
 * the card password and the internet password. Each checks its fields locally, encrypts the card
 * number and both passwords, sends them through KsoapUtil with two encrypted auth headers, and
 * shows the string reply in the dialog.
 */
package com.dorsaza.app.view.fragment

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjcommon.view.DialogUtil
import com.hj.hjcommon.view.toast.ToastUtil
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.view.activity.BaseActivity
import de.hdodenhof.circleimageview.CircleImageView
import java.util.AbstractMap
import javax.inject.Inject

/**
 * Profile screen fragment; its injected fields are filled only in onViewCreated, so no member that
 * reads them may run before that point.
 */
@Suppress("UNREACHABLE_CODE")
class ProfileFragment : BaseFragment() {

    /**
     * One DialogUtil serves both password dialogs; each request gets its own loading dialog from
     * showRoundDialog.
     */
    var dialogUtil = DialogUtil()
    /**
     * Set to true just before a password request is sent and back to false when its callback
     * arrives, so it is true only while a request is pending.
     */
    var bChecking = false
    /**
     * Assigned in onViewCreated and read in onDestroyView, so a destroyed view must have gone
     * through onViewCreated first or this lateinit read throws.
     */
    lateinit var loginStateListener: OnLoginStateChange

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    @Inject
    lateinit var userUtil: UserUtil

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Injection has to come before the first userUtil access below; reading an unset lateinit
        // field throws UninitializedPropertyAccessException.
        App.daggerApplicationComponent.inject(this)

        requireView().findViewById<TextView>(R.id.tvName).text =
                userUtil.user.first_name + " " + userUtil.user.last_name

        val tvCredit = requireView().findViewById<TextView>(R.id.tvCredit)
        // Shows the amount of the first account only; a null accounts list throws at !! and an
        // empty one throws IndexOutOfBoundsException, so the user must hold at least one account
        // here.
        tvCredit.text = userUtil.user.accounts!![0].account_amount

        val tvPoints = requireView().findViewById<TextView>(R.id.tvPoints)
        tvPoints.text = userUtil.user.score

        // The image is loaded only when a profile_image is set; otherwise ivProfile keeps whatever
        // the layout gives it.
        if (userUtil.user.profile_image != null)
            Glide.with(activity!!).load(userUtil.user.profile_image)
                .into(requireView().findViewById<CircleImageView>(R.id.ivProfile))

        // Rebuilds the same three text fields as above from userUtil.user rather than from the
        // passed userModel; the profile image is not reloaded.
        loginStateListener = object : OnLoginStateChange {
            override fun <T : UserModel> onLoginStateChange(stateType: StateType, userModel: T) {
                // Every other StateType is ignored by this listener.
                if (stateType == StateType.UpdateInfo) {
                    requireView().findViewById<TextView>(R.id.tvName).text =
                            userUtil.user.first_name + " " + userUtil.user.last_name

                    val tvCredit = requireView().findViewById<TextView>(R.id.tvCredit)
                    tvCredit.text = userUtil.user.accounts!![0].account_amount

                    val tvPoints = requireView().findViewById<TextView>(R.id.tvPoints)
                    tvPoints.text = userUtil.user.score
                }
            }
        }
        // A new listener object is added on each view creation; onDestroyView removes that same
        // instance, so views that are created again do not pile up listeners.
        userUtil.addLoginStateListener(loginStateListener)

        // Back pops this fragment, while each row below pushes a freshly built fragment; all of
        // them cast activity to BaseActivity, so the host must be one.
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            (activity as BaseActivity).popFragment()
        }

        requireView().findViewById<LinearLayout>(R.id.llTransaction).setOnClickListener {
            (activity as BaseActivity).pushFragment(TransactionFragment())
        }

        requireView().findViewById<LinearLayout>(R.id.llBankCards).setOnClickListener {
            (activity as BaseActivity).pushFragment(BankCardsListFragment())
        }

        requireView().findViewById<LinearLayout>(R.id.llMyMarkets).setOnClickListener {
            (activity as BaseActivity).pushFragment(MyMarketListFragment())
        }

        requireView().findViewById<TextView>(R.id.tvProfile).setOnClickListener {
            (activity as BaseActivity).pushFragment(EditProfileFragment())
        }

        requireView().findViewById<LinearLayout>(R.id.llMessages).setOnClickListener {
            (activity as BaseActivity).pushFragment(MessageListFragment())
        }
        requireView().findViewById<LinearLayout>(R.id.llChargeCard).setOnClickListener {
            (activity as BaseActivity).pushFragment(CardChargeFragment())
        }
        requireView().findViewById<LinearLayout>(R.id.llMyInstallment).setOnClickListener {
            (activity as BaseActivity).pushFragment(MyInstallmentFragment())
        }

        requireView().findViewById<LinearLayout>(R.id.llMyAccounts).setOnClickListener {
            (activity as BaseActivity).pushFragment(MyAccountsListFragment())
        }

        // Runs last because it also looks views up through requireView and needs userUtil injected
        // for the dialogs' requests.
        setChangePasswordButtons()

    }

    override fun onDestroyView() {
        // The listener is added with each view and released with it
        userUtil.onLoginStateChangeList.remove(loginStateListener)
        super.onDestroyView()
    }

    private fun setChangePasswordButtons() {
        // Each tap builds a new Dialog, and the click and SOAP callbacks below capture this
        // dialog's own views, so two dialogs opened one after the other do not share field state.
        requireView().findViewById<TextView>(R.id.tvChangeCardPass).setOnClickListener {
            val dialog = Dialog(activity!!)
            dialog.setContentView(R.layout.fragment_profile_changepassword)
            val btnChangePassword = dialog.findViewById(R.id.btn_changePassword) as Button
            val etOldPassword = dialog.findViewById(R.id.et_oldpass) as EditText
            val etNewPassword = dialog.findViewById(R.id.et_newpass) as EditText
            val etNewPasswordRepeat = dialog.findViewById(R.id.et_newpass_repeat) as EditText
            val txtMassage = dialog.findViewById(R.id.txtMassage) as TextView

            // Loaded once per dialog and reused by every error message in it, each call restarting
            // the shake.
            val animTextShake = AnimationUtils.loadAnimation(
                this@ProfileFragment.activity!!.applicationContext,
                R.anim.textmessage_shake
            )

            etOldPassword.setHint("رمز فعلی (حداقل 4 حرف )");
            etNewPassword.setHint("رمز جدید (حداقل 4 حرف )");
            etNewPasswordRepeat.setHint("تکرار رمز جدید (حداقل 4 حرف )");

            btnChangePassword.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val oldPass = etOldPassword.text.toString()
                    val newPass = etNewPassword.text.toString()
                    val newPassRepeat = etNewPasswordRepeat.text.toString()

                    // The card password must be exactly 4 characters, both on the old and the new
                    // side; for example old "1234", new "5678", repeat "5678" passes, but new
                    // "56789" goes to the length branch below.
                    if (oldPass.length == 4
                        && newPass.length == 4
                        && newPass == newPassRepeat
                        && oldPass != newPass
                    ) {

                        // toByteArray uses UTF-8, and encrypt returns a String, which the
                        // SimpleEntry list below needs.
                        val oldPassByte = oldPass.toByteArray()
                        val oldPassByteEnc =
                            App.cryptUtilParameter.encrypt(oldPassByte)

                        val newPassByte = newPass.toByteArray()
                        val newPassByteEnc = App.cryptUtilParameter.encrypt(newPassByte)

                        // Fails with a NullPointerException when the user has no cardnum, so this
                        // request needs a card number on the stored user.
                        val userCardNumByte = userUtil.user.cardnum!!.toByteArray()
                        val userCardNumByteEnc =
                            App.cryptUtilParameter.encrypt(userCardNumByte)

                        // The keys are the parameter names sent with the changeCardPass request;
                        // every value is the encrypted string, never the plain text.
                        val userCardPassParam =
                            mutableListOf<AbstractMap.SimpleEntry<String, String>>(
                                AbstractMap.SimpleEntry("cardnum", userCardNumByteEnc),
                                AbstractMap.SimpleEntry("oldpass", oldPassByteEnc),
                                AbstractMap.SimpleEntry("newpass", newPassByteEnc)
                            )

                        // Both auth headers are built from the same App.WEB_AUTH_HEADER bytes
                        // through cryptUtilHeader, a separate crypto helper from the one used for
                        // the parameters.
                        val userNamePassHeaderByteEnc =
                            App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
                        val userPassHeaderByteEnc =
                            App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())

                        val userHeaders =
                            mutableListOf<AbstractMap.SimpleEntry<String, String>>(
                                AbstractMap.SimpleEntry("Username", userNamePassHeaderByteEnc),
                                AbstractMap.SimpleEntry("Password", userPassHeaderByteEnc)
                            )
                        // The dialog returned by showRoundDialog is shown explicitly on the next
                        // line and dismissed first thing in the response callback.
                        val loadingDialog =
                            dialogUtil.showRoundDialog(
                                this@ProfileFragment.activity,
                                R.string.internet_checkInternet
                            )
                        loadingDialog.show()

                        bChecking = true

                        // The reply arrives through onResponse below; the form fields are left as
                        // typed until it comes back.
                        ksoapUtil.sendRequest(
                            "http://soapservice.example/changeCardPass",
                            "changeCardPass",
                            userCardPassParam, userHeaders,
                            object : SoapListener {
                                // The loading dialog is closed and bChecking cleared in every
                                // outcome, even when both response and t are null and nothing else
                                // happens.
                                override fun onResponse(response: String?, t: Throwable?) {
                                    loadingDialog.dismiss()
                                    bChecking = false
                                    if (response != null) {
                                        // Success needs the exact text "true", while "false" is
                                        // matched ignoring case, so "False" reaches the next
                                        // branch and "TRUE" falls through to the last one.
                                        if (response == "true") {
                                            etOldPassword.setText("")
                                            etOldPassword.requestFocus()
                                            etNewPassword.setText("")
                                            etNewPasswordRepeat.setText("")

                                            // Green text marks success; all failure paths below
                                            // use Color.RED plus the shake.
                                            txtMassage.setTextColor(Color.rgb(1, 170, 0))

                                            txtMassage.text = "تغییر رمز انجام شد"
                                        } else if (response.equals("false", true)) {
                                            txtMassage.setTextColor(Color.RED)
                                            txtMassage.text =
                                                txtMassage.resources.getString(R.string.internet_password_not_changed)
                                            txtMassage.startAnimation(animTextShake)
                                            etOldPassword.requestFocus()
                                        } else {
                                            // Any other reply text from the service is shown
                                            // verbatim as the error message.
                                            txtMassage.setTextColor(Color.RED)
                                            txtMassage.text = response
                                            txtMassage.startAnimation(animTextShake)
                                        }

                                    } else if (t != null) {
                                        // Transport failures with no response show only a toast;
                                        // the dialog keeps the typed fields and the previous
                                        // message.
                                        ToastUtil.showToast(
                                            this@ProfileFragment.activity,
                                            ExceptionUtil.getExceptionMessage(t)
                                        )
                                    }
                                }
                            }
                        )
                    } else if (oldPass.length != 4) {
                        // The else-if chain reports only the first broken rule; for example old
                        // "12" with new "5" shows only the old-password length message and focuses
                        // the old field.
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.account_pass_currentpass_4char_check)
                        txtMassage.startAnimation(animTextShake)
                        etOldPassword.requestFocus()
                    } else if (newPass.length != 4) {
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.account_pass_newpass_4char_check)
                        txtMassage.startAnimation(animTextShake)
                        etNewPassword.requestFocus()
                    } else if (newPass != newPassRepeat) {
                        // A repeat mismatch shows its message but leaves focus where it was.
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.account_pass_please_repeat_pass)
                        txtMassage.startAnimation(animTextShake)
                    } else if (oldPass == newPass) {
                        // Reached only when all lengths are valid and the repeat matches, but the
                        // new password equals the old one.
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.account_pass_error_newpass_and_currentpass_are_same)
                        txtMassage.startAnimation(animTextShake)
                    }
                }
            })
            dialog.setTitle("تغییر رمز کارت . . .")
            dialog.show()
        }

        // Same flow as the card dialog, with three differences: a different service method, a
        // length rule with no upper bound, and a local update of the stored user on success.
        requireView().findViewById<TextView>(R.id.tvChangeInternetPass).setOnClickListener {
            val dialog = Dialog(activity!!)
            dialog.setContentView(R.layout.fragment_profile_changepassword)
            val btnChangePassword = dialog.findViewById(R.id.btn_changePassword) as Button
            val etOldPassword = dialog.findViewById(R.id.et_oldpass) as EditText
            val etNewPassword = dialog.findViewById(R.id.et_newpass) as EditText
            val etNewPasswordRepeat = dialog.findViewById(R.id.et_newpass_repeat) as EditText
            val txtMassage = dialog.findViewById(R.id.txtMassage) as TextView

            val animTextShake = AnimationUtils.loadAnimation(
                this@ProfileFragment.activity!!.applicationContext,
                R.anim.textmessage_shake
            )

            etOldPassword.setHint("رمز فعلی (حداقل 6 حرف )");
            etNewPassword.setHint("رمز جدید (حداقل 6 حرف )");
            etNewPasswordRepeat.setHint("تکرار رمز جدید (حداقل 6 حرف )");

            btnChangePassword.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val oldPass = etOldPassword.text.toString()
                    val newPass = etNewPassword.text.toString()
                    val newPassRepeat = etNewPasswordRepeat.text.toString()

                    // Any length of 4 or more is accepted here; for example old "abcd", new
                    // "abcdef", repeat "abcdef" is sent, while old "abc" stops at the first error
                    // branch.
                    if (oldPass.length >= 4
                        && newPass.length >= 4
                        && newPass == newPassRepeat
                        && oldPass != newPass
                    ) {
                        val oldPassByte = oldPass.toByteArray()
                        val oldPassByteEnc =
                            App.cryptUtilParameter.encrypt(oldPassByte)

                        val newPassByte = newPass.toByteArray()
                        val newPassByteEnc = App.cryptUtilParameter.encrypt(newPassByte)

                        // This request also needs a non-null cardnum on the user and sends it
                        // encrypted under the same "cardnum" key.
                        val userCardNumByte = userUtil.user.cardnum!!.toByteArray()
                        val userCardNumByteEnc =
                            App.cryptUtilParameter.encrypt(userCardNumByte)

                        // Same three parameter names as the card request, sent to changeSecondPass
                        // instead.
                        val userSecondPassParam =
                            mutableListOf<AbstractMap.SimpleEntry<String, String>>(
                                AbstractMap.SimpleEntry("cardnum", userCardNumByteEnc),
                                AbstractMap.SimpleEntry("oldpass", oldPassByteEnc),
                                AbstractMap.SimpleEntry("newpass", newPassByteEnc)
                            )

                        val userNamePassHeaderByteEnc =
                            App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())
                        val userPassHeaderByteEnc =
                            App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray())

                        val userHeaders =
                            mutableListOf<AbstractMap.SimpleEntry<String, String>>(
                                AbstractMap.SimpleEntry("Username", userNamePassHeaderByteEnc),
                                AbstractMap.SimpleEntry("Password", userPassHeaderByteEnc)
                            )
                        val loadingDialog =
                            dialogUtil.showRoundDialog(
                                this@ProfileFragment.activity,
                                R.string.internet_checkInternet
                            )
                        loadingDialog.show()

                        bChecking = true

                        // As with the card dialog, the reply arrives through onResponse, and
                        // bChecking stays true until then.
                        ksoapUtil.sendRequest(
                            "http://soapservice.example/changeSecondPass",
                            "changeSecondPass",
                            userSecondPassParam, userHeaders,
                            object : SoapListener {
                                // The loading dialog is dismissed and bChecking reset before the
                                // reply is inspected, as in the card callback.
                                override fun onResponse(response: String?, t: Throwable?) {
                                    loadingDialog.dismiss()
                                    bChecking = false
                                    if (response != null) {
                                        if (response == "true") {
                                            etOldPassword.setText("")
                                            etOldPassword.requestFocus()
                                            etNewPassword.setText("")
                                            etNewPasswordRepeat.setText("")

                                            txtMassage.setTextColor(Color.rgb(1, 170, 0))

                                            // Only after the exact reply "true" is the typed new
                                            // password written into the local user and committed
                                            // through UserUtil. It uses the value captured at
                                            // click time, not what the now-cleared field holds.
                                            userUtil.user.secondpass=newPass
                                            userUtil.commitUserChanges()

                                            txtMassage.text = "تغییر رمز انجام شد"
                                        } else if (response.equals("false", true)) {
                                            // A case-insensitive "false" leaves the stored user
                                            // untouched and sends focus back to the old-password
                                            // field.
                                            txtMassage.setTextColor(Color.RED)
                                            txtMassage.text =
                                                txtMassage.resources.getString(R.string.internet_password_not_changed)
                                            txtMassage.startAnimation(animTextShake)
                                            etOldPassword.requestFocus()
                                        } else {
                                            // Other reply text is shown as the error, again
                                            // without changing the stored user.
                                            txtMassage.setTextColor(Color.RED)
                                            txtMassage.text = response
                                            txtMassage.startAnimation(animTextShake)
                                        }

                                    } else if (t != null) {
                                        // With no response but a Throwable, only a toast is shown;
                                        // the stored secondpass is not changed.
                                        ToastUtil.showToast(
                                            this@ProfileFragment.activity,
                                            ExceptionUtil.getExceptionMessage(t)
                                        )
                                    }
                                }
                            }
                        )
                    } else if (oldPass.length < 4) {
                        // These messages come from the internet_pass_* string resources, separate
                        // from the account_pass_* ones used by the card dialog.
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.internet_pass_currentpass_4char_check)
                        txtMassage.startAnimation(animTextShake)
                        etOldPassword.requestFocus()
                    } else if (newPass.length < 4) {
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.internet_pass_newpass_4char_check)
                        txtMassage.startAnimation(animTextShake)
                        etNewPassword.requestFocus()
                    } else if (newPass != newPassRepeat) {
                        // A repeat mismatch again does not move focus.
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.internet_pass_please_repeat_pass)
                        txtMassage.startAnimation(animTextShake)
                    } else if (oldPass == newPass) {
                        // Reached only when lengths and repeat are valid but old and new are
                        // equal.
                        txtMassage.setTextColor(Color.RED)
                        txtMassage.text =
                            resources.getString(R.string.internet_pass_error_newpass_and_currentpass_are_same)
                        txtMassage.startAnimation(animTextShake)
                    }
                }
            })
            // Title and content are set before show, and each tap on tvChangeInternetPass opens
            // one more dialog of its own.
            dialog.setTitle("تغییر رمز اینترنتی . . .")
            dialog.show()
        }
    }
}
