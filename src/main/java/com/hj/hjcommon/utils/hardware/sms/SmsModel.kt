/*
 * Holds one SMS record's fields as nullable strings, all starting null.
 */
package com.hj.hjcommon.utils.hardware.sms

class SmsModel{
    var id : String? = null
    var address : String? = null
    var msg : String? = null
    var readState : String? = null
    var time : String? = null
    var folderName : String? = null
}
