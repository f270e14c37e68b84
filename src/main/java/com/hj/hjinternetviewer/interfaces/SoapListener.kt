/*
 * Receives a response string or a throwable, and either may be null.
 */
package com.hj.hjinternetviewer.interfaces

interface SoapListener {
    fun onResponse(response: String?, throwable: Throwable?)
}
