/*
 * Robolectric tests of the camera-based measuring screens, the protractor and the mirror. The
 * distance and height screens are fed accelerometer events built through MeterTest.event and read
 * after the measure button. The protractor gets touch events placed around its centre.
 */
package com.elmemex;

import android.hardware.Sensor;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elmemex.base.util.SPUtil;
import com.elmemex.measure.R;
import com.elmemex.ui.CycleRulerActivity;
import com.elmemex.ui.HandleActivity;
import com.elmemex.ui.activity.MirrorActivity;
import com.elmemex.ui.activity.RangingActivity;
import com.elmemex.widget.ProtractorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CameraToolsTest {
    /** Gravity as read with the camera tilted this many degrees from straight down. */
    static void tilt(RangingActivity activity, double degrees) {
        // The gravity vector turns in the y–z plane: 0° puts all 9.81 on z, while 60° gives y =
        // 9.81·sin 60° ≈ 8.50 and z ≈ 4.91.
        double a = Math.toRadians(degrees);
        activity.onSensorChanged(MeterTest.event(Sensor.TYPE_ACCELEROMETER, 0f, (float) (9.81 * Math.sin(a)), (float) (9.81 * Math.cos(a))));
    }

    static String measure(RangingActivity activity) {
        activity.findViewById(R.id.btn_measure).performClick();
        return ((TextView) activity.findViewById(R.id.tv_value)).getText().toString();
    }

    @Test
    public void distanceIsHeightTimesTanOfTilt() {
        RangingActivity ranging = Robolectric.buildActivity(RangingActivity.class).setup().get();
        ((TextView) ranging.findViewById(R.id.et_height)).setText("1.2");
        tilt(ranging, 60);
        // 1.2 × tan 60° = 1.2 × 1.732 ≈ 2.08 m; the typed height is also saved under phoneHeight.
        assertEquals("距离 2.08 米", measure(ranging));
        assertEquals("1.2", SPUtil.getInstance().getString("phoneHeight"));
    }

    @Test
    public void heightFromFootThenTop() {
        HandleActivity handle = Robolectric.buildActivity(HandleActivity.class).setup().get();
        // HandleActivity is passed to tilt, so it is a RangingActivity. At 45° tan is 1, so the
        // foot distance equals the phone height in use.
        tilt(handle, 45);
        assertEquals("距离 1.50 米，请对准顶部", measure(handle));
        tilt(handle, 135);
        assertEquals("高度 3.00 米", measure(handle));
    }

    @Test
    public void protractorMeasuresBetweenTheArms() {
        ProtractorView protractor = Robolectric.buildActivity(CycleRulerActivity.class).setup().get().findViewById(R.id.protractor);
        float cx = protractor.getWidth() / 2f, cy = protractor.getHeight() / 2f;
        // Screen y grows downward, so cy - 50 is above the centre; touches at upper left and then
        // upper right read 135° and then 90°.
        protractor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx - 50, cy - 50, 0));
        assertEquals(135f, protractor.getAngle(), 0.01f);
        protractor.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, cx + 50, cy - 50, 0));
        assertEquals(90f, protractor.getAngle(), 0.01f);
    }

    @Test
    public void mirrorWithoutFrontCameraSaysSo() {
        Robolectric.buildActivity(MirrorActivity.class).setup();
        assertEquals("没有前置摄像头", Host.toast());
    }
}
