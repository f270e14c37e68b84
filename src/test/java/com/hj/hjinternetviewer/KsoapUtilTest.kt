/*
 * Tests KsoapUtil against a JDK HttpServer on the loopback address. The server records the last
 * request body and answers every request with answerBody wrapped in a SOAP 1.2 envelope. Each test
 * sets the answer through call, which sends checkCard with two parameters and two headers and
 * pumps the main looper until the listener reports a response or an error. The answers check how a
 * nil, empty or missing result maps to the library's exceptions, and that two instances keep
 * separate addresses and namespaces.
 */
package com.hj.hjinternetviewer

import android.app.Application
import android.os.Looper
import com.hj.hjcommon.utils.internet.exceptions.ResponseBadFormatException
import com.hj.hjcommon.utils.internet.exceptions.ResponseEmptyException
import com.hj.hjcommon.utils.internet.exceptions.ResponseNullException
import com.hj.hjinternetviewer.interfaces.SoapListener
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.net.InetSocketAddress
import java.util.AbstractMap

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KsoapUtilTest {

    private val namespace = "http://tempuri.org/"
    private lateinit var server: HttpServer
    private var answerBody = ""
    private var asked = ""

    @Before
    fun startServer() {
        // Port 0 lets the system choose a free port, read back through server.address; backlog 0
        // means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/service.asmx") { exchange ->
            asked = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val bytes = answerBody.toByteArray(Charsets.UTF_8)
            exchange.responseHeaders.add("Content-Type", "application/soap+xml; charset=utf-8")
            // The length is fixed up front, so the body is sent without chunking.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() {
        server.stop(0)
    }

    private fun envelope(body: String) =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                    "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" " +
                    "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">" +
                    "<soap:Body>$body</soap:Body></soap:Envelope>"

    /** Sends checkCard through KsoapUtil and runs the main looper until the listener is called. */
    private fun call(answer: String, otherService: Boolean = false): Pair<String?, Throwable?> {
        answerBody = envelope(answer)
        val ksoapUtil = KsoapUtil("http://127.0.0.1:${server.address.port}/service.asmx", namespace)
        // Built and dropped at once: if making an instance changed settings the first one uses,
        // the request below would go to this address or namespace.
        if (otherService) KsoapUtil("http://127.0.0.1:9/other.asmx", "http://other.example/")
        var result: Pair<String?, Throwable?>? = null
        val params = listOf(AbstractMap.SimpleEntry("cardNumber", "6037991234567890"), AbstractMap.SimpleEntry("secondPass", "1234"))
        val headers = listOf(AbstractMap.SimpleEntry("Username", "user-x"), AbstractMap.SimpleEntry("Password", "pass-y"))
        ksoapUtil.sendRequest(namespace + "checkCard", "checkCard", params, headers, object : SoapListener {
            override fun onResponse(response: String?, t: Throwable?) {
                result = Pair(response, t)
            }
        })
        // The listener is reached through the main looper, so the looper is idled in 20 ms steps
        // for up to 10 s; if the listener is never called, the test fails.
        val deadline = System.currentTimeMillis() + 10000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result ?: throw AssertionError("listener not called")
    }

    @Test
    fun nilResultGivesResponseNullException() {
        val (response, t) = call("<checkCardResponse xmlns=\"http://tempuri.org/\">" +
                "<checkCardResult xsi:nil=\"true\" /></checkCardResponse>")
        assertNull(response)
        assertTrue(t.toString(), t is ResponseNullException)
    }

    @Test
    fun emptyResultGivesResponseEmptyException() {
        // An element that is present but has no text counts as empty, unlike the nil case.
        val (response, t) = call("<checkCardResponse xmlns=\"http://tempuri.org/\">" +
                "<checkCardResult></checkCardResult></checkCardResponse>")
        assertNull(response)
        assertTrue(t.toString(), t is ResponseEmptyException)
    }

    @Test
    fun responseWithoutResultGivesResponseBadFormatException() {
        // A self-closed response element with no result child is a format error, not an empty
        // result.
        val (response, t) = call("<checkCardResponse xmlns=\"http://tempuri.org/\" />")
        assertNull(response)
        assertTrue(t.toString(), t is ResponseBadFormatException)
    }

    @Test
    fun eachInstanceKeepsItsOwnAddressAndNamespace() {
        val (response, t) = call("<checkCardResponse xmlns=\"http://tempuri.org/\">" +
                "<checkCardResult>ok</checkCardResult></checkCardResponse>", otherService = true)
        assertEquals("ok", response)
        assertNull(t)
        assertTrue(asked.contains(namespace))
        assertFalse(asked.contains("other.example"))
    }
}
