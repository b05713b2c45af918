/*
 * Holds one shared level reading as process-wide mutable state, starting at zero.
 */
package com.elmemex.custom

object Decibel {
    /** The last level the meter read, in dB. */
    var dbCount = 0f
}
