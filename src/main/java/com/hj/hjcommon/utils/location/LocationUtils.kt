/*
 * Watches the location for one fragment: initialize stores the activity, fragment, permission
 * helper and listener, then start checks permissions, picks the enabled GPS and network providers,
 * reports the newest last-known location and subscribes to updates. While no location is stored,
 * the first one reaches the listener as onLocationInitialized, later ones as onLocationUpdate.
 * Once the fragment is no longer added, the next update unsubscribes instead. initialize must run
 * before reInitialize, which clears the stored location and starts again.
 */
package com.hj.hjcommon.utils.location

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.hj.hjcommon.utils.permission.PermissionUtil

/**
 * Follows the device location through the GPS and network providers while the fragment is added.
 */
class LocationUtils {

    private var activity: FragmentActivity? = null
    private lateinit var fragment: Fragment
    private lateinit var permissionUtil: PermissionUtil
    private lateinit var listener: OnLocationListener
    private var locationManager: LocationManager? = null
    private var location: Location? = null

    private val locationListener = object : LocationListener {
        override fun onLocationChanged(newLocation: Location) {
            // Unsubscribes from inside the callback once the fragment is detached, so a removed
            // screen's listener is not called.
            if (!fragment.isAdded) {
                locationManager?.removeUpdates(this)
                return
            }
            val first = location == null
            location = newLocation
            if (first) listener.onLocationInitialized(newLocation) else listener.onLocationUpdate(newLocation)
        }

        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}

        override fun onProviderEnabled(provider: String) {}

        override fun onProviderDisabled(provider: String) {}
    }

    /**
     * Needs ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION; without them the listener hears
     * onInitializeLocationFailed and reInitialize can be called once they are granted.
     */
    fun initialize(activity: FragmentActivity?, fragment: Fragment, permissionUtil: PermissionUtil, listener: OnLocationListener) {
        this.activity = activity
        this.fragment = fragment
        this.permissionUtil = permissionUtil
        this.listener = listener
        start()
    }

    fun reInitialize() {
        location = null
        start()
    }

    /**
     * The latest known location, or null before the first one.
     */
    fun getLocation(): Location? = location

    @SuppressLint("MissingPermission")
    private fun start() {
        // The activity given to initialize wins; the fragment's own activity is the fallback, and
        // with neither the start fails.
        val act = activity ?: fragment.activity
        if (act == null || !permissionUtil.checkPermission(act, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            listener.onInitializeLocationFailed()
            return
        }
        // Drops any earlier subscription, so each start begins from a clean one.
        locationManager?.removeUpdates(locationListener)
        val manager = act.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager = manager
        val providers = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).filter { manager.isProviderEnabled(it) }
        if (providers.isEmpty()) {
            listener.onInitializeLocationFailed()
            return
        }
        var last: Location? = null
        for (provider in providers) {
            val known = manager.getLastKnownLocation(provider)
            // Keeps the newest last-known location across providers, e.g. GPS at time 1000 and
            // network at 2000 picks the network one.
            if (known != null && (last == null || known.time > last.time)) last = known
        }
        for (provider in providers) {
            // Asks for updates no more often than every 10000 ms and 10 m of movement.
            manager.requestLocationUpdates(provider, 10000L, 10f, locationListener)
        }
        // With no cached location the listener waits for the first update, which then arrives as
        // onLocationInitialized.
        if (last != null) {
            location = last
            listener.onLocationInitialized(last)
        }
    }
}
