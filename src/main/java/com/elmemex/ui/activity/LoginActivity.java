/*
 * Drives the sign-in screen: phone and password login through the passport.loginMobile call, plus
 * QQ and WeChat login through their SDKs. A text watcher swaps two login buttons, and every login
 * route first requires the agreement checkbox. Credentials from a successful login are saved with
 * SPUtil, and onResume reads them back to log in again automatically. Network callbacks and the
 * resume timer all reach the UI through msg(), which posts a code to a main-looper Handler; the
 * Handler dismisses the loading dialog and shows a toast.
 */
package com.elmemex.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmemex.base.WebViewActivity;
import com.elmemex.base.baseclass.BaseActivity;
import com.elmemex.base.util.GsonUtils;
import com.elmemex.base.util.KeyBoardUtlis;
import com.elmemex.base.util.LogUtils;
import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.RegularUtils;
import com.elmemex.base.util.SPUtil;
import com.elmemex.base.util.ToastUtils;
import com.elmemex.bean.DataBean;
import com.elmemex.bean.UserBean;
import com.elmemex.measure.R;
import com.elmemex.utils.BaseUiListener;
import com.elmemex.utils.HttpUtils;
import com.elmemex.widget.SmoothCheckBox;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Built once in initWatch and shared by both input fields, so a change in either one re-checks
     * both.
     */
    private TextWatcher watcher;
    private TextView tvLogin1;
    private TextView tvLogin2;
    private TextView tvAddUser;
    private TextView tvResetPwd;
    private EditText etUserName;
    private EditText etUserPwd;
    private ImageView ivLoginByQQ;
    private ImageView ivLoginByWX;

    private Tencent mTencent;
    private IWXAPI api;
    private BaseUiListener mIUiListener;

    /**
     * Set only when a QQ or WeChat login starts; onResume then schedules the delayed check for a
     * third-party result.
     */
    private boolean otherLoginFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    private SmoothCheckBox smoothCheckBox;
    private TextView privateText;

    @Override
    protected void initView() {
        // Runs before any click listener is attached, so api is ready before loginByWX can call
        // isWXAppInstalled on it.
        regToWx();
        tvLogin1 = findViewById(R.id.tv_login_1);
        tvLogin2 = findViewById(R.id.tv_login_2);
        tvAddUser = findViewById(R.id.tv_add_user);
        tvResetPwd = findViewById(R.id.tv_reset_pwd);
        privateText=findViewById(R.id.private_text);
        etUserName = findViewById(R.id.et_user_name);
        etUserPwd = findViewById(R.id.et_user_pwd);
        smoothCheckBox=findViewById(R.id.smooth_check);
        ivLoginByQQ = findViewById(R.id.iv_login_qq);
        ivLoginByWX = findViewById(R.id.iv_login_wx);

        initWatch();
        // Only tvLogin2 gets a listener; tvLogin1 is the inert button shown while a field is
        // empty.
        tvLogin2.setOnClickListener(this);
        tvAddUser.setOnClickListener(this);
        tvResetPwd.setOnClickListener(this);
        ivLoginByQQ.setOnClickListener(this);
        ivLoginByWX.setOnClickListener(this);

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        etUserName.addTextChangedListener(watcher);
        etUserPwd.addTextChangedListener(watcher);

        // Without LinkMovementMethod the ClickableSpans set below would draw but never receive
        // taps.
        privateText.setMovementMethod(new LinkMovementMethod());
        privateText.setText(getPrivateText());

    }

    /**
     * Builds the consent sentence with two clickable spans. Both open WebViewActivity and differ
     * only in the type_key extra: 0 for the first span, 1 for the second.
     */
    private SpannableStringBuilder getPrivateText() {
        SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
        ClickableSpan userAgreeMentCS = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("type_key", 0);
                startActivity(intent);
            }
        };
        ClickableSpan privacyPolicyCS=new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("type_key", 1);
                startActivity(intent);
            }
        };
        SpannableString userAgreement=new SpannableString("《用户协议》");
        SpannableString privacyPolicy=new SpannableString("《隐私政策》");
        userAgreement.setSpan(userAgreeMentCS,0,userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyPolicy.setSpan(privacyPolicyCS,0,userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.append("我已阅读并同意").append(userAgreement).append("和").append(privacyPolicy);


        return spannableStringBuilder;
    }

    private void initWatch() {
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Both fields must be non-empty to show the active button. For example, a filled
                // name with an empty password keeps tvLogin1 visible.
                if (etUserName.getText().length() > 0 && etUserPwd.getText().length() > 0) {
                    gone(tvLogin1);
                    visible(tvLogin2);
                } else {
                    gone(tvLogin2);
                    visible(tvLogin1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_login_2) {
            // Login, QQ and WeChat require the checkbox; register and reset skip the check.
            if (smoothCheckBox.isChecked()){
                KeyBoardUtlis.autoDismissKeyBoard(etUserName,etUserPwd);
                login();
            }else {
                ToastUtils.getInstance(this).showShortToast("请勾选下方按钮");
            }
        } else if (id == R.id.tv_add_user) {
            Intent intent = new Intent(this, RegisterOrFindActivity.class);
            // RegisterOrFindActivity receives the workType extra, "add" here and "reset" in the
            // next branch.
            intent.putExtra("workType", "add");
            startActivity(intent);
        } else if (id == R.id.tv_reset_pwd) {
            Intent intent = new Intent(this, RegisterOrFindActivity.class);
            intent.putExtra("workType", "reset");
            startActivity(intent);
        } else if (id == R.id.iv_login_qq) {
            if (smoothCheckBox.isChecked()){
                otherLoginFlag = true;
                loginByQQ();
            }else {
                ToastUtils.getInstance(this).showShortToast("请勾选下方按钮");
            }
        } else if (id == R.id.iv_login_wx) {
            if (smoothCheckBox.isChecked()){
                otherLoginFlag = true;
                loginByWX();
            }else {
                ToastUtils.getInstance(this).showShortToast("请勾选下方按钮");
            }
        }
    }

    private void loginByWX() {
        // The loading dialog is shown only after the auth request is sent. Nothing here dismisses
        // it; that happens when a Handler message arrives, such as code 4 from the onResume timer.
        if (!api.isWXAppInstalled()) {
            // 提醒用户没有安装微信
            Toast.makeText(this, "您的设备未安装微信客户端", Toast.LENGTH_SHORT).show();
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
            loadingDialog.show();
        }
    }

    private void loginByQQ() {
        // A new listener is made for each attempt, and onActivityResult passes this same instance
        // to Tencent so the result reaches it.
        mIUiListener = new BaseUiListener(getApplicationContext());
        mTencent.login(this, "all", mIUiListener);
    }


    private void login() {
        // Only the password's digest is stored; a remembered login fills it in, and no password
        // is as long as a digest. With none stored, the field is checked as a password.
        String storedPwd = SPUtil.getInstance().getString("userpwd");
        // If the field holds exactly the saved value, it is sent unchanged rather than hashed
        // again. Example: after a login, userpwd holds md5(pwd); onResume puts that value in the
        // field, so remembered is true and the same value goes out.
        boolean remembered = !storedPwd.isEmpty() && etUserPwd.getText().toString().equals(storedPwd);
        if (RegularUtils.validatePhoneNumber(etUserName.getText().toString()) && (remembered || RegularUtils.isPassword(etUserPwd.getText().toString()))) {
            Map<String, String> map = new TreeMap<>();
            map.put("mobile", etUserName.getText().toString());
            // The digest or remembered value sent here is also the value saved on success, which
            // keeps the next automatic login consistent.
            map.put("password", remembered ? etUserPwd.getText().toString() : MD5Utlis.md5(etUserPwd.getText().toString()));
            loadingDialog.setTitleText("请稍后...");
            loadingDialog.show();
            HttpUtils.getData(map, "passport.loginMobile", new HttpUtils.RequestCallback() {
                @Override
                public void onSuccess(String loginJson) {
                    Log.e("手机登录--------------->", loginJson);
                    // If parsing throws, msg stays empty and the else branch runs. If getMsg
                    // returns null, msg.equals throws and the outer catch sends code 3.
                    String msg = "";
                    try {
                        UserBean user = GsonUtils.parseObject(loginJson, UserBean.class);
                        msg = user.getMsg();
                    } catch (Exception e) {
                    }
                    try {
                        if (msg.equals("OK")) {
                            msg(1);
                            // These flags and values are what onResume checks to fill the fields
                            // and call login() again.
                            SPUtil.getInstance().putBoolean("islogin", true);
                            SPUtil.getInstance().putBoolean("isrememberuser", true);
                            SPUtil.getInstance().putBoolean("isrememberpwd", true);
                            SPUtil.getInstance().putString("username", etUserName.getText().toString());
                            SPUtil.getInstance().putString("userpwd", map.get("password"));
                            SPUtil.getInstance().putString("userbean", loginJson);
                            finish();
                        } else {
                            DataBean dataBean = GsonUtils.parseObject(loginJson, DataBean.class);
                            // errmsg must be set before msg(2), because the Handler reads it when
                            // it shows the toast.
                            errmsg = dataBean.getMsg();
                            msg(2);
                            // Clearing the remember flags stops onResume from retrying the same
                            // rejected credentials on every resume.
                            SPUtil.getInstance().putBoolean("islogin", false);
                            SPUtil.getInstance().putBoolean("isrememberuser", false);
                            SPUtil.getInstance().putBoolean("isrememberpwd", false);
                            SPUtil.getInstance().putString("username", "");
                            SPUtil.getInstance().putString("userpwd", "");
                        }
                    } catch (Exception e) {
                        msg(3);
                    }
                }

                @Override
                public void onFailure(String result, Exception e) {
                    msg(3);
                }
            });
        } else {
            ToastUtils.getInstance(mContext).showShortToast("请输入正确的账号或密码");
        }

    }

    /**
     * Wraps a result code in a Message so every caller, on any thread, hands its result to the
     * main-looper Handler.
     */
    private void msg(int i) {
            Message message = Message.obtain();
            message.what = i;
            handler.sendMessage(message);
    }

    private String errmsg;
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(final Message msg) {
            // Every code, including ones without a case such as 4, dismisses the dialog; only 1, 2
            // and 3 also show a toast.
            loadingDialog.dismiss();
            switch (msg.what) {
                case 1:
                    ToastUtils.getInstance(mContext).showShortToast("登录成功");
                    break;
                case 2:
                    ToastUtils.getInstance(mContext).showShortToast(errmsg);
                    break;
                case 3:
                    ToastUtils.getInstance(mContext).showShortToast("请求失败,请重试");
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The password is refilled only when the username is also remembered, and refilling it
        // always triggers login().
        if (SPUtil.getInstance().getBoolean("isrememberuser", false)) {
            etUserName.setText(SPUtil.getInstance().getString("username"));
            if (SPUtil.getInstance().getBoolean("isrememberpwd", false)) {
                etUserPwd.setText(SPUtil.getInstance().getString("userpwd"));
                login();
            }
        }
        if (otherLoginFlag) {
            // The check waits 3000 ms before reading isloginbythird from preferences. Code 4 is
            // sent whatever the flag holds, so the loading dialog is always dismissed; after a
            // success, code 1 is sent just before it.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    LogUtils.INSTANCE.e("第三方登录返回时情况------------->"+ SPUtil.getInstance().getBoolean("isloginbythird",false));
                    if (SPUtil.getInstance().getBoolean("isloginbythird", false)) {
                        SPUtil.getInstance().putBoolean("islogin", true);
                        SPUtil.getInstance().putString("username", "");
                        finish();
                        msg(1);
                        LogUtils.INSTANCE.e("------------------------------------------------------------第三方登录成功--------------------------------------------------------");
                    }
                    msg(4);
                    // Cancelling stops the Timer's thread after this single run.
                    timer.cancel();
                }
            }, 3000);

        }
    }

    private void regToWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        // 将该app注册到微信
        api.registerApp("YOUR_WX_APP_ID");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is forwarded to Tencent, together with mIUiListener; every result
        // still reaches the superclass afterwards.
        if (requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mIUiListener);

        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
