/*
 * Builds the about page. It fills the version and name from the package info and wires each row to
 * a destination. Most rows open WebViewActivity with an integer "type_key". The support row passes
 * a "url_key" address instead, is shown only for the "_vivo" channel and works only for VIP users.
 * A tap counter on the app icon routes to AppInfoActivity through IntentUtils.
 */
package com.elmemex.ui

import android.content.Intent
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.elmemex.base.BaseConstant
import com.elmemex.base.WebViewActivity
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.PackageUtils
import com.elmemex.base.util.ToastUtils
import com.elmemex.measure.R
import com.elmemex.ui.activity.FeedBackActivity
import com.elmemex.utils.GetDataUtils

class AboutUsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun isActionBar(): Boolean {
        return true
    }

    override fun initView() {
        setTitleText(R.string.aboutApp)
        findViewById<TextView>(R.id.appVersion).text=PackageUtils.getVersionName(this@AboutUsActivity)
        findViewById<TextView>(R.id.appName).text=PackageUtils.getAppName(this@AboutUsActivity)
        // On any other channel the support row is gone, so its click handler below can only run on
        // "_vivo" builds.
        if(BaseConstant.channel=="_vivo"){
            findViewById<RelativeLayout>(R.id.rl_mine_kefu).visible()
        }else{
            findViewById<RelativeLayout>(R.id.rl_mine_kefu).gone()
        }
        // Tapping the app icon five times opens the app info page
        findViewById<ImageView>(R.id.iv_appIcon).setOnClickListener {
            counts++
            if(counts==5){
                IntentUtils.toActivity("/app/main/AppInfoActivity")
            }
        }
        //意见反馈
        findViewById<RelativeLayout>(R.id.rl_mine_feedback).setOnClickListener {
            startActivity(
                Intent(
                    this@AboutUsActivity,
                    FeedBackActivity::class.java
                )
            )
        }
        //在线客服
        findViewById<RelativeLayout>(R.id.rl_mine_kefu).setOnClickListener {
            // Users who are not VIP get a short toast and no page opens.
            if (!GetDataUtils.isVip()) {
                ToastUtils.getInstance(this).showShortToast("该功能仅VIP用户可用")
            } else {
                var intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url_key","https://support.kefu.example/webim/im.html?configId=YOUR_EASEMOB_CONFIG_ID")
                startActivity(intent)
            }
        }
        findViewById<RelativeLayout>(R.id.rl_mine_user_private).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            // These four handlers differ only in the type_key value, and WebViewActivity reads
            // that value to choose what to show.
            intent.putExtra("type_key",5)
            startActivity(intent)
        }
        findViewById<RelativeLayout>(R.id.rl_mine_sdk).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type_key",4)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.fuwu).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type_key",0)
            startActivity(intent)
        }
        findViewById<TextView>(R.id.yinsi).setOnClickListener {
            val intent = Intent(this, WebViewActivity::class.java)
            intent.putExtra("type_key",1)
            startActivity(intent)
        }
    }
    /**
     * The tap count belongs to each activity instance, starts at 0 on creation and is never reset.
     */
    var counts = 0
}
