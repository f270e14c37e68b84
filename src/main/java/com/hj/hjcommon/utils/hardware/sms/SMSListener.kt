package com.hj.hjcommon.utils.hardware.sms

/**
 * Told by SMSSenderUtils when the SMS it sent has been delivered.
 */
interface SMSListener {
    fun onDelivered()
}
