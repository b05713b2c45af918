/*
 * Shares one Gson instance for parsing; malformed JSON throws JsonSyntaxException.
 */
package com.elmemex.base.util

import com.google.gson.Gson

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun <T> parseObject(json: String?, cls: Class<T>): T = gson.fromJson(json, cls)
}
