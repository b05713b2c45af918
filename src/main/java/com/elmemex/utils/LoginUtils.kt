/*
 * Logs in again with stored credentials, either the third-party openid and type or the stored
 * mobile and password. An "OK" reply replaces the stored user and refreshes the isvip flag.
 * Failures are only logged, and the stored user stays as it was.
 */
package com.elmemex.utils

import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.bean.DataBean

/** Signs in again with what is stored, so the stored user (and its VIP) is fresh. */
object LoginUtils {
    fun otherLogin() = refresh(
        "passport.loginThird",
        mapOf("openId" to SPUtil.getInstance().getString("openid"), "type" to SPUtil.getInstance().getString("logintype"))
    )

    fun loginByMobile() = refresh(
        "passport.loginMobile",
        mapOf(
            "mobile" to SPUtil.getInstance().getString("username"),
            "password" to SPUtil.getInstance().getString("userpwd")
        )
    )

    private fun refresh(method: String, params: Map<String, String>) {
        HttpUtils.getData(params, method, object : HttpUtils.RequestCallback {
            override fun onSuccess(result: String) {
                try {
                    // Only an "OK" reply overwrites userbean, so a rejected login keeps the old
                    // record.
                    if (GsonUtils.parseObject(result, DataBean::class.java).msg == "OK") {
                        SPUtil.getInstance().putString("userbean", result)
                        GetDataUtils.isVip()
                    }
                } catch (e: Exception) {
                    LogUtils.e("登录刷新失败 $result")
                }
            }

            override fun onFailure(msg: String?, e: Exception?) {
                LogUtils.e("登录刷新失败 $msg")
            }
        })
    }
}
