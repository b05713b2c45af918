package com.elmemex.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elmemex.base.WebViewActivity
import com.elmemex.measure.R

class ConfirmPaymentDialog(val mContext:Context,val toDo:()->Unit): Dialog(mContext, R.style.MyDialog) {

    private lateinit var dialogContent:TextView
    private lateinit var confirmBtn:TextView
    private lateinit var cancelBtn:TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm_payment)

        val params = window?.attributes
        params?.width = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialogContent = findViewById(R.id.dialog_content)
        confirmBtn = findViewById(R.id.confirm_btn)
        cancelBtn = findViewById(R.id.cancel_btn)
        // Without LinkMovementMethod the TextView would never pass taps to the ClickableSpan, so
        // the link would do nothing.
        dialogContent.movementMethod = LinkMovementMethod()
        dialogContent.text = getPrivateText {
            val intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("type_key",0)
            mContext.startActivity(intent)
        }
        cancelBtn.setOnClickListener {
            dismiss()
        }
        confirmBtn.setOnClickListener {
            toDo()
            dismiss()
        }
    }

    private fun getPrivateText(click:()->Unit):SpannableStringBuilder{
        val builder = SpannableStringBuilder()
        val string = SpannableString("《会员服务协议》")
        // Both spans cover the whole link string, from 0 to its length, so only the appended link
        // is clickable and coloured and the leading sentence stays plain; EXCLUSIVE_EXCLUSIVE
        // stops the spans from growing over text inserted at either edge.
        string.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                click()
            }
        },0,string.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(ForegroundColorSpan(Color.parseColor("#00F6FF")),0,string.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("请确保您已阅读并同意").append(string)
        return builder
    }
}
