/*
 * Sends SOAP 1.2 requests through ksoap2 on a background thread and reports a string result or an
 * error to a SoapListener on the thread that created the instance. sendRequest builds the envelope
 * from the parameter and header entries, makes the HTTP call, and posts either the transport
 * exception or the parsed body back through the Handler. getStringOfResponse pulls a string out of
 * the body, and checkResultString sorts it into null, empty or usable. AuthHeader turns header
 * entries into a single AuthHeader element.
 */
package com.hj.hjinternetviewer

import android.os.Handler

import com.hj.hjcommon.utils.internet.exceptions.ResponseBadFormatException
import com.hj.hjcommon.utils.internet.exceptions.ResponseEmptyException
import com.hj.hjcommon.utils.internet.exceptions.ResponseNullException
import com.hj.hjinternetviewer.interfaces.SoapListener

import java.io.IOException
import java.util.AbstractMap

import org.ksoap2.SoapEnvelope
import org.ksoap2.serialization.SoapObject
import org.ksoap2.serialization.SoapPrimitive
import org.ksoap2.serialization.SoapSerializationEnvelope
import org.ksoap2.transport.HttpTransportSE
import org.kxml2.kdom.Element
import org.kxml2.kdom.Node
import org.xmlpull.v1.XmlPullParserException

class KsoapUtil(_WebServiceAddress: String, _NAMESPACE: String) {

    /**
     * In milliseconds: 30000 gives HttpTransportSE a 30-second timeout.
     */
    internal val timeOut = 30000
    internal var handler: Handler
    var WebServiceAddress: String
    var NAMESPACE: String

    init {
        // The no-argument Handler binds to the constructing thread's Looper, so the instance must
        // be created on a thread that has one; every listener call runs on that thread.
        handler = Handler()

        // Each instance keeps its own address and namespace.
        WebServiceAddress = _WebServiceAddress
        NAMESPACE = _NAMESPACE
    }

    /**
     * Returns at once; the outcome reaches the listener later. Parameters are added in list order,
     * each key via toString and each value unchanged. A null list means no properties or no
     * header.
     */
    fun sendRequest(SOAP_ACTION: String, OPERATION: String, request_Parametrs: List<AbstractMap.SimpleEntry<*, *>>?, request_Header: List<AbstractMap.SimpleEntry<*, *>>?, soapListener: SoapListener) {

        val soapThread = Thread {

            val httpTransportSE = HttpTransportSE(WebServiceAddress, timeOut)

            httpTransportSE.debug = true

            val soapObject = SoapObject(NAMESPACE, OPERATION)

            val soapSerializationEnvelope = SoapSerializationEnvelope(SoapEnvelope.VER12)

            soapSerializationEnvelope.setOutputSoapObject(soapObject)

            soapSerializationEnvelope.dotNet = true

            if (request_Parametrs != null)
                for (i in request_Parametrs.indices)
                    soapObject.addProperty(request_Parametrs[i].key.toString(), request_Parametrs[i].value)

            if (request_Header != null) {

                // A non-null header list, even an empty one, produces exactly one AuthHeader
                // element, with no children if the list is empty.
                soapSerializationEnvelope.headerOut = arrayOfNulls(1)
                soapSerializationEnvelope.headerOut[0] = AuthHeader(NAMESPACE, request_Header)

            }

            // After an IOException or XmlPullParserException the listener gets a null result plus
            // the exception, and execution still goes on to the bodyIn check. Other exceptions are
            // not caught here and end the thread without any listener call.
            try {
                httpTransportSE.call(SOAP_ACTION, soapSerializationEnvelope)
            } catch (e: IOException) {
                handler.post {
                    soapListener.onResponse(null, e)
                    e.printStackTrace()
                }
            } catch (e: XmlPullParserException) {
                handler.post {
                    soapListener.onResponse(null, e)
                    e.printStackTrace()
                }
            }

            // With a null body nothing further is posted, so a failed call yields only the error
            // posted above.
            if (soapSerializationEnvelope.bodyIn != null) {

                handler.post { getStringOfResponse(soapSerializationEnvelope, soapListener) }

            }

        }

        soapThread.start()

    }

    /**
     * Tries three shapes in turn. First, a body whose first property is a SoapObject, taking that
     * object's first property as a string. Second, a body whose first property is a SoapPrimitive,
     * taking its value. Third, a body that is itself a SoapPrimitive. A failed cast in the first
     * shape falls through to the second, and failing both reports ResponseBadFormatException.
     */
    internal fun getStringOfResponse(soapEnvelope: SoapSerializationEnvelope, soapListener: SoapListener) {

        val res = soapEnvelope.bodyIn

        if (res != null && res is SoapObject) {

            try {

                val soapObject = res.getProperty(0) as SoapObject
                // Example: a body wrapping Response with child Result holding abc yields the
                // string abc.
                val str_Result = soapObject.getPropertyAsString(0).toString()

                checkResultString(str_Result, soapListener)

                return

            } catch (e: Exception) {

                e.printStackTrace()

                try {

                    val soapPrimitive = res.getProperty(0) as SoapPrimitive
                    val str_Result = soapPrimitive.value as String?

                    checkResultString(str_Result, soapListener)

                    return

                } catch (e1: Exception) {

                    e1.printStackTrace()

                    soapListener.onResponse(null, ResponseBadFormatException(""))

                    return

                }

            }

        } else if (res is SoapPrimitive) {

            try {

                val str_Result = res.value as String?

                checkResultString(str_Result, soapListener)

            } catch (e: Exception) {

                e.printStackTrace()

                soapListener.onResponse(null, e)

                return

            }

        } else {

            soapListener.onResponse(null, res as Throwable)

        }

    }

    /**
     * A null result gives ResponseNullException and "" gives ResponseEmptyException. Anything
     * else, whitespace included, is delivered with a null error.
     */
    private fun checkResultString(str_Result: String?, soapListener: SoapListener) {

        if (str_Result == null) {
            soapListener.onResponse(null, ResponseNullException(""))
        } else if (str_Result == "") {
            soapListener.onResponse(null, ResponseEmptyException(""))
        } else {
            soapListener.onResponse(str_Result, null)
        }

    }

    companion object {

        /**
         * Example: entries (User, u1) and (Pass, p1) become AuthHeader containing User with text
         * u1 and Pass with text p1, all in NAMESPACE. Each value is added as a text node
         * unchanged.
         */
        internal fun AuthHeader(NAMESPACE: String, request_Header: List<AbstractMap.SimpleEntry<*, *>>): Element {

            val head = Element().createElement(NAMESPACE, "AuthHeader")

            for (i in request_Header.indices) {

                val key = request_Header[i].key
                val value = request_Header[i].value

                val entryElement = Element().createElement(NAMESPACE, key.toString())

                entryElement.addChild(Node.TEXT, value)

                head.addChild(Node.ELEMENT, entryElement)

            }

            return head

        }
    }

}
