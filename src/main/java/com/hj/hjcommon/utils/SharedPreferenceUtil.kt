/*
 * Declares the class SharedPreferenceUtil, which has no members.
 */
package com.hj.hjcommon.utils

class SharedPreferenceUtil{
}
