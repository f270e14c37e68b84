package com.hj.hjcommon.utils.internet.response.wrapper

/**
 * Common server answer: {"status": true, "code": "0", "msg": "...", "data": ...}.
 */
class ServiceResponseModel<T> {
    var status: Boolean = false
    var code: String? = null
    var msg: String? = null
    var data: T? = null
}
