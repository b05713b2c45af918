/*
 * Robolectric tests of registration, phone and third-party login, the settings tab's unregister
 * and logout, and feedback, run against the BackendServer held by Backend. Each test drives a
 * screen through typed text and clicks. It waits with Host.awaitToast where the answer comes from
 * the server on another thread, and reads Host.toast directly where the screen refuses input
 * itself. Results are checked in the SPUtil keys the app writes, such as islogin, userbean and
 * isloginbythird, and in the server's own records.
 */
package com.elmemex;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.SPUtil;
import com.elmemex.measure.R;
import com.elmemex.ui.activity.FeedBackActivity;
import com.elmemex.ui.activity.LoginActivity;
import com.elmemex.ui.activity.RegisterOrFindActivity;
import com.elmemex.ui.activity.RulerHomeTabActivity;
import com.elmemex.widget.SmoothCheckBox;
import com.google.android.material.tabs.TabLayout;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static final SPUtil SP = SPUtil.getInstance();
    /**
     * Reading Backend.SERVER starts the server on first use, so the app's requests in these tests
     * have something to answer them.
     */
    private final BackendServer server = Backend.SERVER;

    /**
     * Sets the text of an EditText found by id; the cast fails if the id belongs to another kind
     * of view.
     */
    static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void registerNeedsTheSmsCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterOrFindActivity.class).putExtra("workType", "add");
        RegisterOrFindActivity activity = Robolectric.buildActivity(RegisterOrFindActivity.class, intent).setup().get();
        type(activity, R.id.et_phone, "13800000001");
        activity.findViewById(R.id.tv_get_code).performClick();
        Host.awaitToast("验证码已发送");
        String code = server.lastCode("13800000001");
        // Picks a wrong code that can never equal the one sent: if the server's code is 000000 it
        // uses 111111, otherwise 000000.
        type(activity, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        type(activity, R.id.et_password, "abc123");
        activity.findViewById(R.id.tv_submit).performClick();
        Host.awaitToast("验证码错误");
        type(activity, R.id.et_code, code);
        activity.findViewById(R.id.tv_submit).performClick();
        Host.awaitToast("注册成功");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phoneLoginChecksAgreementInputAndPassword() throws Exception {
        // The server is given the MD5 of the password, the same hash the app is later checked to
        // keep under userpwd.
        server.register("13800000002", MD5Utlis.md5("secret1"));
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.et_user_name, "13800000002");
        type(activity, R.id.et_user_pwd, "wrong12");
        // The agreement box is still unticked, so this is refused without waiting for the server.
        // The checks then run in order: account format, server password check, empty password.
        activity.findViewById(R.id.tv_login_2).performClick();
        assertEquals("请勾选下方按钮", Host.toast());
        ((SmoothCheckBox) activity.findViewById(R.id.smooth_check)).setChecked(true);
        type(activity, R.id.et_user_name, "123");
        activity.findViewById(R.id.tv_login_2).performClick();
        assertEquals("请输入正确的账号或密码", Host.toast());
        type(activity, R.id.et_user_name, "13800000002");
        activity.findViewById(R.id.tv_login_2).performClick();
        Host.awaitToast("账号或密码错误");
        type(activity, R.id.et_user_pwd, "");
        activity.findViewById(R.id.tv_login_2).performClick();
        assertEquals("请输入正确的账号或密码", Host.toast());
        type(activity, R.id.et_user_pwd, "secret1");
        activity.findViewById(R.id.tv_login_2).performClick();
        Host.awaitToast("登录成功");
        Host.await(activity::isFinishing);
        assertTrue(SP.getBoolean("islogin"));
        assertEquals("13800000002", new JSONObject(SP.getString("userbean")).getJSONObject("data").getString("mobile"));
        assertEquals(MD5Utlis.md5("secret1"), SP.getString("userpwd"));

        // Remembered: the next login screen signs in by itself.
        org.robolectric.shadows.ShadowToast.reset();
        // The toasts were reset just above, so this wait can only be met by a new toast from the
        // automatic sign-in on setup.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Host.awaitToast("登录成功");
    }

    @Test
    public void qqSignInStoresTheThirdPartyLoginAndWeChatNeedsItsApp() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((SmoothCheckBox) activity.findViewById(R.id.smooth_check)).setChecked(true);
        // With no login answer queued, the third-party sign-in ends in the cancel toast.
        activity.findViewById(R.id.iv_login_qq).performClick();
        Host.awaitToast("取消登录");
        // Queues the openid the next sign-in returns; the test then polls until the app has
        // written userbean and checks the third-party flags and openid.
        Tencent.answerNextLogin(new JSONObject().put("openid", "qq-open-1"));
        activity.findViewById(R.id.iv_login_qq).performClick();
        Host.await(() -> !SP.getString("userbean").isEmpty());
        assertTrue(SP.getBoolean("islogin") && SP.getBoolean("isloginbythird"));
        assertEquals("qq", SP.getString("logintype"));
        assertEquals("qq-open-1", SP.getString("openid"));
        // The other third-party button is refused at once because its client app is absent on the
        // test device.
        activity.findViewById(R.id.iv_login_wx).performClick();
        assertEquals("您的设备未安装微信客户端", Host.toast());
    }

    @Test
    public void settingsShowTheUserThenUnregisterAndLogOut() throws Exception {
        RulerHomeTabActivity home = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tableLayout)).getTabAt(2).select();
        // Idling lets the newly selected settings tab finish its pending work before its views are
        // read.
        Host.idle();
        home.findViewById(R.id.rl_mine_delete).performClick();
        assertEquals("未登录", Host.toast());

        long id = server.register("13800000003", MD5Utlis.md5("secret1")).id;
        SP.putBoolean("islogin", true);
        SP.putString("username", "13800000003");
        // A bean with the server's id and vip 0, so the settings tab shows the user and the prompt
        // to buy VIP.
        SP.putString("userbean", "{\"msg\":\"OK\",\"data\":{\"id\":" + id + ",\"vip\":0}}");
        home = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tableLayout)).getTabAt(2).select();
        Host.idle();
        assertEquals("13800000003", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("开通VIP享受更多服务", ((TextView) home.findViewById(R.id.tv_me_tip)).getText().toString());
        home.findViewById(R.id.rl_mine_delete).performClick();
        Host.idle();
        // Confirming the dialog is what sends the unregister request.
        Host.tapOk();
        Host.awaitToast("注销成功");
        assertFalse(SP.getBoolean("islogin"));
        // The same activity relabels the name row after unregistering, without being rebuilt.
        assertEquals("立即登录", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());

        // The account is gone, so the server refuses a second unregister.
        SP.putBoolean("islogin", true);
        home.findViewById(R.id.rl_mine_delete).performClick();
        Host.idle();
        Host.tapOk();
        Host.awaitToast("注销失败");

        // The logout toast is checked without waiting, so it is shown on the main thread right
        // after the tap, and the third-party flag is cleared.
        SP.putBoolean("isloginbythird", true);
        home.findViewById(R.id.rl_mine_logout).performClick();
        Host.idle();
        Host.tapOk();
        assertEquals("退出成功", Host.toast());
        assertFalse(SP.getBoolean("isloginbythird"));
    }

    @Test
    public void feedbackIsSentAndEmptyTextIsRefused() throws Exception {
        FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        int before = server.feedback.size();
        // Empty text is refused by the screen itself; only the second submit reaches the server's
        // feedback list.
        activity.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入反馈内容", Host.toast());
        type(activity, R.id.et_content, "指南针不准");
        activity.findViewById(R.id.tv_submit).performClick();
        Host.awaitToast("提交成功，感谢您的反馈");
        assertEquals(before + 1, server.feedback.size());
    }
}
