/*
 * A process-wide mutable holder for the release channel, empty until BaseApplication.onCreate
 * fills it.
 */
package com.elmemex.base

object BaseConstant {
    /** The release channel ("_oppo", "_vivo", "_anzhi", …), read from the manifest at start. */
    var channel = ""
}
