/*
 * Hashes the text with MD5 and writes each byte as two hex digits, giving 32 characters.
 */
package com.elmemex.base.util

import java.security.MessageDigest

object MD5Utlis {
    /** Lower-case hex MD5 of the UTF-8 text. */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
}
