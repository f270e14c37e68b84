package com.hj.hjcommon.utils.internet.exceptions

/**
 * The answer has no result in a known shape. ExceptionUtil recognises this by its simple class name.
 */
class ResponseBadFormatException(message: String) : Exception(message)
