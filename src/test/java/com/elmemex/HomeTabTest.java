package com.elmemex;

import android.widget.TextView;

import com.elmemex.measure.R;
import com.elmemex.ui.activity.RulerHomeTabActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    static String tabName(TabLayout tabs, int i) {
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tabTitle)).getText().toString();
    }

    @Test
    public void launcherShowsThreeTabsAndTitleFollowsTheSelectedOne() {
        RulerHomeTabActivity activity = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tableLayout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("首页", tabName(tabs, 0));
        assertEquals("计算", tabName(tabs, 1));
        assertEquals("设置", tabName(tabs, 2));
        TextView title = activity.findViewById(R.id.tv_action_title);
        assertEquals("尺子测量工具", title.getText().toString());
        tabs.getTabAt(1).select();
        assertEquals("计算", title.getText().toString());
        tabs.getTabAt(2).select();
        assertEquals("设置", title.getText().toString());
    }
}
