/*
 * Puts a loading and error panel, inflated from a layout, into a host ViewGroup and switches
 * between that panel and the host's own children. The constructor records and hides the existing
 * children, then inserts the panel. startLoading shows the progress area, and finishLoading
 * restores the recorded visibilities and hides the panel. showTryAgainView replaces the progress
 * area with an error message and a retry button. The only shared state is the visibility map: the
 * constructor fills it and the first finishLoading empties it, so later finishLoading calls
 * restore nothing.
 */
package com.hj.hjinternetviewer

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.hj.hjcommon.utils.internet.ExceptionUtil
import com.hj.hjinternetviewer.interfaces.OnLoadView

class InternetPageLoader(context: Context, internetView: ViewGroup, onLoadView: OnLoadView) {

    internal var context: Context
    internal var internetView: ViewGroup
    internal var onLoadView: OnLoadView
    /**
     * Keyed by the child View objects themselves, with each child's visibility as it was just
     * before hideInnerViews set it to GONE.
     */
    internal var lastVisibilityStates: HashMap<View, Int>
    internal var layoutInflater: LayoutInflater
    internal var vgBaseLoadingView: ViewGroup
    internal var llProgress: LinearLayout
    internal var llNoInternet: LinearLayout
    internal var llNetworkError: LinearLayout

    init {
        this.context = context
        this.internetView = internetView
        this.onLoadView = onLoadView
        this.lastVisibilityStates = HashMap()
        this.layoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as
                LayoutInflater
        // attachToRoot is false, so the panel gets layout params from the host but is not attached
        // yet; it is added below so its position can be chosen per host type.
        this.vgBaseLoadingView = layoutInflater.inflate(R.layout.page_loading_viewer, this.internetView, false) as ViewGroup
        this.llProgress = vgBaseLoadingView.findViewById(R.id.llProgress)
        this.llNoInternet = vgBaseLoadingView.findViewById(R.id.llNoInternet)
        this.llNetworkError = vgBaseLoadingView.findViewById(R.id.llNetworkError)

        // hideInnerViews runs before addView in every branch, so the panel is never recorded or
        // hidden. LinearLayout and RelativeLayout put it at index 0, first in a linear stack.
        // FrameLayout puts it at the last index so it draws above the other children. Any other
        // group uses the plain addView, which appends it.
        if (this.internetView is LinearLayout) {
            hideInnerViews()
            this.internetView.addView(this.vgBaseLoadingView, 0)
        } else if (this.internetView is RelativeLayout) {
            hideInnerViews()
            this.internetView.addView(this.vgBaseLoadingView, 0)
        } else if (this.internetView is FrameLayout) {
            hideInnerViews()
            this.internetView.addView(this.vgBaseLoadingView, this.internetView.childCount)
        } else {
            hideInnerViews()
            this.internetView.addView(this.vgBaseLoadingView)
        }

    }

    /**
     * Makes the panel and the progress area visible but leaves llNoInternet as it was.
     */
    fun startLoading() {

        vgBaseLoadingView.visibility = View.VISIBLE
        llProgress.visibility = View.VISIBLE

    }

    /**
     * Children are restored before the panel goes away. Because the map is cleared after
     * restoring, a repeated call only hides the panel.
     */
    fun finishLoading() {

        setOriginalInnerViews()
        hideBaseLoading()

    }

    private fun hideBaseLoading() {

        vgBaseLoadingView.visibility = View.GONE
        llProgress = vgBaseLoadingView.findViewById(R.id.llProgress)
        llNoInternet.visibility = View.GONE

    }

    private fun showBaseLoading() {

        vgBaseLoadingView.visibility = View.VISIBLE
        llNoInternet.visibility = View.GONE
        llProgress.visibility = View.VISIBLE

    }

    // Remembers each child's visibility so setOriginalInnerViews can restore it
    private fun hideInnerViews() {

        for (i in 0 until this.internetView.childCount) {
            // A child with the rlLoading id is neither recorded nor hidden, so
            // setOriginalInnerViews never touches it.
            if (this.internetView.getChildAt(i).id != R.id.rlLoading) {
                this.lastVisibilityStates[this.internetView.getChildAt(i)] = this.internetView.getChildAt(i).visibility
                this.internetView.getChildAt(i).visibility = View.GONE
            }
        }

    }

    private fun setOriginalInnerViews() {

        if (!lastVisibilityStates.isEmpty()) {
            for ((key, value) in lastVisibilityStates) {
                key.visibility = value
            }
            // Clearing here stops a later call from applying stale visibilities again.
            lastVisibilityStates.clear()
        }

    }

    /**
     * Any exception thrown while updating these views is caught and only logged, which can leave
     * the panel partly switched.
     */
    fun showTryAgainView(t: Throwable) {

        try {

            llProgress.visibility = View.GONE

            val errorMessage = ExceptionUtil.getExceptionMessage(t)
            val tvErrorMessage: TextView = vgBaseLoadingView.findViewById(R.id.tvErrorMessage)
            val bRetry: Button = vgBaseLoadingView.findViewById(R.id.bRetry)
            val ivWifi: ImageView = vgBaseLoadingView.findViewById(R.id.ivWifi)
            val ivWireless: ImageView = vgBaseLoadingView.findViewById(R.id.ivWireless)

            tvErrorMessage.text = errorMessage

            // The retry action hides the whole panel and then calls onLoad. It does not restore
            // the hidden children, so they stay GONE until finishLoading runs.
            bRetry.setOnClickListener(object : View.OnClickListener {

                override fun onClick(v: View) {

                    llNoInternet.visibility = View.GONE
                    hideBaseLoading()
                    onLoadView.onLoad()
                }

            })


            // Only a ConnectToNetwork failure shows the network-error block and its shortcuts to
            // the Wi-Fi and data roaming settings. Any other error hides that block, so it does
            // not linger from an earlier network failure.
            if (ExceptionUtil.getExceptionType(t) == ExceptionUtil.Type.ConnectToNetwork) {

                llNetworkError.visibility = View.VISIBLE

                ivWifi.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {

                        context.startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))

                    }

                })

                ivWireless.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(v: View?) {

                        context.startActivity(Intent(Settings.ACTION_DATA_ROAMING_SETTINGS))

                    }

                })

            } else {
                llNetworkError.visibility = View.GONE
            }

            llNoInternet.visibility = View.VISIBLE

        } catch (e: Exception) {
            Log.d(context.getPackageName(), "error : view changed")
        }

    }

    /**
     * Only hands control to the callback; no visibility changes here.
     */
    fun startLoadItems() {
        onLoadView.onLoad()
    }

}
