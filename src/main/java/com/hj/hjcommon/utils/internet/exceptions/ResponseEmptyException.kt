package com.hj.hjcommon.utils.internet.exceptions

/**
 * The server answered with an empty result. ExceptionUtil recognises this by its simple class name.
 */
class ResponseEmptyException(message: String) : Exception(message)
