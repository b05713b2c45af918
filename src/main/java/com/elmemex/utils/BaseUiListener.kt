/*
 * Handles the QQ login result. It takes the openid from the JSON response and sends it to
 * passport.loginThird. When the backend answers "OK", it stores the login flags, the openid and
 * the whole reply as the user record, then recomputes the VIP flag. All user feedback is a toast
 * posted through BaseApplication.handler.
 */
package com.elmemex.utils

import android.content.Context
import com.elmemex.base.BaseApplication
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.toast
import com.elmemex.bean.DataBean
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONObject

/** Takes the QQ sign-in's openid to the backend and stores the third-party login. */
class BaseUiListener(private val context: Context) : IUiListener {
    override fun onComplete(response: Any?) {
        // A response that is not a JSONObject, or one without openid, yields "" and fails the
        // login.
        val openId = (response as? JSONObject)?.optString("openid").orEmpty()
        if (openId.isEmpty()) return show("登录失败")
        HttpUtils.getData(mapOf("openId" to openId, "type" to "qq"), "passport.loginThird", object : HttpUtils.RequestCallback {
            override fun onSuccess(result: String) {
                val msg = try {
                    GsonUtils.parseObject(result, DataBean::class.java).msg
                } catch (e: Exception) {
                    "登录失败"
                }
                // A non-OK message from the backend is shown unchanged, and nothing is stored.
                if (msg != "OK") return show(msg)
                SPUtil.getInstance().apply {
                    putBoolean("islogin", true)
                    putBoolean("isloginbythird", true)
                    putString("openid", openId)
                    putString("logintype", "qq")
                    // The raw reply is what GetDataUtils.user() later parses.
                    putString("userbean", result)
                }
                // Must run after userbean is stored, because isVip reads it back.
                GetDataUtils.isVip()
            }

            override fun onFailure(msg: String?, e: Exception?) = show("请求失败,请重试")
        })
    }

    override fun onError(e: UiError?) = show("登录失败")

    override fun onCancel() = show("取消登录")

    /**
     * Posted because the HTTP callbacks arrive on HttpUtils's worker thread.
     */
    private fun show(msg: String) {
        BaseApplication.handler.post { toast(context, msg) }
    }
}
