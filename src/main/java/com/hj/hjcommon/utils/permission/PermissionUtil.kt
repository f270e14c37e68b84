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
     * Returns true only when every permission is granted, and stops at the first one that isn't.
     * An empty list returns true. A null act throws at the !!.
     */
    fun checkPermission(act: Activity?, vararg permisions: String): Boolean {
        val ls = permisions.asList()
        for (i in ls.indices) {

            when (ActivityCompat.checkSelfPermission(act!!, ls[i])) {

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
        val ls2 = permissions.asList()
        val permissionList = ArrayList<String>()
        for (i in ls2.indices) {

            when (ActivityCompat.checkSelfPermission(act!!, ls2[i])) {

                PackageManager.PERMISSION_GRANTED -> {
                }
                else -> permissionList.add(ls2[i])
            }
        }

        if (permissionList.size > 0) {
            val array1 = permissionList.toTypedArray()
            ActivityCompat.requestPermissions(act!!, array1, REQUEST_CODE)
        }

    }

    /**
     * Requests every permission passed, granted or not, using REQUEST_CODE.
     */
    fun setPermissionFragment(fragment: Fragment, vararg permissions: String) {

        fragment.requestPermissions(permissions, REQUEST_CODE)

    }
}
