/*
 * Sells VIP plans: the user picks a plan from a horizontal list and a payment method (Alipay or
 * WeChat), and must tick the agreement box before paying. buyVip opens the payment in an embedded
 * web view. After a fixed delay it asks whether payment finished, and then always logs in again
 * with the stored credentials to refresh the account. The login callbacks report their outcome
 * through msg(), which hands a result code to the main-thread handler. The handler dismisses the
 * loading dialog and shows the matching toast.
 */
package com.elmemex.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elmemex.base.BaseApplication;
import com.elmemex.base.WebViewActivity;
import com.elmemex.base.baseclass.BaseActivity;
import com.elmemex.base.util.GsonUtils;
import com.elmemex.base.util.LogUtils;
import com.elmemex.base.util.PackageUtils;
import com.elmemex.base.util.SPUtil;
import com.elmemex.base.util.ToastUtils;
import com.elmemex.base.widget.loaddialog.LoadingDialog;
import com.elmemex.bean.DataBean;
import com.elmemex.bean.PayBean;
import com.elmemex.bean.UserBean;
import com.elmemex.measure.R;
import com.elmemex.ui.adapter.VipRecylerViewAdapter;
import com.elmemex.ui.dialog.ConfirmPaymentDialog;
import com.elmemex.utils.GetDataUtils;
import com.elmemex.utils.HttpUtils;
import com.elmemex.utils.PayUtils;
import com.elmemex.widget.SmoothCheckBox;
import com.just.agentweb.AgentWeb;
import com.tencent.mm.opensdk.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class PayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Plans shown by the adapter; buyVip scans this same list for the entry whose select flag is
     * true.
     */
    List<PayBean> list;
    TextView agreeText;
    RecyclerView recyclerView;
    LinearLayout webLayout;
    CheckBox ckAliPay;
    CheckBox ckWeChatPay;
    SmoothCheckBox smoothCheckBox;
    /**
     * 0 means Alipay, 1 means WeChat; toggleChecking turns this value into the checkbox states.
     */
    int payType;
    int showDialog = 0;

    boolean isPaying = false;

    /**
     * Bound to the main looper, so the toasts and the dismiss run on the UI thread whichever
     * thread the HTTP callbacks arrive on. Every code first closes the loading dialog; 1 is a
     * failed payment (refreshed account still not VIP), 2 is success, 3 is a request or parse
     * failure. Other codes only dismiss.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loadingDialog.dismiss();
            if (msg.what == 1) {
                Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 2) {
                Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
            } else if (msg.what == 3) {
                ToastUtils.getInstance(mContext).showShortToast("请求失败,请重试");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }
    /**
     * Static copy of the activity context set in initView; onClick uses it for the "already VIP"
     * toast.
     */
    public static Context context;
    @Override
    protected void initView() {
        context=mContext;
        actionBar.setBackgroundColor(Color.parseColor("#1A1A2D"));
        initImmersionBar(R.color.theme_for);
        recyclerView = findViewById(R.id.recyclerView);
        webLayout=findViewById(R.id.web);
        agreeText = findViewById(R.id.agree_text);
        smoothCheckBox = findViewById(R.id.smooth_cb);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_btn_buy).setOnClickListener(this);

        ckAliPay = findViewById(R.id.ck_ali_pay);
        ckWeChatPay = findViewById(R.id.ck_wechat_pay);
        // Alipay is the default; it must agree with payType = 0 below, because buyVip reads the
        // checkbox while toggleChecking reads payType.
        ckAliPay.setChecked(true);
        ckAliPay.setOnClickListener(this);
        ckWeChatPay.setOnClickListener(this);
        payType = 0;

        /** 协议 **/
        agreeText.setMovementMethod(new LinkMovementMethod());
        // The LinkMovementMethod set just above is what lets the ClickableSpan in this text
        // receive taps.
        agreeText.setText(getAgreeText());

        // The list must exist before the adapter is created, because the adapter is handed this
        // list instance.
        addDataForlist();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new VipRecylerViewAdapter(list));

        setTitleText("VIP购买");
        setShowBackImg(true);

        // Tapping the loading dialog resets showDialog and closes the dialog without cancelling
        // any request.
        loadingDialog.setClickListener(new LoadingDialog.clickListener() {
            @Override
            public void click() {
                showDialog=0;
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * A CheckBox toggles itself on click, so tapping the box that is already checked would clear
     * it. Re-applying both states from payType keeps exactly one method checked.
     */
    private void toggleChecking() {
        if (payType == 0) {
            ckAliPay.setChecked(true);
            ckWeChatPay.setChecked(false);
        } else {
            ckAliPay.setChecked(false);
            ckWeChatPay.setChecked(true);
        }
    }

    /**
     * Display order is insertion order. The fourth argument marks the permanent plan as
     * preselected, so buyVip finds a selected plan even if the user never touches the list. The
     * two description strings use the app name followed by the plan label.
     */
    private void addDataForlist() {
        list = new ArrayList<>();
        list.add(new PayBean("VIP13", "永久卡",
                19.99,
                true,
                PackageUtils.getAppName(this) + "永久VIP",
                PackageUtils.getAppName(this) + "永久VIP"));
        list.add(new PayBean("VIP1", "一个月",
                15.99,
                false,
                PackageUtils.getAppName(this) + "一个月VIP",
                PackageUtils.getAppName(this) + "一个月VIP"));
        list.add(new PayBean("VIP3", "三个月",
                17.99,
                false,
                PackageUtils.getAppName(this) + "三个月VIP",
                PackageUtils.getAppName(this) + "三个月VIP"));
        list.add(new PayBean("VIP12", "一年",
                23.99,
                false,
                PackageUtils.getAppName(this) + "一年VIP",
                PackageUtils.getAppName(this) + "一年VIP"));
    }

    /**
     * Buying needs a stored login flag, a non-VIP account and the ticked agreement box. Without
     * the tick, a confirmation dialog appears, and accepting it ticks the box and then buys.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_btn_buy) {
            if (SPUtil.getInstance().getBoolean("islogin", false)) {

                if (!GetDataUtils.isVip()) {
                    if (smoothCheckBox.isChecked()){
                        buyVip();
                    }else {
                        // The dialog takes a Kotlin Function0 callback, which is run when the user
                        // confirms.
                        new ConfirmPaymentDialog(this, new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                smoothCheckBox.setChecked(true);
                                buyVip();
                                return null;
                            }
                        }).show();
                    }
                } else {
                    Toast.makeText(context, "您已是VIP", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A user who is not logged in is sent to log in instead, and nothing is bought.
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.ck_ali_pay) {
            payType = 0;
            toggleChecking();
        } else if (id == R.id.ck_wechat_pay) {
            payType = 1;
            toggleChecking();
        }
    }

    private SpannableStringBuilder getAgreeText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString spannableString = new SpannableString("《会员服务协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the agreement page in WebViewActivity, with type_key 0 selecting which
                // page to show.
                Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                intent.putExtra("type_key", 0);
                startActivity(intent);
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#00F6FF")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("我已阅读并同意").append(spannableString).append("。");
        return builder;
    }

    /**
     * Flow: pick the selected plan, check that the chosen payment app is installed, show the
     * loading dialog, start the web payment, then ask for the result after 8000 ms.
     */
    private void buyVip() {
        isPaying = true;
        showDialog = 0;
        Log.e("支付测试----->","开始执行充值事件");
        // Fallback if no plan has select set; the empty PayBean is then passed to PayUtils as is.
        PayBean vipBean = new PayBean();
        for (PayBean payBean : list) {
            if (payBean.getSelect()) {
                vipBean = payBean;
                break;
            }
        }
        String payMethod = "";
        // The method comes from the checkbox state, not from payType; toggleChecking keeps the two
        // in step.
        if (ckAliPay.isChecked()) {
            payMethod = "ALI";
            // Returns before the loading dialog is shown, so a missing app leaves only the toast.
            if (!PackageUtils.isAppExist(this, "com.eg.android.AlipayGphone")) {
                ToastUtils.getInstance(this).showShortToast("支付宝未安装");
                return;
            }
        } else {
            payMethod = "WX";
            if (!PackageUtils.isAppExist(this, "com.tencent.mm")) {
                ToastUtils.getInstance(this).showShortToast("微信未安装");
                return;
            }
        }

        loadingDialog.show();
        loadingDialog.isVisibility();
        // Loads the payment inside webLayout; the returned AgentWeb is kept so the delayed dialog
        // can destroy it.
        AgentWeb agentWeb = PayUtils.payByWXOrALI(this, webLayout, vipBean, payMethod);

        // Ask the user about the payment result after a fixed delay
        BaseApplication.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 8 s after the payment starts, on the application handler. It replaces the
                // loading spinner with a non-cancellable question.
                loadingDialog.dismiss();

                        // Both answers do the same thing: tear down the web view and re-check with
                        // the server, so the server's VIP flag decides the outcome, not the user's
                        // answer.
                        new AlertDialog.Builder(PayActivity.this).setCancelable(false).setMessage("是否完成支付？").setNegativeButton("否", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                agentWeb.destroy();
                                check();
                            }
                        }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                agentWeb.destroy();
                                check();
                            }
                        }).show();


            }
        },8000);
    }

    /**
     * Logs in again the same way the user originally did, using the isloginbythird flag. The fresh
     * response carries the current VIP state, and the loading dialog stays up until the handler
     * receives a code.
     */
    private void check(){
                loadingDialog.show();

                if (SPUtil.getInstance().getBoolean("isloginbythird")) {
                    otherLogin();
                } else {
                    login();
                }
    }
    @Override
    protected boolean isActionBar() {
        return true;
    }

    /**
     * Closes the screen once the stored isvip flag is true, for example when returning after
     * paying elsewhere.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("ispaying",""+isPaying);
        if (SPUtil.getInstance().getBoolean("isvip")){
            finish();
        }
    }

    /**
     * Third-party re-login using the stored openid and login type.
     */
    private void otherLogin() {
        Map<String, String> params = new TreeMap<>();
        params.put("openId", SPUtil.getInstance().getString("openid"));
        params.put("type", SPUtil.getInstance().getString("logintype"));
        HttpUtils.getData(params, "passport.loginThird", new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.INSTANCE.e("支付后--------->" + data);
                // The response is parsed as a UserBean first and as a DataBean if that fails; if
                // neither parse works, code 3 is reported and nothing is stored.
                String msg = "";
                try {
                    UserBean userBean = GsonUtils.parseObject(data, UserBean.class);
                    msg = userBean.getMsg();
                } catch (Exception e) {
                    try {
                        DataBean dataBean = GsonUtils.parseObject(data, DataBean.class);
                        msg = dataBean.getMsg();
                    } catch (Exception e1) {
                        msg(3);
                        return;
                    }
                }
                try {
                    if (msg.equals("OK")) {
                        // Saves the raw response as the current user before VIP status is checked,
                        // so later reads of userbean see the refreshed account.
                        SPUtil.getInstance().putString("userbean", data);
                        SPUtil.getInstance().putBoolean("isloginbythird", true);
                        // VIP after paying gives code 2 and closes the screen; not VIP gives code
                        // 1 (payment failed).
                        if (GetDataUtils.isVip()) {
                            msg(2);
                            finish();
                        } else {
                            msg(1);
                        }
                    }

                } catch (Exception e) {

                    // Also catches a null msg from the parsed bean, since msg.equals then throws;
                    // this is reported as a failed request.
                    msg(3);
                }
            }

            @Override
            public void onFailure(String msg, Exception e) {
                msg(3);
            }

        });
    }

    /**
     * Same flow as otherLogin, but uses the stored mobile number and password and leaves
     * isloginbythird unchanged.
     */
    private void login() {
        Map<String, String> params = new TreeMap<>();
        params.put("mobile", SPUtil.getInstance().getString("username"));
        params.put("password", SPUtil.getInstance().getString("userpwd"));
        HttpUtils.getData(params, "passport.loginMobile", new HttpUtils.RequestCallback() {
            @Override
            public void onSuccess(String data) {
                LogUtils.INSTANCE.e("支付后--------->" + data);
                String msg = "";
                try {
                    UserBean userBean = GsonUtils.parseObject(data, UserBean.class);
                    msg = userBean.getMsg();
                } catch (Exception e) {
                    try {
                        DataBean dataBean = GsonUtils.parseObject(data, DataBean.class);
                        msg = dataBean.getMsg();
                    } catch (Exception e1) {
                        msg(3);
                        return;
                    }
                }
                try {
                    if (msg.equals("OK")) {
                        SPUtil.getInstance().putString("userbean", data);
                        if (GetDataUtils.isVip()) {
                            msg(2);
                            finish();
                        } else {
                            msg(1);
                        }
                    }

                } catch (Exception e) {
                    msg(3);
                }
            }

            @Override
            public void onFailure(String msg, Exception e) {
                msg(3);
            }

        });
    }

    /**
     * Message.obtain takes a message from the pool; the code travels in what and is read by the
     * handler above.
     */
    private void msg(int s) {
        Message msg = Message.obtain();
        msg.what = s;
        handler.sendMessage(msg);
    }
}
