/*
 * Robolectric tests for the three meter screens. The sound meter runs with a recorder whose
 * amplitude is fixed. The compass and spirit level get hand-built sensor events passed straight to
 * onSensorChanged. Results are read back from the screens' TextViews and, for the meter and the
 * level, from the dial views. Each test builds its own activity, so no state passes from one test
 * to the next.
 */
package com.elmemex;

import android.Manifest;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.widget.TextView;

import com.elmemex.custom.MyRecorder;
import com.elmemex.measure.R;
import com.elmemex.ui.CompassActivity;
import com.elmemex.ui.HorizontalActivity;
import com.elmemex.ui.SoundActivity;
import com.elmemex.widget.DecibelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterTest {
    /**
     * Builds a SensorEvent for a sensor of the given type, carrying the given axis values. The
     * timestamp is fixed at 1, as no test checks timing.
     */
    static SensorEvent event(int type, float... values) {
        return SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type)).setValues(values).setTimestamp(1).build();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void amplitudeThousandReadsSixtyDecibels() throws Exception {
        // The permission is granted before create, so the activity finds it already held. The
        // refusal test below covers the path where it is missing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ActivityController<SoundActivity> controller = Robolectric.buildActivity(SoundActivity.class).create();
        SoundActivity activity = controller.get();
        // The host's recorder gives no amplitude, so the microphone's input is fed here.
        activity.recorder = new MyRecorder(new File(activity.getExternalCacheDir(), "temp.amr")) {
            @Override
            public int getMaxAmplitude() {
                return 1000;
            }
        };
        // The recorder is swapped between create and start, so the lifecycle steps from here on
        // use it rather than whatever create left in the field.
        controller.start().resume();
        // The expected 60 equals 20·log10(1000). The test waits on the text first, then checks the
        // dial.
        Host.await(() -> text(activity, R.id.dbTv).equals("60 dB"));
        assertEquals(60, ((DecibelView) activity.findViewById(R.id.dbView3)).getDegree());
        controller.pause();
    }

    @Test
    public void refusedMicrophoneClosesTheMeter() {
        SoundActivity activity = Robolectric.buildActivity(SoundActivity.class).setup().get();
        // No permission is granted here, so refusing the dialog that setup leaves open must finish
        // the activity.
        Host.tap(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void compassTurnsWithTheField() {
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Gravity straight along z means the device lies flat, so the heading depends only on the
        // field's x and y.
        compass.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
        // With the field along +y and none along x, north lies along the device's top edge: 0° and
        // 北 (north).
        compass.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 0f, 22f, -40f));
        assertEquals("0°", text(compass, R.id.tv_value));
        assertEquals("北", text(compass, R.id.tv_name));
        // With the field along +x, north is to the right, so the top edge faces west: 270° and 西.
        compass.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, 22f, 0f, -40f));
        assertEquals("270°", text(compass, R.id.tv_value));
        assertEquals("西", text(compass, R.id.tv_name));
        // 15.56 is about 22/√2, so the horizontal strength matches the other events. North down
        // and to the left puts the top edge at 135°, expected as 东南 (south-east).
        compass.onSensorChanged(event(Sensor.TYPE_MAGNETIC_FIELD, -15.56f, -15.56f, -40f));
        assertEquals("东南", text(compass, R.id.tv_name));
    }

    @Test
    public void levelShowsTiltAndMovesTheBubble() {
        HorizontalActivity level = Robolectric.buildActivity(HorizontalActivity.class).setup().get();
        // Lying flat gives zero tilt on both axes and 水平 (level).
        level.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 0f, 0f, 9.81f));
        assertEquals("X 0.0°  Y 0.0°", text(level, R.id.tv_value));
        assertEquals("水平", text(level, R.id.tv_name));
        // 4.905 and 8.496 are 9.81·sin 30° and 9.81·cos 30°, a 30° tilt read as X 30.0°.
        level.onSensorChanged(event(Sensor.TYPE_ACCELEROMETER, 4.905f, 0f, 8.496f));
        assertEquals("X 30.0°  Y 0.0°", text(level, R.id.tv_value));
        // The dial's radius is 90 dp. At 30° it is expected to sit half of that to the right,
        // matching sin 30° = 0.5, within half a pixel.
        float radius = 90 * level.getResources().getDisplayMetrics().density;
        assertEquals(radius / 2, level.findViewById(R.id.dial).getTranslationX(), 0.5f);
    }
}
