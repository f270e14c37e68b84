/*
 * Home screen fragment that shows the signed-in user's name, the first account's credit, the score
 * and the profile image, and opens the feature screens from its tiles. Each time the view is
 * created it first injects its dependencies, then fills the header, then registers a login-state
 * listener. It then starts three independent SOAP calls: checkCard refreshes the user,
 * getActiveMerchant syncs the market cache in AppDatabase, and updateApp may offer an update
 * dialog. The listener is added in onViewCreated and removed in onDestroyView, so it lives exactly
 * as long as one view.
 */
package com.dorsaza.app.view.fragment

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hj.hjcommon.models.UpdateModel
import com.hj.hjcommon.utils.ApkUtils
import com.hj.hjcommon.utils.DirectoryUtil
import com.hj.hjcommon.utils.ShareUtil
import com.hj.hjcommon.utils.UpdateUtils
import com.hj.hjcommon.utils.date.PersianDateUtils
import com.hj.hjcommon.utils.internet.response.wrapper.ServiceResponseModel
import com.hj.hjcommon.utils.permission.PermissionUtil
import com.hj.hjcommon.view.DialogUtil
import com.hj.hjinternetviewer.KsoapUtil
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.hj.userutil.UserUtil
import com.hj.userutil.interfaces.OnLoginStateChange
import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel
import com.hj.userutil.model.UserType
import com.dorsaza.app.BuildConfig
import com.dorsaza.app.R
import com.dorsaza.app.app.App
import com.dorsaza.app.data.AppDatabase
import com.dorsaza.app.data.model.market.MarketModel
import com.dorsaza.app.view.activity.BaseActivity
import com.dorsaza.app.view.fragment.insurance.InsuranceHomeFragment
import de.hdodenhof.circleimageview.CircleImageView
import ir.hamsaa.persiandatepicker.util.PersianCalendar
import java.util.AbstractMap
import java.util.concurrent.Executors
import javax.inject.Inject

class HomeFragment : BaseFragment() {

    /**
     * Filled by the Dagger inject call in onViewCreated. Because it is lateinit, any read before
     * that call throws UninitializedPropertyAccessException, and the same holds for the two fields
     * below.
     */
    @Inject
    lateinit var dbUtils: AppDatabase

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    @Inject
    lateinit var userUtil: UserUtil

    /**
     * Used only inside the update dialog's setup click, to check and then request write access to
     * external storage.
     */
    var permissionUtil: PermissionUtil = PermissionUtil(PermissionUtil.ViewType.Fragment, 2345)
    /**
     * Holds the update dialog that showUpdateDialog builds. The download callbacks and the final
     * show() reach that dialog through dialogUtil.dialog, so they must use this same instance.
     */
    var dialogUtil: DialogUtil = DialogUtil()
    lateinit var loginStateListener: OnLoginStateChange


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before the header is filled, since the next lines read userUtil, which is null
        // until injection.
        App.daggerApplicationComponent.inject(this)
        getView()!!.findViewById<TextView>(R.id.tvName).text =
            userUtil.user.first_name + " " + userUtil.user.last_name
        // The credit label shows only the first account. A null accounts list fails the !! check,
        // and an empty list throws on index 0, so the user needs at least one account.
        getView()!!.findViewById<TextView>(R.id.tvCredit).text =
            userUtil.user.accounts!![0]?.account_amount
        getView()!!.findViewById<TextView>(R.id.tvPoints).text = userUtil.user.score

        // The image request is bound to this fragment through Glide.with(this), so it follows the
        // fragment's lifecycle. With no profile image the view keeps its layout default.
        if (userUtil.user.profile_image != null) {
            val imageView = getView()!!.findViewById<CircleImageView>(R.id.ivProfile)
            Glide.with(this).load(userUtil.user.profile_image).into(imageView)
        }

        // Refreshes the same three labels, but only for UpdateInfo; every other state type is
        // ignored. The profile image is not reloaded here.
        loginStateListener = object : OnLoginStateChange {
            override fun <T : UserModel> onLoginStateChange(stateType: StateType, userModel: T) {
                if (stateType == StateType.UpdateInfo) {
                    getView()!!.findViewById<TextView>(R.id.tvName).text =
                        userUtil.user.first_name + " " + userUtil.user.last_name
                    getView()!!.findViewById<TextView>(R.id.tvCredit).text =
                        userUtil.user.accounts!![0].account_amount
                    getView()!!.findViewById<TextView>(R.id.tvPoints).text =
                        userUtil.user.score
                }
            }
        }
        // Registered once per created view and removed in onDestroyView, so re-creating the view
        // does not stack listeners.
        userUtil.addLoginStateListener(loginStateListener)

        // Each tile pushes a new fragment instance through the host's pushFragment. The cast
        // requires the host activity to be a BaseActivity and throws ClassCastException otherwise.
        getView()!!.findViewById<LinearLayout>(R.id.llProfile).setOnClickListener {
            (activity as BaseActivity).pushFragment(ProfileFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.llNews).setOnClickListener {
            (activity as BaseActivity).pushFragment(NewsListFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.llMarkets).setOnClickListener {
            (activity as BaseActivity).pushFragment(MarketListFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.llCharge).setOnClickListener {

            (activity as BaseActivity).pushFragment(MobileChargeFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.llPolls).setOnClickListener {

            (activity as BaseActivity).pushFragment(PollsListFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.llPayment).setOnClickListener {
            (activity as BaseActivity).pushFragment(PaymentFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.llInsurance).setOnClickListener {
            (activity as BaseActivity).pushFragment(InsuranceHomeFragment())
        }
        getView()!!.findViewById<LinearLayout>(R.id.llShareApp).setOnClickListener {
            // Builds a Persian message from the app name, then a newline, then a store address
            // made from this app's package name.
            val textToShare =
                "برنامه ی " + context!!.resources.getString(R.string.app_name) + " را می توانید از این لینک دریافت نمایید" + '\n' +
                        "https://cafebazaar.ir/app/" + context!!.packageName + "/?l=fa"
            ShareUtil().shareApp(activity, null, null, textToShare)
        }

        // These three calls are started in this order, but none waits for another; each finishes
        // on its own callback.
        getLastAccountUpdate()
        updateDatabase()
        checkAppUpdate()
    }

    override fun onDestroyView() {
        // The listener is added with each view and released with it
        userUtil.onLoginStateChangeList.remove(loginStateListener)
        super.onDestroyView()
    }

    /**
     * Sends the card number and second password, each encrypted with cryptUtilParameter, together
     * with the receiver id, club id and version code. Any exception while building or sending is
     * caught and printed. For example, a null cardnum fails its !! check and the request is simply
     * skipped.
     */
    fun getLastAccountUpdate() {
        try {
            val requestParam: MutableList<AbstractMap.SimpleEntry<*, *>> = mutableListOf(
                AbstractMap.SimpleEntry("cardnum", App.cryptUtilParameter.encrypt(userUtil.user.cardnum!!.toByteArray(Charsets.UTF_8))),
                AbstractMap.SimpleEntry("secondp", App.cryptUtilParameter.encrypt(userUtil.user.secondpass!!.toByteArray(Charsets.UTF_8))),
                AbstractMap.SimpleEntry("receiver_id", resources.getString(R.string.receiver_id)),
                AbstractMap.SimpleEntry("club_id", resources.getString(R.string.club_id)),
                AbstractMap.SimpleEntry("app_version", BuildConfig.VERSION_CODE)
            )

            // Both headers carry the same WEB_AUTH_HEADER value, encrypted with cryptUtilHeader;
            // the two requests below build them the same way.
            val webHeaders: MutableList<AbstractMap.SimpleEntry<*, *>> = mutableListOf(
                AbstractMap.SimpleEntry("Username", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))),
                AbstractMap.SimpleEntry("Password", App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8)))
            )

            ksoapUtil.sendRequest(
                "http://soap-service.example/checkCard",
                "checkCard",
                requestParam,
                webHeaders,
                object : SoapListener {
                    override fun onResponse(stringData: String?, throwable: Throwable?) {

                        if (stringData != null) {
                            // The anonymous TypeToken subclass keeps the generic argument, so Gson
                            // builds a ServiceResponseModel<UserModel> rather than a raw wrapper.
                            val type = object : TypeToken<ServiceResponseModel<UserModel>>() {}.type
                            val mData =
                                Gson().fromJson<ServiceResponseModel<UserModel>>(stringData, type)
                            // Only a non-null payload is passed to updateUserInfo, marked as a
                            // Normal user. A null payload leaves the user unchanged.
                            if (mData.data != null) {
                                userUtil.updateUserInfo(mData.data!!, UserType.Normal)
                            }
                        } else if (throwable != null) {
                            // If both the response and the throwable are null, nothing happens at
                            // all.
                            throwable.printStackTrace()
                        }
                    }
                })

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The body runs on AsyncTask's executor, so the DAO read below stays off the main thread.
     */
    fun updateDatabase() {
        AsyncTask.execute {
            val requestParam: MutableList<AbstractMap.SimpleEntry<*, *>> = mutableListOf(
                AbstractMap.SimpleEntry("receiver_id", resources.getString(R.string.receiver_id)),
                AbstractMap.SimpleEntry("club_id", resources.getString(R.string.club_id)),
                AbstractMap.SimpleEntry("app_version", BuildConfig.VERSION_CODE)
            )

            // The last_update_date of the row that getFirstTop returns is sent to the server as
            // the request's last_update_date.
            val firstTop = dbUtils.marketDao().getFirstTop()
            if (firstTop != null) {
                requestParam.add(
                    AbstractMap.SimpleEntry(
                        "last_update_date",
                        firstTop.last_update_date
                    )
                )
            }else{
                // Nothing cached yet, so ask for everything since the default start date
                requestParam.add(
                    AbstractMap.SimpleEntry(
                        "last_update_date",
                        "1394/01/01"
                    )
                )
            }

            val webHeaders: MutableList<AbstractMap.SimpleEntry<*, *>> = mutableListOf(
                AbstractMap.SimpleEntry(
                    "Username",
                    App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))
                ),
                AbstractMap.SimpleEntry(
                    "Password",
                    App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))
                )
            )

            ksoapUtil.sendRequest(
                "http://soap-service.example/getActiveMerchant",
                "getActiveMerchant",
                requestParam,
                webHeaders,
                object : SoapListener {
                    override fun onResponse(stringData: String?, throwable: Throwable?) {

                        if (stringData != null) {
                            val type = object : TypeToken<List<MarketModel>>() {}.type
                            val mData =
                                Gson().fromJson<List<MarketModel>>(stringData, type)

                            // Only the first market of the reply is stamped with today's Persian
                            // date. When the reply is an empty list, firstOrNull gives null and
                            // nothing is stamped. This stamp is the value a later getFirstTop call
                            // can send back.
                            val pc = PersianCalendar()
                            val persianDate = PersianDateUtils()

                            mData.firstOrNull()?.last_update_date =
                                persianDate.PersianDateGetString(pc)
                            // Writes the whole parsed list with insertAll on a new single-thread
                            // executor, because the thread this callback runs on is not set here.
                            Executors.newSingleThreadExecutor().execute(object : Runnable {
                                override fun run() {

                                    dbUtils.marketDao()
                                        .insertAll(mData)
                                    dbUtils.marketDao().getListAll()
                                }
                            })

                        } else if (throwable != null) {
                            throwable.printStackTrace()
                        }
                    }
                })

        }
    }

    /**
     * Reads its ids through activity!!, so it must run while the fragment is attached. Unlike the
     * other two requests, it sends the version code as a string.
     */
    fun checkAppUpdate() {
        val requestParam: MutableList<AbstractMap.SimpleEntry<*, *>> = mutableListOf(
            AbstractMap.SimpleEntry("receiver_id", activity!!.resources.getString(R.string.receiver_id)),
            AbstractMap.SimpleEntry("club_id", activity!!.resources.getString(R.string.club_id)),
            AbstractMap.SimpleEntry("agent_id", activity!!.resources.getString(R.string.agent_id)),
            AbstractMap.SimpleEntry("version_code", BuildConfig.VERSION_CODE.toString())
        )

        val webHeaders: MutableList<AbstractMap.SimpleEntry<*, *>> = mutableListOf(
            AbstractMap.SimpleEntry(
                "Username",
                App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))
            ),
            AbstractMap.SimpleEntry(
                "Password",
                App.cryptUtilHeader.encrypt(App.WEB_AUTH_HEADER.toByteArray(Charsets.UTF_8))
            )
        )

        ksoapUtil.sendRequest("http://soap-service.example/updateApp", "updateApp", requestParam, webHeaders, object : SoapListener {
                override fun onResponse(stringData: String?, throwable: Throwable?) {
                    if (activity == null) return // the home screen was closed before the answer came

                    if (stringData != null) {
                        val type = object : TypeToken<ServiceResponseModel<UpdateModel>>() {}.type
                        val mData =
                            Gson().fromJson<ServiceResponseModel<UpdateModel>>(stringData, type)
                                .data

                        // Reads the last version the user cancelled from the "update" preferences
                        // file; -1 means no version is stored.
                        val userCanceledVersion =
                            activity!!.getSharedPreferences("update", Context.MODE_PRIVATE)
                                .getInt("userCanceledVersion", -1)
                        if (mData != null) {
                            // Skips the dialog only when the update is optional, a cancelled
                            // version is stored, and the offered version is not newer than it. For
                            // example, with 12 cancelled, an optional 12 is skipped, an optional
                            // 13 is shown, and a must-install 12 is still shown.
                            if (!mData.isMust_install() && userCanceledVersion != -1 && mData.getVersion_code() <= userCanceledVersion) {
                                // do nothing
                            } else {
                                dialogUtil.showUpdateDialog(
                                    activity,
                                    mData,
                                    object : DialogUtil.DialogListener {
                                        override fun onSetupClick(progressBar: ProgressBar) {
                                            // When the server asks for it, clears the app's data
                                            // and then the activity's own preferences file. That
                                            // file is separate from the "update" file read above.
                                            if (mData.isNeed_clear_data()) {
                                                DirectoryUtil.clearApplicationData(activity!!)
                                                activity!!.getPreferences(Context.MODE_PRIVATE)
                                                    .edit().clear().commit()
                                            }

                                            // Downloads only when write permission is already
                                            // granted. Otherwise it asks for the permission, with
                                            // this fragment as the requester, and starts no
                                            // download.
                                            if (permissionUtil.checkPermission(
                                                    activity,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                )
                                            ) {
                                                // Saves the file under the server-given file name in
                                                // the public Downloads directory.
                                                UpdateUtils(activity!!).downloadApp(
                                                    progressBar,
                                                    mData.getApp_link(),
                                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/" + mData.getFile_name(),
                                                    object :
                                                        UpdateUtils.UpdateListener {
                                                        // Clears the log line in the dialog, so an error
                                                        // message from an earlier attempt disappears when a
                                                        // new download starts.
                                                        override fun onStart() {
                                                            dialogUtil.dialog
                                                                .findViewById<TextView>(R.id.tvLog).setText(
                                                                ""
                                                            )
                                                        }

                                                        // Closes the dialog first, then hands the saved
                                                        // file's path to ApkUtils.runApk.
                                                        override fun onComplete(savedApkFile: String) {
                                                            dialogUtil.dialog.dismiss()
                                                            ApkUtils().runApk(
                                                                activity,
                                                                "com.example.clubapp",
                                                                savedApkFile
                                                            )
                                                        }

                                                        // Leaves the dialog open and shows a Persian retry
                                                        // message in the same log line that onStart clears.
                                                        override fun onError(e: Throwable) {
                                                            dialogUtil.dialog
                                                                .findViewById<TextView>(R.id.tvLog).text =
                                                                "در دریافت فایل مشکلی پیش آمد ، لطفا دوباره تلاش کنید"
                                                        }

                                                        override fun onPause() {

                                                        }
                                                    })
                                            } else {
                                                permissionUtil.setPermissionFragment(
                                                    this@HomeFragment,
                                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                )
                                            }
                                        }

                                        // Cancel only closes the dialog; this method writes no
                                        // preference.
                                        override fun onCancelClick(dialog: Dialog) {
                                            dialog.dismiss()
                                        }
                                    })
                                // Called after showUpdateDialog returns, so dialogUtil.dialog now
                                // refers to the dialog that was just built.
                                dialogUtil.dialog.show()
                            }
                        }
                    }
                }
            })
    }
}
