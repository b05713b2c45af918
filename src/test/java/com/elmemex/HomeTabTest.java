/*
 * Robolectric tests of RulerHomeTabActivity: its tab bar and title, how the channel set in
 * BaseConstant changes the tabs and the back button, and the flash tile on both torch paths. Tab
 * titles are read from each tab's custom view. Each channel change is made before building the
 * activity it is meant to affect. DisabledCameras replaces the camera service for one test so the
 * torch lookup fails.
 */
package com.elmemex;

import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.TextView;

import com.elmemex.base.BaseConstant;
import com.elmemex.measure.R;
import com.elmemex.ui.activity.RulerHomeTabActivity;
import com.elmemex.ui.fragment.RulerHomeFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Reads a tab's label from its custom view, which must contain tabTitle.
     */
    static String tabName(TabLayout tabs, int i) {
        return title(tabs, i).getText().toString();
    }

    static TextView title(TabLayout tabs, int i) {
        return tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTitle);
    }

    @Test
    public void launcherShowsThreeTabsAndTitleFollowsTheSelectedOne() {
        RulerHomeTabActivity activity = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tableLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabName(tabs, 0));
        assertEquals("计算", tabName(tabs, 1));
        assertEquals("设置", tabName(tabs, 2));
        // The selected tab's title has one colour and the others another; selecting tab 1 turns
        // tab 0 to the second colour.
        assertEquals(Color.parseColor("#00F6FF"), title(tabs, 0).getCurrentTextColor());
        TextView title = activity.findViewById(R.id.tv_action_title);
        assertEquals("尺子测量工具", title.getText().toString());
        tabs.getTabAt(1).select();
        // Selecting a tab retitles the action bar, while tab 0's action-bar title differs from its
        // tab label.
        assertEquals("计算", title.getText().toString());
        assertEquals(Color.parseColor("#0AA4AA"), title(tabs, 0).getCurrentTextColor());
        tabs.getTabAt(2).select();
        assertEquals("设置", title.getText().toString());
    }

    @Test
    public void oppoChannelHasHomeAndSettingsOnly() {
        BaseConstant.INSTANCE.setChannel("_oppo");
        RulerHomeTabActivity activity = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tableLayout);
        // This channel drops the middle tab, so the settings tab moves to index 1.
        assertEquals(2, tabs.getTabCount());
        assertEquals("设置", tabName(tabs, 1));
        tabs.getTabAt(1).select();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.tv_action_title)).getText().toString());
    }

    @Test
    public void backAsksFirstExceptOnAnzhi() {
        RulerHomeTabActivity activity = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        activity.onBackPressed();
        // The negative button dismisses the exit prompt and the activity stays.
        Host.tap(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        Host.tapOk();
        assertTrue(activity.isFinishing());

        // Set after the first activity was built, so only the second one is built under this
        // channel, which finishes on back without a prompt.
        BaseConstant.INSTANCE.setChannel("_anzhi");
        RulerHomeTabActivity anzhi = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        anzhi.onBackPressed();
        assertTrue(anzhi.isFinishing());
    }

    @Test
    public void flashTileTurnsTheTorchOnThenOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        RulerHomeTabActivity activity = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        activity.findViewById(R.id.flashBtn2).performClick();
        // The flash feature is not declared yet, so the tile refuses before any camera is looked
        // up.
        assertEquals("当前手机不支持闪光灯", Host.toast());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(back);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // A back-facing camera with flash under id 0, for the torch path to find through the
        // camera service.
        shadowOf(cameras).addCamera("0", back);
        activity.findViewById(R.id.flashBtn2).performClick();
        // Clicks alternate the torch: on, then off.
        assertTrue(shadowOf(cameras).getTorchMode("0"));
        activity.findViewById(R.id.flashBtn2).performClick();
        assertFalse(shadowOf(cameras).getTorchMode("0"));

        // Below API 23 the legacy camera lights the torch, and is held until it is turned off.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        // The home fragment is the first in the manager, and it holds the opened legacy camera.
        RulerHomeFragment home = (RulerHomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        activity.findViewById(R.id.flashBtn2).performClick();
        assertFalse(shadowOf(home.getCamera()).isReleased());
        // The legacy camera stays open in torch flash mode while the light is on.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, home.getCamera().getParameters().getFlashMode());
        activity.findViewById(R.id.flashBtn2).performClick();
        // Turning it off clears the fragment's camera reference.
        assertNull(home.getCamera());
    }

    /** A device whose cameras are disabled, so the torch is unavailable. */
    @Implements(CameraManager.class)
    public static class DisabledCameras extends ShadowCameraManager {
        /**
         * Every camera lookup fails with CAMERA_DISABLED, as on a device whose cameras are turned
         * off.
         */
        @Implementation
        @Override
        protected String[] getCameraIdList() throws CameraAccessException {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISABLED);
        }
    }

    @Test
    @Config(shadows = DisabledCameras.class)
    public void flashTileSaysSoWhenTheTorchIsUnavailable() {
        // The feature is declared so the tile gets past its first check and reaches the failing
        // camera lookup, which gives a different toast.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get().findViewById(R.id.flashBtn2).performClick();
        assertEquals("闪光灯暂不可用", Host.toast());
    }
}
