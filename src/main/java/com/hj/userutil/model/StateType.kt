/*
 * Lists the kinds of user state change passed to OnLoginStateChange.
 */
package com.hj.userutil.model

enum class  StateType {

    Register,
    LoggedIn,
    LoggedOut,
    UpdateInfo;}
