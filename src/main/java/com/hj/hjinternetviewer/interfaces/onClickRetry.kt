/*
 * Callback interface with a single no-argument onClick method.
 */
package com.hj.hjinternetviewer.interfaces

interface onClickRetry {
    fun onClick()
}
