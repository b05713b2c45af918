/*
 * Tests buying VIP end to end against the in-process BackendServer. It covers the plan list, the
 * login and already-VIP checks, and a purchase whose order the server records when the pay page's
 * URL is fetched. signIn writes the session the screens read. buy walks the pay screen, optionally
 * marks the order paid, and answers the dialog that follows the delay. The server is one static
 * instance, so each test signs in with its own number.
 */
package com.elmemex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;

import backend.BackendServer;
import com.elmemex.base.util.MD5Utlis;
import com.elmemex.base.util.SPUtil;
import com.elmemex.measure.R;
import com.elmemex.ui.activity.LoginActivity;
import com.elmemex.ui.activity.PayActivity;
import com.elmemex.ui.activity.RulerActivity;
import com.elmemex.ui.activity.RulerHomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    private final BackendServer server = Backend.SERVER;

    private static final int SELECTED = android.graphics.Color.parseColor("#0AA4AA");

    /**
     * Reads an item's background colour. The row must be bound and have a plain colour background,
     * or this throws.
     */
    private static int color(RecyclerView plans, int position) {
        return ((android.graphics.drawable.ColorDrawable) plans.findViewHolderForAdapterPosition(position).itemView.getBackground()).getColor();
    }

    /**
     * Takes the next started Intent, so each call checks the launch after the previous one.
     */
    private static String opened(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Signs a fresh phone user in as the login screen would leave it, and installs Alipay. */
    private void signIn(String mobile) {
        // The user is added directly, with no SMS code, using the same MD5 form of the password
        // that is stored below.
        long id = server.register(mobile, MD5Utlis.md5("secret1")).id;
        SPUtil sp = SPUtil.getInstance();
        sp.putBoolean("islogin", true);
        sp.putString("username", mobile);
        sp.putString("userpwd", MD5Utlis.md5("secret1"));
        // vip is 0, so the pay screen does not refuse the purchase as already VIP.
        sp.putString("userbean", "{\"msg\":\"OK\",\"data\":{\"id\":" + id + ",\"vip\":0}}");
        PackageInfo alipay = new PackageInfo();
        // Only the package name is set, which is enough for Robolectric's package manager to
        // report the package as installed.
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }

    /** Buys the selected plan: the pay page is fetched as the web view would, then 8 s later "是". */
    private PayActivity buy(boolean paid) throws Exception {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        pay.findViewById(R.id.smooth_cb).performClick();
        pay.findViewById(R.id.tv_btn_buy).performClick();
        WebView web = (WebView) ((LinearLayout) pay.findViewById(R.id.web)).getChildAt(0);
        // Robolectric's WebView loads nothing, so the test opens the URL itself. That request is
        // what makes the server record the order.
        new URL(shadowOf(web).getLastLoadedUrl()).openStream().close();
        // Paying has to follow the fetch, since it pays the most recent order.
        if (paid) server.payLatestOrder();
        // Moves the main looper's clock 8 s forward, so delayed work runs and its dialog shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return pay;
    }

    @Test
    public void planListSelectsOneAndBuyingNeedsLoginAndNoVip() {
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        RecyclerView plans = pay.findViewById(R.id.recyclerView);
        // There are four plans, and the first is selected when the screen opens.
        assertEquals(4, plans.getAdapter().getItemCount());
        assertEquals(SELECTED, color(plans, 0));
        plans.findViewHolderForAdapterPosition(2).itemView.performClick();
        // Idling lets the list rebind, so the colours reflect the new selection.
        Host.idle();
        assertEquals(SELECTED, color(plans, 2));
        assertTrue(color(plans, 0) != SELECTED);
        pay.findViewById(R.id.tv_btn_buy).performClick();
        // While not logged in, buying opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), opened(pay));

        // Logged in as a VIP user, buying is refused with a toast.
        SPUtil.getInstance().putBoolean("islogin", true);
        SPUtil.getInstance().putString("userbean", AboutTest.VIP);
        pay.findViewById(R.id.tv_btn_buy).performClick();
        assertEquals("您已是VIP", Host.toast());
    }

    @Test
    public void unpaidOrderFails() throws Exception {
        signIn("13800000011");
        buy(false);
        Host.awaitToast("支付失败");
    }

    @Test
    public void paidOrderMakesVipAndOpensTheRuler() throws Exception {
        signIn("13800000012");
        RulerHomeTabActivity home = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        // While not VIP, the ruler button leads to the pay screen; after paying, the same button
        // opens the ruler.
        home.findViewById(R.id.rulerBtn2).performClick();
        assertEquals(PayActivity.class.getName(), opened(home));
        PayActivity pay = buy(true);
        Host.awaitToast("支付成功");
        // Once payment succeeds, the pay screen is expected to finish.
        Host.await(pay::isFinishing);
        home.findViewById(R.id.rulerBtn2).performClick();
        assertEquals(RulerActivity.class.getName(), opened(home));
        ((TabLayout) home.findViewById(R.id.tableLayout)).getTabAt(2).select();
        Host.idle();
        // The third tab shows the expiry, and 永久 means it never expires.
        assertEquals("会员到期时间： 永久", ((TextView) home.findViewById(R.id.tv_me_tip)).getText().toString());
    }
}
