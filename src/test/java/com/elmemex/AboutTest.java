/*
 * Robolectric tests of the about, web page and other-tools screens. Each test builds the activity,
 * reads its views, clicks them and checks the toast or the next started intent. The
 * customer-service check depends on the channel set through BaseConstant and on the user bean
 * stored through SPUtil.
 */
package com.elmemex;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elmemex.app.AppInfoActivity;
import com.elmemex.base.BaseConstant;
import com.elmemex.base.WebViewActivity;
import com.elmemex.base.util.SPUtil;
import com.elmemex.house.HomeActivity;
import com.elmemex.measure.R;
import com.elmemex.ui.AboutUsActivity;
import com.elmemex.ui.OtherToolsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A stored user bean with a nonzero vip value; the customer-service test saves it to SPUtil so
     * the click passes the VIP check.
     */
    static final String VIP = "{\"msg\":\"OK\",\"data\":{\"id\":7,\"vip\":13,\"vipExpireTime\":\"2099-01-01 00:00:00\"}}";

    @Test
    public void aboutShowsTheAppAndFiveTapsOpenAppInfo() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.appVersion)).getText().toString());
        assertEquals("尺子测量工具", ((TextView) about.findViewById(R.id.appName)).getText().toString());
        // With the default channel the customer-service row starts hidden.
        assertEquals(View.GONE, about.findViewById(R.id.rl_mine_kefu).getVisibility());
        // Five taps on the app icon start AppInfoActivity; the start is read from the
        // application's shadow.
        for (int i = 0; i < 5; i++) about.findViewById(R.id.iv_appIcon).performClick();
        assertEquals(AppInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customerServiceOnlyOnVivoAndOnlyForVip() {
        // The channel must be set before the activity is built, since the row's visibility is
        // checked straight after setup.
        BaseConstant.INSTANCE.setChannel("_vivo");
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View kefu = about.findViewById(R.id.rl_mine_kefu);
        assertEquals(View.VISIBLE, kefu.getVisibility());
        kefu.performClick();
        assertEquals("该功能仅VIP用户可用", Host.toast());
        // The bean is stored after the activity exists, so the second click succeeding shows the
        // VIP check reads storage on each click.
        SPUtil.getInstance().putString("userbean", VIP);
        kefu.performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(true, page.getStringExtra("url_key").startsWith("https://"));
    }

    @Test
    public void webPagesShowTheShippedFiles() {
        // type_key 4 selects the bundled SDK list page and its title.
        Intent intent = new Intent(app, WebViewActivity.class).putExtra("type_key", 4);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("file:///android_asset/web/sdk.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("第三方SDK清单", ((TextView) page.findViewById(R.id.tv_action_title)).getText().toString());
    }

    @Test
    public void otherToolsOpenTheMortgageRouteAndSayUpToDate() {
        OtherToolsActivity tools = Robolectric.buildActivity(OtherToolsActivity.class).setup().get();
        tools.findViewById(R.id.rl_mine_update).performClick();
        assertEquals("当前为最新版本", Host.toast());
        tools.findViewById(R.id.ll_house).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
