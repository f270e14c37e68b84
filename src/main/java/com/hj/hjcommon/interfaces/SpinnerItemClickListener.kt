/*
 * Callback told which spinner item was clicked, and at what position.
 */
package com.hj.hjcommon.interfaces

import com.hj.hjcommon.models.SpinnerItemModel

interface SpinnerItemClickListener {
    fun <T:SpinnerItemModel>onItemClickListener(item:T,position:Int)
}
