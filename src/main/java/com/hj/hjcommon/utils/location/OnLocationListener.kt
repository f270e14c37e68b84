package com.hj.hjcommon.utils.location

import android.location.Location

interface OnLocationListener {
    /** The first location known after initialize or reInitialize. */
    fun onLocationInitialized(location: Location)

    /** No permission, or no location provider switched on. */
    fun onInitializeLocationFailed()

    /** Each later location. */
    fun onLocationUpdate(location: Location)
}
