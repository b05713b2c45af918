/*
 * Builds the backend's pay page URL from the stored user's id, the plan id and the pay type, and
 * loads it with AgentWeb inside the given parent view.
 */
package com.elmemex.utils

import android.app.Activity
import android.view.ViewGroup
import com.elmemex.bean.PayBean
import com.elmemex.measure.R
import com.just.agentweb.AgentWeb

object PayUtils {
    /** Opens the backend's pay page for the stored user, the plan and "ALI" or "WX" inside [parent]. */
    @JvmStatic
    fun payByWXOrALI(activity: Activity, parent: ViewGroup, bean: PayBean, payType: String): AgentWeb {
        // Without a stored user the id sent is 0.
        val userId = GetDataUtils.user()?.id ?: 0
        val url = activity.getString(R.string.server_url) + "pay?userId=$userId&vipId=${bean.id}&payType=$payType"
        return AgentWeb.with(activity).setAgentWebParent(parent).go(url)
    }
}
