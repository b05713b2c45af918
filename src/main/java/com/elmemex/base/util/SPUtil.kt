/*
 * One shared instance reads and writes the preferences file named measure through the application
 * context. It therefore needs BaseApplication.onCreate to have run first.
 */
package com.elmemex.base.util

import android.content.Context
import com.elmemex.base.BaseApplication

/** The app's stored settings and login state, in one SharedPreferences file. */
class SPUtil private constructor() {
    companion object {
        private val instance = SPUtil()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * The preferences are looked up on every access rather than held in a field.
     */
    private val sp get() = BaseApplication.context.getSharedPreferences("measure", Context.MODE_PRIVATE)

    @JvmOverloads
    fun getBoolean(key: String, def: Boolean = false) = sp.getBoolean(key, def)

    @JvmOverloads
    fun getString(key: String, def: String = ""): String = sp.getString(key, def) ?: def

    fun putBoolean(key: String, value: Boolean) = sp.edit().putBoolean(key, value).apply()

    /**
     * apply writes in the background. A null value removes the key, so getString then returns the
     * default.
     */
    fun putString(key: String, value: String?) = sp.edit().putString(key, value).apply()
}
