/*
 * Gives the short key and file name used for stored user data.
 */
package com.hj.userutil.sp

object KeyNames {
    val Key_User = "u";
    val UserFileName = "L";

}
