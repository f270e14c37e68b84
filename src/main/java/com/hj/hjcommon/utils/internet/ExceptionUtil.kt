/*
 * Turns a caught Throwable into a Type and then into a fixed user-facing message. getExceptionType
 * looks only at the throwable's simple class name, ignoring case and package, so library and
 * app-defined exceptions are recognised by name alone. getExceptionMessage calls it first and then
 * maps the resulting constant to its text.
 */
package com.hj.hjcommon.utils.internet

object ExceptionUtil {
    fun getExceptionMessage(t: Throwable): String {
        val type = getExceptionType(t)
        var message = ""

        // The when covers all fourteen constants, so the empty starting value is always replaced.
        // SoapFault12 and SoapFault share the same text.
        when (type) {
            Type.SocketTimeout -> message = "در زمان مناسب پاسخی دریافت نشد"
            Type.ConnectToNetwork -> message = "لطفا دسترسی به اینترنت را فعال نمایید"
            Type.UnknownHost -> message = "هاست شناسایی نشد"
            Type.MalformedJson -> message = "نوع داده ی دریافت شده صحیح نمی باشد"
            Type.JsonSyntaxException -> message = "خطای عدم تطبیق نوع داده ی ورودی"
            Type.ResponseNullException -> message = "پاسخی دریافت نشد ، دوباره تلاش کنید"
            Type.ResponseEmptyException -> message = "پاسخ خالی است"
            Type.ResponseBadFormatException -> message = "فرمت جواب از سرور نامعلوم است"
            Type.SoapFault12 -> message = "خطای ارتباط با سرور"
            Type.SoapFault -> message = "خطای ارتباط با سرور"
            Type.IOException -> message = "خطای اتصال به ورودی"
            Type.XmlPullParserException -> message = "خطا در پردازش نتیجه ی درخواست"
            Type.ClassCastException -> message = "خطای Cast"
            Type.UnknownException -> message = "خطای ناشناخته"
        }
        return message
    }

    // Classifies the throwable by its simple class name
    fun getExceptionType(t: Throwable): Type {

        // simpleName ignores superclasses, so a FileNotFoundException does not count as
        // IOException and yields UnknownException. An anonymous class has an empty simple name,
        // which also falls through to UnknownException.
        val exceptionType = t.javaClass.simpleName
        return if (exceptionType.equals("SocketTimeoutException", ignoreCase = true))
            Type.SocketTimeout
        else if (exceptionType.equals("ConnectException", ignoreCase = true))
            Type.ConnectToNetwork
        else if (exceptionType.equals("UnknownHostException", ignoreCase = true))
            Type.UnknownHost
        else if (exceptionType.equals("MalformedJsonException", ignoreCase = true))
            Type.MalformedJson
        else if (exceptionType.equals("JsonSyntaxException", ignoreCase = true))
            Type.JsonSyntaxException
        else if (exceptionType.equals("ResponseNullException", ignoreCase = true))
            Type.ResponseNullException
        else if (exceptionType.equals("ResponseEmptyException", ignoreCase = true))
            Type.ResponseEmptyException
        else if (exceptionType.equals("SoapFault12", ignoreCase = true))
            Type.SoapFault12
        else if (exceptionType.equals("SoapFault", ignoreCase = true))
            Type.SoapFault
        else if (exceptionType.equals("IOException", ignoreCase = true))
            Type.IOException
        else if (exceptionType.equals("ResponseBadFormatException", ignoreCase = true))
            Type.ResponseBadFormatException
        else if (exceptionType.equals("XmlPullParserException", ignoreCase = true))
            Type.XmlPullParserException
        else if (exceptionType.equals("ClassCastException", ignoreCase = true))
            Type.ClassCastException
        else
            Type.UnknownException
    }

    /**
     * Declaration order sets each constant's ordinal, but neither mapping above relies on ordinals
     * or on this order.
     */
    enum class Type {
        ResponseNullException,
        ResponseEmptyException,
        ResponseBadFormatException,
        SocketTimeout,
        ConnectToNetwork,
        UnknownHost,
        MalformedJson,
        JsonSyntaxException,
        UnknownException,
        SoapFault12,
        SoapFault,
        IOException,
        XmlPullParserException,
        ClassCastException
    }
}
