/*
 * One screen serves both registration and password reset, and the intent extra picks the mode.
 * "获取验证码" checks the phone number and asks the backend for an SMS code. Submit checks the number,
 * the code and the password length before sending the mobile, the MD5 of the password and the
 * code. Every request goes through send, which shows loading. answer later hides it, toasts the
 * result and closes the screen after a successful submit.
 */
package com.elmemex.ui.activity

import android.widget.EditText
import android.widget.TextView
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.MD5Utlis
import com.elmemex.base.util.RegularUtils
import com.elmemex.base.util.toast
import com.elmemex.bean.DataBean
import com.elmemex.measure.R
import com.elmemex.utils.HttpUtils

/** Registers a phone number (workType "add") or sets a new password for it ("reset"), with an SMS code. */
class RegisterOrFindActivity : BaseActivity() {
    /**
     * Any value other than "reset", including a missing extra, means registration.
     */
    private val register get() = intent.getStringExtra("workType") != "reset"

    override fun getLayoutId() = R.layout.activity_register

    override fun isActionBar() = true

    override fun initView() {
        setTitleText(if (register) "注册账号" else "找回密码")
        val phone = findViewById<EditText>(R.id.et_phone)
        val code = findViewById<EditText>(R.id.et_code)
        val password = findViewById<EditText>(R.id.et_password)
        findViewById<TextView>(R.id.tv_get_code).setOnClickListener {
            // An invalid number stops here with a toast and sends nothing.
            if (!RegularUtils.validatePhoneNumber(phone.text.toString())) return@setOnClickListener toast(this, "请输入正确的手机号")
            send("passport.sendCode", mapOf("mobile" to phone.text.toString()), "验证码已发送")
        }
        findViewById<TextView>(R.id.tv_submit).apply {
            text = if (register) "注册" else "确认修改"
            setOnClickListener {
                // Checks run in order, and only the first failing one is reported.
                when {
                    !RegularUtils.validatePhoneNumber(phone.text.toString()) -> toast(this@RegisterOrFindActivity, "请输入正确的手机号")
                    code.text.isEmpty() -> toast(this@RegisterOrFindActivity, "请输入验证码")
                    !RegularUtils.isPassword(password.text.toString()) -> toast(this@RegisterOrFindActivity, "密码为6-16位")
                    else -> send(
                        if (register) "passport.register" else "passport.resetPassword",
                        mapOf(
                            "mobile" to phone.text.toString(),
                            "password" to MD5Utlis.md5(password.text.toString()),
                            "code" to code.text.toString()
                        ),
                        if (register) "注册成功" else "修改成功", true
                    )
                }
            }
        }
    }

    /** Sends the request; OK shows [done] (and closes the screen when [finish]), else the server's message. */
    private fun send(method: String, params: Map<String, String>, done: String, finish: Boolean = false) {
        showLoading()
        HttpUtils.getData(params, method, object : HttpUtils.RequestCallback {
            override fun onSuccess(result: String) {
                // An unparsable reply is reported like a network failure.
                val msg = try {
                    GsonUtils.parseObject(result, DataBean::class.java).msg
                } catch (e: Exception) {
                    "请求失败,请重试"
                }
                // The server's "OK" becomes the friendly done text. Any other msg is shown as it
                // stands, and the screen stays open.
                answer(if (msg == "OK") done else msg, finish && msg == "OK")
            }

            override fun onFailure(msg: String?, e: Exception?) = answer("请求失败,请重试", false)
        })
    }

    private fun answer(msg: String, finish: Boolean) {
        // HttpUtils calls back on its own worker thread, so the UI work is posted through
        // BaseApplication.handler. Every request ends here, which keeps showLoading and
        // dismissLoading paired.
        BaseApplication.handler.post {
            dismissLoading()
            toast(this, msg)
            if (finish) finish()
        }
    }
}
