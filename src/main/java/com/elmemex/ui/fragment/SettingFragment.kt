/*
 * Runs the settings and profile screen. initView wires the rows to login, payment, about,
 * feedback, web pages, weather and house screens, and starts a "list_page" ad. onResume redraws
 * the header from the SPUtil flags "islogin" and "isloginbythird". Logout and account deletion
 * both go through a confirmation dialog and then deleteData, which wipes the stored login keys.
 * Deletion posts to "passport.unregister", and its callback hands a code of 0 or 1 to msg, which
 * passes it to handler for the UI update. The weather entry needs GPS on and the location
 * permission before jumpWeatherHome runs.
 */
package com.elmemex.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast
import com.elmemex.ad.manager.AdController
import com.elmemex.ad.manager.GDT_AD
import com.elmemex.ad.manager.TT_AD
import com.elmemex.base.WebViewActivity
import com.elmemex.base.baseclass.BaseFragment
import com.elmemex.base.baseclass.ForegroundObserver
import com.elmemex.base.util.GsonUtils
import com.elmemex.base.util.IntentUtils
import com.elmemex.base.util.LogUtils
import com.elmemex.base.util.SPUtil
import com.elmemex.base.util.ToastUtils
import com.elmemex.base.util.permission.PermissionUtils
import com.elmemex.base.util.toast
import com.elmemex.bean.DataBean
import com.elmemex.bean.UserBean
import com.elmemex.measure.R
import com.elmemex.ui.AboutUsActivity
import com.elmemex.ui.activity.FeedBackActivity
import com.elmemex.ui.activity.LoginActivity
import com.elmemex.ui.activity.PayActivity
import com.elmemex.ui.dialog.DialogDeleteUser
import com.elmemex.ui.dialog.DialogExitLogin
import com.elmemex.utils.GetDataUtils
import com.elmemex.utils.HttpUtils
import kotlinx.android.synthetic.main.frag_setting_rule.*
import java.io.File
import java.util.TreeMap

class SettingFragment : BaseFragment() {

    /**
     * Created at the end of initView and released in onDestroy; stays null if create() returns
     * null, so both uses go through safe calls.
     */
    private var builder: AdController? = null

    private val dir: File by lazy { File(context?.externalCacheDir, "apk") }
    private var loadVideoToast: Toast? = null
    private var gdtProportion = 1
    private var ttProportion = 1
    /**
     * Both ad objects receive the host activity in initView before anything else runs.
     */
    private val gdt = GDT_AD()
    private val tt = TT_AD()

    override fun getLayoutId(): Int {
        return R.layout.frag_setting_rule
    }

    fun isActionBar(): Boolean {
        return true
    }

    /**
     * Filled in onResume from the stored username, the third-party "othername", or "用户" followed
     * by the stored user id.
     */
    public var userName = ""

    override fun initView() {
        gdt.setActivity((context as Activity?))
        tt.setActivity((context as Activity?))

        // The name only checks "islogin", so a session with just "isloginbythird" set still opens
        // LoginActivity here. The avatar below treats either flag as logged in.
        tv_user_name.setOnClickListener {
            if (!SPUtil.getInstance().getBoolean("islogin", false)) {
                IntentUtils.toActivity(context, LoginActivity::class.java)
            }else {
                exitLogin()
            }
        }
        iv_user_avatar.setOnClickListener {
            if (!SPUtil.getInstance().getBoolean("islogin", false) && !SPUtil.getInstance().getBoolean("isloginbythird", false)) {
                IntentUtils.toActivity(context, LoginActivity::class.java)
            }else {
                exitLogin()
            }
        }
        iv_me_top.setOnClickListener {
            IntentUtils.toActivity(context, PayActivity::class.java)
        }
        rl_mine_update.setOnClickListener {
            ToastUtils.getInstance(context).showShortToast("当前为最新版本")
        }
        rl_about_us.setOnClickListener {
            IntentUtils.toActivity(context, AboutUsActivity::class.java)
        }
        rl_mine_feedback.setOnClickListener {
            startActivity(Intent(context, FeedBackActivity::class.java))
        }
        rl_mine_fuwu.setOnClickListener {
            var intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("type_key", 0)
            startActivity(intent)
        }
        rl_mine_yinsi.setOnClickListener {
            var intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("type_key", 1)
            startActivity(intent)
        }
        // hideAd is set before the GPS check, so it stays true even when the user is only sent to
        // location settings. In that case the user must tap again once GPS is on. If permission is
        // denied, the empty lambda means nothing happens.
        ll_weather.setOnClickListener {
            ForegroundObserver.hideAd=true
            if (isOpenGPS()) {
                PermissionUtils.askPermission(this, "我们将向您申请定位权限，通过该权限来获取您当前位置信息",
                    arrayListOf(Manifest.permission.ACCESS_FINE_LOCATION), { jumpWeatherHome() }
                ) {

                }
            }
        }
        ll_house.setOnClickListener {
            IntentUtils.toActivity("/house/main/HomeActivity")
        }
        rl_mine_vip.setOnClickListener {
            if (GetDataUtils.isVip())
                ToastUtils.getInstance(context).showShortToast("您已是VIP")
            else
                startActivity(Intent(context, PayActivity::class.java))
        }
        rl_mine_delete.setOnClickListener {
            // Deletion needs "islogin"; a session with only "isloginbythird" set gets the "未登录"
            // toast.
            if (SPUtil.getInstance().getBoolean("islogin"))
                deleteUser()
            else
                ToastUtils.getInstance(mActivity).showShortToast("未登录")
        }
        rl_mine_logout.setOnClickListener {
            if (!SPUtil.getInstance().getBoolean("islogin", false) && !SPUtil.getInstance().getBoolean("isloginbythird", false))
                ToastUtils.getInstance(mActivity).showShortToast("未登录")
            else
                exitLogin()
        }

        // The controller shows native ads in ll_native_ad and banners in bannerAd. show() runs
        // only when create() returns non-null.
        builder = AdController.Builder(context as Activity, "list_page")
            .setContainer(ll_native_ad)
            .setBannerContainer(bannerAd)
            .create()?.apply {
                show()
            }
    }

    private fun exitLogin() {
        val dialog = DialogExitLogin()
        // The dialog is shown only when fragmentManager exists. The listener is attached after
        // show, before any button can be pressed.
        fragmentManager?.let { dialog.show(it, "退出登录") }
        dialog.setLoginListener(object : DialogExitLogin.DialogExitLoginListener {
            override fun yes() {
                // Clears stored state first, then resets the header to the same logged-out text
                // and avatar used by onResume and by handler case 0.
                deleteData()
                dialog.dismiss()
                Toast.makeText(mActivity, "退出成功", Toast.LENGTH_SHORT).show()

                tv_user_name.setText("立即登录")
                tv_me_tip.setText("登录后享受更多服务")
                iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_1)

            }

            override fun no() {
                dialog.dismiss()
            }
        })
    }

    private fun deleteUser() {
        val dialog = DialogDeleteUser()
        fragmentManager?.let { dialog.show(it, "注销") }
        dialog.setZhuXiaoListener(object : DialogDeleteUser.DialogDeleteUserListener {
            override fun yes() {
                // If "userbean" is missing or unparsable, the catch leaves id empty and the
                // request is still sent with an empty "id".
                var id = ""
                try {
                    id = "" + GsonUtils.parseObject(
                        SPUtil.getInstance().getString("userbean"), UserBean::class.java
                    ).data.id
                } catch (e: Exception) {
                }

                val map = TreeMap<String, String>()
                map["id"] = id
                // This loading dialog is dismissed only by handler, which runs for both success
                // and failure codes.
                loadingDialog.setTitleText("注销中...")
                loadingDialog.show()
                // The callbacks never touch views. They post a code through msg so the UI update
                // happens on handler's thread.
                HttpUtils.getData(map, "passport.unregister", object : HttpUtils.RequestCallback {
                    override fun onSuccess(response: String) {
                        LogUtils.e("注销------------->$response")
                        try {
                            val bean = GsonUtils.parseObject(response, DataBean::class.java)
                            // Only a reply whose msg is "OK" clears the stored login state and
                            // reports success. Any other reply, or one that cannot be parsed,
                            // reports failure.
                            if (bean.msg.equals("OK")) {
                                deleteData()
                                this@SettingFragment.msg(0)
                            } else {
                                this@SettingFragment.msg(1)
                            }
                        } catch (e: Exception) {
                            this@SettingFragment.msg(1)
                        }
                    }

                    override fun onFailure(msg: String?, e: java.lang.Exception?) {
                        this@SettingFragment.msg(1)
                    }
                })
                // The dialog closes as soon as the request is sent; the result arrives later
                // through handler.
                dialog.dismiss()
            }

            override fun no() {
                dialog.dismiss()
            }
        })
    }

    /**
     * Resets the login flags to false and the credential strings to empty. The screen itself is
     * updated by the callers.
     */
    fun deleteData() {
        SPUtil.getInstance().putBoolean("islogin", false)
        SPUtil.getInstance().putBoolean("iscode", false)
        SPUtil.getInstance().putBoolean("isrememberpwd", false)
        SPUtil.getInstance().putBoolean("isrememberuser", false)
        SPUtil.getInstance().putBoolean("isloginbythird", false)
        SPUtil.getInstance().putBoolean("isvip", false)
        SPUtil.getInstance().putString("openid", "")
        SPUtil.getInstance().putString("logintype", "")
        SPUtil.getInstance().putString("userbean", "")
        SPUtil.getInstance().putString("username", "")
        SPUtil.getInstance().putString("userpwd", "")
        SPUtil.getInstance().putString("othername", "")
    }

    /**
     * Built without an explicit Looper, so it uses the looper of the thread that creates the
     * fragment. Every message dismisses loadingDialog first. Returning false lets
     * Handler.handleMessage run after this callback.
     */
    var handler = Handler { it ->
        loadingDialog.dismiss()
        when (it.what) {
            0 -> {
                ToastUtils.getInstance(mActivity).showShortToast("注销成功")

                tv_user_name.setText("立即登录")
                tv_me_tip.setText("登录后享受更多服务")
                iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_1)
            }
            1 -> {
                ToastUtils.getInstance(mActivity).showShortToast("注销失败")
            }
        }
        false
    }

    /**
     * Message.obtain reuses a pooled message; "what" carries 0 for success or 1 for failure.
     */
    fun msg(num: Int) {
        val msg = Message.obtain()
        msg.what = num
        handler.sendMessage(msg)
    }

    /**
     * The loading indicator shown before routing is cleared by onStop once the fragment leaves the
     * screen.
     */
    fun jumpWeatherHome() {
        showLoading()
        IntentUtils.toActivity("/weather/main/WeatherActivity")
    }

    override fun onStop() {
        super.onStop()
        dismissLoading()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only requestCode 2 with a granted first result continues to the weather screen; an empty
        // grantResults array is ignored.
        if (requestCode == 2
            && grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            jumpWeatherHome()
        }
    }

    /**
     * 判断 GPS 是否开启。
     */
    fun isOpenGPS(): Boolean {
        val locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // With the GPS provider off, the method shows a toast, opens system location settings with
        // request code 101 and returns false, so the caller skips the permission request.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            toast(R.string.openLocation)
            startActivityForResult(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 101

            )
            return false
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the ad controller built in initView.
        builder?.destroy()
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so login or VIP changes made in LoginActivity or PayActivity show
        // up on return.
        if (!SPUtil.getInstance().getBoolean("islogin", false)) {
            tv_user_name.setText("立即登录")
            tv_me_tip.setText("登录后享受更多服务")
            iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_1)
        } else {
            // A stored username wins. Otherwise a third-party login uses "othername", falling back
            // to "用户" plus the id, so id 42 with no othername gives "用户42". Here the userbean
            // parse is not wrapped in try, so a bad value throws.
            if (SPUtil.getInstance().getString("username", "").equals("") && SPUtil.getInstance().getBoolean("isloginbythird", false)) {
                val name = SPUtil.getInstance().getString("othername", "")
                if (TextUtils.isEmpty(name)) {
                    userName = "用户" + GsonUtils.parseObject(
                        SPUtil.getInstance().getString("userbean"), UserBean::class.java
                    ).data.id
                } else {
                    userName = name
                }
            } else {
                userName = SPUtil.getInstance().getString("username", "")
            }
            tv_user_name.setText(userName)

            iv_user_avatar.setImageResource(R.mipmap.icon_user_avatar_2)
            // Non-VIP users are prompted to subscribe. VIP users get ads hidden and their expiry
            // shown.
            if (!GetDataUtils.isVip()) {
                tv_me_tip.setText("开通VIP享受更多服务")
            } else {
                AdController.hideAd()
                var expireTime = ""
                try {
                    // Keeps only the text before the last space, so a date-time value shows just
                    // its date. With no space, lastIndexOf gives -1 and substring throws; the
                    // catch leaves expireTime empty and skips the "永久" check below.
                    expireTime = GetDataUtils.vipExpireTime().substring(
                        0, GetDataUtils.vipExpireTime().lastIndexOf(" ")
                    )

                    // A vip() value of 13 replaces the date with "永久", but only when the substring
                    // above did not throw.
                    if (GetDataUtils.vip() == 13)
                        expireTime = "永久"
                } catch (e: Exception) {
                }
                // When expiry parsing failed, the label ends with an empty value after the colon.
                tv_me_tip.setText("会员到期时间： $expireTime")
            }
        }
    }
}
