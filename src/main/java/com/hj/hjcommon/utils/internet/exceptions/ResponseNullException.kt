package com.hj.hjcommon.utils.internet.exceptions

/**
 * The server answered with no result (nil). ExceptionUtil recognises this by its simple class name.
 */
class ResponseNullException(message: String) : Exception(message)
