/*
 * Checks and requests Android runtime permissions for an activity or a fragment, and tags every
 * request with the one stored request code. checkPermission only reports whether the given
 * permissions are granted. setPermission asks only for those still missing. setPermissionFragment
 * asks for all of them through the fragment.
 */
package com.hj.hjcommon.utils.permission

import android.app.Activity
import android.content.pm.PackageManager
import android.support.v4.app.ActivityCompat
import android.support.v4.app.Fragment

class PermissionUtil(viewType: PermissionUtil.ViewType?, REQUEST_CODE: Int) {
    enum class ViewType {
        Activity, Fragment
    }

    var viewType: PermissionUtil.ViewType? = viewType
    var REQUEST_CODE: Int = REQUEST_CODE

    /**
     * Stops at the first permission that is not granted and returns false. With no permissions
     * given, the loop never runs and the result is true, so a null act is never touched.
     */
    fun checkPermission(act: Activity?, vararg permisions: String): Boolean {
        val permissionList = permisions.asList()
        for (i in permissionList.indices) {

            // The !! makes a null act throw here, on the first permission checked.
            when (ActivityCompat.checkSelfPermission(act!!, permissionList[i])) {

                PackageManager.PERMISSION_GRANTED -> {
                }
                else -> return false
            }
        }
        return true
    }

    /**
     * Requests only the permissions not yet granted, using REQUEST_CODE. When all are already
     * granted, no request is made.
     */
    fun setPermission(act: Activity?, vararg permissions: String) {
        val requestedList = permissions.asList()
        val permissionList = ArrayList<String>()
        for (i in requestedList.indices) {

            when (ActivityCompat.checkSelfPermission(act!!, requestedList[i])) {

                PackageManager.PERMISSION_GRANTED -> {
                }
                else -> permissionList.add(requestedList[i])
            }
        }

        if (permissionList.size > 0) {
            ActivityCompat.requestPermissions(act!!, permissionList.toTypedArray(), REQUEST_CODE)
        }

    }

    fun setPermissionFragment(fragment: Fragment, vararg permissions: String) {

        // Unlike setPermission, this asks for every given permission, even ones already granted.
        // The result reaches the fragment's onRequestPermissionsResult under REQUEST_CODE.
        fragment.requestPermissions(permissions, REQUEST_CODE)

    }
}
