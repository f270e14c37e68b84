/*
 * Callback interface with a single no-argument onLoad method.
 */
package com.hj.hjinternetviewer.interfaces

interface OnLoadView {
    fun onLoad()
}
