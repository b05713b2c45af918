/*
 * A process-wide flag, false at start, that any code in the app can read and set.
 */
package com.elmemex.base.baseclass

object ForegroundObserver {
    /** Set before a system dialog opens, so coming back to the app shows no ad. */
    var hideAd = false
}
