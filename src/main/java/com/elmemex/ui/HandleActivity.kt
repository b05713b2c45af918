/*
 * Alternates between two taps, with footDistance as the state. The first measure stores the
 * distance to the foot; the second turns the tilt at the top into a height and clears the state
 * for a new measurement.
 */
package com.elmemex.ui

import com.elmemex.ui.activity.RangingActivity

/** The height marker: first the foot gives the distance, then the top gives the height. */
class HandleActivity : RangingActivity() {
    private var footDistance: Double? = null

    override fun title() = "测高仪"

    override fun measure() {
        val foot = footDistance
        if (foot == null) {
            footDistance = distance(phoneHeight, tilt)
            show("距离 %.2f 米，请对准顶部".format(footDistance))
        } else {
            show("高度 %.2f 米".format(height(phoneHeight, foot, tilt)))
            footDistance = null
        }
    }
}
