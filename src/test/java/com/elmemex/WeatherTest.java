/*
 * Tests the weather and app-info screens. The settings tab's weather entry checks GPS and then
 * location permission before opening WeatherActivity. WeatherActivity turns the last known GPS
 * location into a city and weather line fetched from the in-process backend. Location state is set
 * through the shadow LocationManager, and results are read from each screen's tv_result text.
 */
package com.elmemex;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.elmemex.app.AppInfoActivity;
import com.elmemex.measure.R;
import com.elmemex.ui.activity.RulerHomeTabActivity;
import com.elmemex.weather.WeatherActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    static String result(android.app.Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void settingsWeatherAsksForGpsThenLocationPermission() {
        RulerHomeTabActivity home = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tableLayout)).getTabAt(2).select();
        Host.idle();
        // With GPS off, the click must show a toast and open location settings instead of asking
        // for permission.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        home.findViewById(R.id.ll_weather).performClick();
        assertEquals("请打开GPS定位", Host.toast());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        home.findViewById(R.id.ll_weather).performClick();
        // With GPS on, the explanation dialog comes first, then the system request.
        Host.tapOk();
        Host.answerPermissions(home, Manifest.permission.ACCESS_FINE_LOCATION);
        // The launch is read from the application's shadow, so WeatherActivity is expected to be
        // started through the application context.
        assertEquals(WeatherActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weatherOfTheNearestCityToTheLastLocation() throws Exception {
        // Reading the field runs Backend's static initialisation before the activity's request is
        // made.
        Backend.SERVER.getClass();
        // There is no last known location yet, so the screen reports that it cannot get one.
        assertEquals("无法获取当前位置", result(Robolectric.buildActivity(WeatherActivity.class).setup().get()));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.3);
        here.setLongitude(121.5);
        // The server picks the city in its list with the smallest squared difference in latitude
        // and longitude, so this point is expected to give 上海.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        WeatherActivity weather = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        // The answer arrives later, so the test waits for the city before comparing the whole
        // text.
        Host.await(() -> result(weather).startsWith("上海"));
        assertEquals("上海\n多云 9℃", result(weather));
    }

    @Test
    public void appInfoNamesTheApp() {
        assertEquals("名称: 尺子测量工具\n版本: 1.0.0\n包名: com.elmemex.measure\n渠道: _official",
                result(Robolectric.buildActivity(AppInfoActivity.class).setup().get()));
    }
}
