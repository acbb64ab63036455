package com.bridabex.goops.utilities

import android.util.Base64
import java.io.UnsupportedEncodingException
import kotlin.text.Charsets

class JwtUtils {

    companion object {

        /**
         * Returns the decoded payload (the second dot-separated segment), or null when there is no
         * token (none is kept before a portal sign-in) or fewer than two segments. The signature
         * is not checked.
         */
        @Throws(Exception::class)
        fun decodeBody(JWTEncoded: String?): String? {
            try {
                val split = (JWTEncoded ?: return null).split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (split.size >= 2) {
                    return getJson(split[1])
                }
            } catch (e: UnsupportedEncodingException) {
            }

            return null
        }

        private fun getJson(strEncoded: String): String {
            // URL_SAFE handles the '-' and '_' characters used in JWT segments; malformed input
            // makes Base64.decode throw IllegalArgumentException, which is not caught.
            val decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE)
            return String(decodedBytes, Charsets.UTF_8)
        }
    }
}
