/*
 * Reads facts about packages through PackageManager: this app's version name and label, and
 * whether another package is installed.
 */
package com.elmemex.base.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    @JvmStatic
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""

    @JvmStatic
    fun getAppName(context: Context): String = context.applicationInfo.loadLabel(context.packageManager).toString()

    @JvmStatic
    fun isAppExist(context: Context, packageName: String) = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
