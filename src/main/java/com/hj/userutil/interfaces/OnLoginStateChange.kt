/*
 * Callback contract that receives a StateType and the affected UserModel whenever login state
 * changes.
 */
package com.hj.userutil.interfaces

import com.hj.userutil.model.StateType
import com.hj.userutil.model.UserModel

interface OnLoginStateChange {
    fun <T : UserModel> onLoginStateChange(stateType: StateType, userModel: T)
}
