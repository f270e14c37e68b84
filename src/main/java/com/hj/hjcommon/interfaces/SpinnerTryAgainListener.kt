/*
 * Callback with one method, invoked when the user presses try again.
 */
package com.hj.hjcommon.interfaces

import com.hj.hjcommon.models.SpinnerItemModel

interface SpinnerTryAgainListener<T:SpinnerItemModel>{
    fun onPressTryAgain()
}
