package com.hj.hjcommon.utils.internet.response.wrapper

/**
 * Server error answer: {"data": {"message": "..."}}.
 */
class ErrorResponseModel {
    var data: ErrorData? = null

    class ErrorData {
        var message: String? = null
    }
}
