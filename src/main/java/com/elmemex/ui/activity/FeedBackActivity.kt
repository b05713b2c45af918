/*
 * On submit it checks that the content is not blank, shows the loading dialog and sends the
 * content and contact to the feedback.add call. Success means the reply's msg is OK. Either way
 * answer() hands the outcome to the main thread, and the screen closes only on success.
 */
package com.elmemex.ui.activity

import android.widget.EditText
import com.elmemex.base.BaseApplication
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.toast
import com.elmemex.bean.DataBean
import com.elmemex.measure.R
import com.elmemex.utils.HttpUtils

/** Sends the user's feedback (and contact) to the backend. */
class FeedBackActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_feedback

    override fun isActionBar() = true

    override fun initView() {
        setTitleText("意见反馈")
        findViewById<android.view.View>(R.id.tv_submit).setOnClickListener {
            val content = findViewById<EditText>(R.id.et_content).text.toString().trim()
            // Returning the toast's result leaves the handler before any request, so blank or
            // all-space content sends nothing.
            if (content.isEmpty()) return@setOnClickListener toast(this, "请输入反馈内容")
            showLoading()
            val params = mapOf("content" to content, "contact" to findViewById<EditText>(R.id.et_contact).text.toString())
            HttpUtils.getData(params, "feedback.add", object : HttpUtils.RequestCallback {
                override fun onSuccess(result: String) {
                    // A reply that is not valid JSON, or whose msg is anything but OK, counts as a
                    // failure, and the user can retry.
                    val ok = try {
                        GsonUtils.parseObject(result, DataBean::class.java).msg == "OK"
                    } catch (e: Exception) {
                        false
                    }
                    answer(if (ok) "提交成功，感谢您的反馈" else "提交失败,请重试", ok)
                }

                override fun onFailure(msg: String?, e: Exception?) = answer("提交失败,请重试", false)
            })
        }
    }

    private fun answer(msg: String, finish: Boolean) {
        // Posted to the main-looper handler so that the dialog, toast and finish run on the main
        // thread, whichever thread the callback came on.
        BaseApplication.handler.post {
            dismissLoading()
            toast(this, msg)
            if (finish) finish()
        }
    }
}
