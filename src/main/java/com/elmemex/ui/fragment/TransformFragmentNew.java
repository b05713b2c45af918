/*
 * Shows a grid of conversion tools with ad areas and opens the matching screen when a tile is
 * tapped. onCreateView inflates the layout once and keeps it in mView, so initView looks up the
 * tiles, makes this fragment their shared click listener, and builds and shows the AdController
 * only on the first call. onClick dispatches on the tapped view's id: some tiles open their own
 * activity, one opens a route path, and the unit-conversion tiles open AllExchangeActivity with a
 * HashMap of a title and two pairs of unit labels. onResume shows or hides the banner and bottom
 * ad containers by VIP status and starts Umeng page tracking, which onPause ends; onDestroy
 * releases the ad controller.
 */
package com.elmemex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.elmemex.ad.manager.AdController;
import com.elmemex.base.util.IntentUtils;
import com.elmemex.measure.R;
import com.elmemex.ui.activity.AllExchangeActivity;
import com.elmemex.ui.activity.CarlendarCaculateActivity;
import com.elmemex.ui.activity.ExchangeActivity;
import com.elmemex.ui.activity.FxActivity;
import com.elmemex.ui.activity.GSActivity;
import com.elmemex.ui.activity.HexExchangeActivity;
import com.elmemex.ui.activity.RelationActivity;
import com.elmemex.utils.GetDataUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class TransformFragmentNew extends Fragment implements View.OnClickListener {
    /**
     * Root view inflated by the first onCreateView and returned by later calls, so the tile fields
     * and listeners stay bound to this one view tree for the fragment's life.
     */
    private View mView;
    /**
     * Ad controller created once in initView and destroyed in onDestroy; it stays null if the view
     * was never created, which is why onDestroy checks for null.
     */
    private AdController builder;
    /**
     * Tappable tiles, one per tool; each id is matched in onClick to pick the screen to open.
     */
    RelativeLayout frame_rate;
    RelativeLayout frame_morto;
    RelativeLayout frame_gs;
    RelativeLayout frame_upper;
    RelativeLayout frame_relation;
    RelativeLayout frame_calendar;
    RelativeLayout frame_hex;
    RelativeLayout frame_fx;
    RelativeLayout frame_lenth;
    RelativeLayout frame_area;
    RelativeLayout frame_cube;
    RelativeLayout frame_time;
    RelativeLayout frame_weight;
    RelativeLayout frame_speed;
    RelativeLayout frame_temp;
    RelativeLayout frame_psk;
    RelativeLayout frame_volume;
    RelativeLayout frame_nuclear;
    RelativeLayout frame_strenth;
    RelativeLayout frame_hot;

    FrameLayout ad_container_fl;//大图广告容器


    // framelayout广告
    FrameLayout ad_container_fl_bottom;
    //bannerAd广告
    FrameLayout bannerAd;

    /**
     * Inflates the layout only when mView is still null, so a fragment whose view is rebuilt does
     * not look up the views again or build a second AdController. Returns the same View object
     * each time.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_transform_new, container, false);

            initView(mView);
        }
        return mView;
    }

    @Override
    public void onDestroy() {
        // The superclass call comes first, as Fragment lifecycle overrides require, before the ads
        // are released.
        super.onDestroy();
        if (builder != null) {
            builder.destroy();
        }
    }

    /**
     * Must run once per inflated view: it fills every tile field, registers listeners, and creates
     * and shows the ads, so calling it again would build and show another AdController and replace
     * builder without destroying the old one.
     */
    public void initView(View view) {
        frame_rate = view.findViewById(R.id.frame_rate);
        frame_morto = view.findViewById(R.id.frame_morto);
        frame_gs = view.findViewById(R.id.frame_gs);
        frame_upper = view.findViewById(R.id.frame_upper);
        frame_relation = view.findViewById(R.id.frame_relation);
        frame_calendar = view.findViewById(R.id.frame_calendar);
        frame_hex = view.findViewById(R.id.frame_hex);
        frame_fx = view.findViewById(R.id.frame_fx);
        frame_lenth = view.findViewById(R.id.frame_lenth);
        frame_area = view.findViewById(R.id.frame_area);
        frame_cube = view.findViewById(R.id.frame_cube);
        frame_time = view.findViewById(R.id.frame_time);
        frame_weight = view.findViewById(R.id.frame_weight);
        frame_speed = view.findViewById(R.id.frame_speed);
        frame_temp = view.findViewById(R.id.frame_temp);
        frame_psk = view.findViewById(R.id.frame_psk);
        frame_volume = view.findViewById(R.id.frame_volume);
        frame_nuclear = view.findViewById(R.id.frame_nuclear);
        frame_strenth = view.findViewById(R.id.frame_strenth);
        frame_hot = view.findViewById(R.id.frame_hot);

        // The ad containers are looked up before the AdController is built, because the builder
        // takes the bottom and banner containers as arguments.
        ad_container_fl = view.findViewById(R.id.ad_container_fl);

        ad_container_fl_bottom = view.findViewById(R.id.ll_native_ad_bottom);
        bannerAd = view.findViewById(R.id.bannerAd);

        //点击
        frame_rate.setOnClickListener(this);
        // Every tile uses this fragment as its listener, so all taps reach onClick, which tells
        // them apart only by view id.
        frame_morto.setOnClickListener(this);
        frame_gs.setOnClickListener(this);
        frame_upper.setOnClickListener(this);
        frame_relation.setOnClickListener(this);
        frame_calendar.setOnClickListener(this);
        frame_fx.setOnClickListener(this);
        frame_hex.setOnClickListener(this);
        frame_lenth.setOnClickListener(this);
        frame_area.setOnClickListener(this);
        frame_cube.setOnClickListener(this);
        frame_time.setOnClickListener(this);
        frame_weight.setOnClickListener(this);
        frame_speed.setOnClickListener(this);
        frame_temp.setOnClickListener(this);
        frame_psk.setOnClickListener(this);
        frame_volume.setOnClickListener(this);
        frame_nuclear.setOnClickListener(this);
        frame_strenth.setOnClickListener(this);
        frame_hot.setOnClickListener(this);

        ad_container_fl.setOnClickListener(this);

        // The controller is tied to the host activity and the "home_page" key, draws native ads
        // into the bottom container and banners into bannerAd, and is shown at once; onResume
        // later decides whether those containers are visible.
        builder = new AdController.Builder(getActivity(), "home_page")
                .setContainer(ad_container_fl_bottom)
                .setBannerContainer(bannerAd)
                .create();
        builder.show();
    }


    @Override
    public void onClick(View v) {
        // Ids are compared with an if/else chain rather than a switch, so the R.id values need not
        // be compile-time constants. Ids with no branch do nothing.
        int i = v.getId();
        if (i == R.id.frame_rate) {
            // Tiles such as this open a dedicated activity with no extras.
            IntentUtils.toActivity(getActivity(), ExchangeActivity.class);

        } else if (i == R.id.frame_morto) {
            // This tile navigates by route path instead of by class, using the overload that takes
            // no Context.
            IntentUtils.toActivity("/house/main/HomeActivity");

        } else if (i == R.id.frame_gs) {
            IntentUtils.toActivity(getActivity(), GSActivity.class);

        } else if (i == R.id.frame_upper) {
            // The uppercase-number tile reuses the generic converter screen with a title and empty
            // unit labels, unlike the unit tiles below.
            HashMap hashMap = new HashMap();
            hashMap.put("title", "大写数字");
            hashMap.put("tvSelectTop", "");
            hashMap.put("tvSelectbottom", "");
            hashMap.put("tvDwtop", "");
            hashMap.put("tvDwbottom", "");
            IntentUtils.toActivity(getActivity(), AllExchangeActivity.class, hashMap);

        } else if (i == R.id.frame_relation) {
            IntentUtils.toActivity(getActivity(), RelationActivity.class);
        } else if (i == R.id.frame_calendar) {
            IntentUtils.toActivity(getActivity(), CarlendarCaculateActivity.class);
        } else if (i == R.id.frame_hex) {
            IntentUtils.toActivity(getActivity(), HexExchangeActivity.class);
        } else if (i == R.id.frame_fx) {
            IntentUtils.toActivity(getActivity(), FxActivity.class);
        } else if (i == R.id.frame_lenth) {
            // Each unit tile builds the same five keys: a title, the two unit names shown as the
            // default top and bottom selection (here meter and centimeter), and the two matching
            // unit strings read from resources. Changing a key name here changes what the
            // converter screen receives.
            HashMap hashMap = new HashMap();
            hashMap.put("title", "长度转换");
            hashMap.put("tvSelectTop", "米");
            hashMap.put("tvSelectbottom", "厘米");
            hashMap.put("tvDwtop", getContext().getString(R.string.lenth_m));
            hashMap.put("tvDwbottom", getContext().getString(R.string.lenth_lm));
            // The unit tiles pass getContext() while other branches pass getActivity(); while the
            // fragment is attached both give its host activity.
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_area) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "面积转换");
            hashMap.put("tvSelectTop", "平方米");
            hashMap.put("tvSelectbottom", "平方厘米");
            hashMap.put("tvDwtop", getContext().getString(R.string.area_pfm));
            hashMap.put("tvDwbottom", getContext().getString(R.string.area_pflm));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_cube) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "体积转换");
            hashMap.put("tvSelectTop", "立方米");
            hashMap.put("tvSelectbottom", "立方厘米");
            hashMap.put("tvDwtop", getContext().getString(R.string.cube_lfm));
            hashMap.put("tvDwbottom", getContext().getString(R.string.cube_lflm));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_time) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "时间转换");
            hashMap.put("tvSelectTop", "分");
            hashMap.put("tvSelectbottom", "秒");
            hashMap.put("tvDwtop", getContext().getString(R.string.time_f));
            hashMap.put("tvDwbottom", getContext().getString(R.string.time_m));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_weight) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "重量转换");
            hashMap.put("tvSelectTop", "千克");
            hashMap.put("tvSelectbottom", "克");
            hashMap.put("tvDwtop", getContext().getString(R.string.weight_qk));
            hashMap.put("tvDwbottom", getContext().getString(R.string.weight_k));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_speed) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "速度转换");
            hashMap.put("tvSelectTop", "米/秒");
            hashMap.put("tvSelectbottom", "千米/时");
            hashMap.put("tvDwtop", getContext().getString(R.string.speed_m_m));
            hashMap.put("tvDwbottom", getContext().getString(R.string.speed_qm_s));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_temp) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "温度转换");
            hashMap.put("tvSelectTop", "摄氏度");
            hashMap.put("tvSelectbottom", "华氏度");
            hashMap.put("tvDwtop", getContext().getString(R.string.temp_ssd));
            hashMap.put("tvDwbottom", getContext().getString(R.string.temp_hsd));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_psk) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "压强转换");
            hashMap.put("tvSelectTop", "标准大气压");
            hashMap.put("tvSelectbottom", "帕斯卡");
            hashMap.put("tvDwtop", getContext().getString(R.string.press_base));
            hashMap.put("tvDwbottom", getContext().getString(R.string.press_psk));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_volume) {
            // The volume tile sends the same unit labels and resource strings as the cube tile,
            // with only the title differing.
            HashMap hashMap = new HashMap();
            hashMap.put("title", "容量转换");
            hashMap.put("tvSelectTop", "立方米");
            hashMap.put("tvSelectbottom", "立方厘米");
            hashMap.put("tvDwtop", getContext().getString(R.string.cube_lfm));
            hashMap.put("tvDwbottom", getContext().getString(R.string.cube_lflm));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_nuclear) {
            HashMap hashMap = new HashMap();
            // This tile is bound to frame_nuclear but opens the power converter, pairing watt with
            // joule.
            hashMap.put("title", "功率转换");
            hashMap.put("tvSelectTop", "瓦");
            hashMap.put("tvSelectbottom", "焦耳");
            hashMap.put("tvDwtop", getContext().getString(R.string.power_w));
            hashMap.put("tvDwbottom", getContext().getString(R.string.power_jr));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_hot) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "热量转换");
            hashMap.put("tvSelectTop", "焦耳");
            hashMap.put("tvSelectbottom", "千焦");
            hashMap.put("tvDwtop", getContext().getString(R.string.heat_jr));
            hashMap.put("tvDwbottom", getContext().getString(R.string.heat_qj));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        } else if (i == R.id.frame_strenth) {
            HashMap hashMap = new HashMap();
            hashMap.put("title", "力转换");
            hashMap.put("tvSelectTop", "牛");
            hashMap.put("tvSelectbottom", "千克力");
            hashMap.put("tvDwtop", getContext().getString(R.string.strenth_n));
            hashMap.put("tvDwbottom", getContext().getString(R.string.strenth_qkl));
            IntentUtils.toActivity(getContext(), AllExchangeActivity.class, hashMap);
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the fragment, so a VIP status change made on another screen
        // takes effect without recreating the view. Only the two ad containers from the
        // AdController are toggled; the large ad container is left as it is.
        super.onResume();
        if (GetDataUtils.isVip()) {
            bannerAd.setVisibility(View.GONE);
            ad_container_fl_bottom.setVisibility(View.GONE);
        } else {
            bannerAd.setVisibility(View.VISIBLE);
            ad_container_fl_bottom.setVisibility(View.VISIBLE);
        }
        // Starts Umeng page timing under this page name; it must be paired with the onPageEnd call
        // in onPause using the same string, or the page duration is not recorded.
        MobclickAgent.onPageStart("TransformFragmentNew");
    }

    @Override
    public void onPause() {
        // Ending page tracking on pause keeps each onPageStart from onResume matched by exactly
        // one onPageEnd.
        super.onPause();
        MobclickAgent.onPageEnd("TransformFragmentNew");
    }

    /**
     * Creates the fragment with an arguments Bundle through setArguments, so the "imgs" entry is
     * kept if the system recreates the fragment; the fragment itself never reads it back.
     */
    public static TransformFragmentNew newInstance(String imgs) {
        TransformFragmentNew fragment = new TransformFragmentNew();
        Bundle args = new Bundle();
        args.putSerializable("imgs", "");
        fragment.setArguments(args);
        return fragment;
    }

}
