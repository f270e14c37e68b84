/*
 * Percent-encodes the part of a URL after its "//" while leaving slashes and colons literal.
 */
package com.hj.hjcommon.utils.url

import android.net.Uri

object URIEncoder {
    fun Encode(URL: String): String {
        var url = URL
        val seperatorIndex = url.indexOf("//")
        val encodePart = url.substring(seperatorIndex + 1, url.length)
        url = url.substring(0, seperatorIndex + 1) + Uri.encode(encodePart)
        // keep path separators and colons readable
        url = url.replace("%2F".toRegex(), "/")
        url = url.replace("%3A".toRegex(), ":")
        return url
    }
}
