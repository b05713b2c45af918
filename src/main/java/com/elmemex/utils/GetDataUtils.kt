/*
 * Parses the stored "userbean" reply into the user on every call, and derives the VIP level, the
 * expiry text and the isvip flag from it.
 */
package com.elmemex.utils

import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.bean.UserBean
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads the stored user (the last login reply). */
object GetDataUtils {
    /** The stored user, or null when none is stored or it cannot be read. */
    internal fun user(): UserBean.User? = try {
        // Parse errors and a missing record both end as null.
        GsonUtils.parseObject(SPUtil.getInstance().getString("userbean"), UserBean::class.java)?.data
    } catch (e: Exception) {
        null
    }

    /**
     * Returns 0 without a user.
     */
    @JvmStatic
    fun vip(): Int = user()?.vip ?: 0

    @JvmStatic
    fun vipExpireTime(): String = user()?.vipExpireTime ?: ""

    /** VIP for good (13), or a plan whose expiry is still ahead; kept as the isvip flag too. */
    @JvmStatic
    fun isVip(): Boolean {
        val user = user()
        val vip = user?.vip ?: 0
        // && binds tighter than ||: vip 13 alone counts, and any other positive vip needs an
        // expiry in "yyyy-MM-dd HH:mm:ss" form later than now. Reaching user!! requires vip > 0,
        // so user is non-null there.
        val isVip = vip == 13 || vip > 0 && try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(user!!.vipExpireTime)!!.after(Date())
        } catch (e: Exception) {
            // An unparsable or null expiry means not VIP.
            false
        }
        // Every call rewrites the isvip preference.
        SPUtil.getInstance().putBoolean("isvip", isVip)
        return isVip
    }
}
