package com.hj.hjcommon.utils.hardware.simcard

class PhoneNumberUtils {
    val TYPE_UNKNOWN = 0
    val TYPE_MCI = 1
    val TYPE_IRANCELL = 2
    val TYPE_RIGHTEL = 3

    /**
     * The operator of an Iranian mobile number from its first four digits, e.g. "0912" gives
     * TYPE_MCI; any other prefix gives TYPE_UNKNOWN.
     */
    fun retrieveOperator(prefix: String): Int {
        return when (prefix.take(4)) {
            "0910", "0911", "0912", "0913", "0914", "0915", "0916", "0917", "0918", "0919",
            "0990", "0991", "0992", "0993", "0994" -> TYPE_MCI
            "0900", "0901", "0902", "0903", "0904", "0905", "0930", "0933", "0935", "0936",
            "0937", "0938", "0939", "0941" -> TYPE_IRANCELL
            "0920", "0921", "0922", "0923" -> TYPE_RIGHTEL
            else -> TYPE_UNKNOWN
        }
    }
}
