/*
 * Starts screens either by a route string, looked up in the manifest's activity meta-data, or
 * directly by class with string extras.
 */
package com.elmemex.base.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.elmemex.base.BaseApplication

object IntentUtils {
    /** Starts the screen whose "route" meta-data in the manifest is [path]. */
    @JvmStatic
    fun toActivity(path: String) {
        val context = BaseApplication.context
        // Starting from the application context is why the NEW_TASK flag is added below, as a
        // non-activity context needs it.
        val activities = context.packageManager
            .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES or PackageManager.GET_META_DATA).activities
        // If no activity declares the route, the call returns without doing anything; if two
        // activities share a route, the first listed wins.
        val target = activities?.firstOrNull { it.metaData?.getString("route") == path } ?: return
        context.startActivity(Intent().setClassName(context, target.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    @JvmOverloads
    fun toActivity(context: Context?, cls: Class<*>, extras: HashMap<String, String>? = null) {
        context ?: return
        val intent = Intent(context, cls)
        // Only String extras are passed; a null map adds none.
        extras?.forEach { (key, value) -> intent.putExtra(key, value) }
        context.startActivity(intent)
    }
}
