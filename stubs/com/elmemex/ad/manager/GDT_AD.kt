// Stand-in for one ad network's reward-video loader: it only keeps the activity it is given.
package com.elmemex.ad.manager

import android.app.Activity

class GDT_AD {
    var activity: Activity? = null
        private set

    fun setActivity(activity: Activity?) {
        this.activity = activity
    }
}
