/*
 * Tests the ruler's calibration round trip. CalibrationActivity starts RulerProofreadActivity for
 * a result, and a drag on the proofread view sets the card's edge. OK or cancel then decides
 * whether the new centimetre length reaches RulerActivity's RulerView. calibrate plays both sides
 * of startActivityForResult by hand, because Robolectric does not run a started activity itself.
 */
package com.elmemex;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;

import com.elmemex.measure.R;
import com.elmemex.ui.activity.CalibrationActivity;
import com.elmemex.ui.activity.RulerActivity;
import com.elmemex.ui.activity.RulerProofreadActivity;
import com.elmemex.widget.RulerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RulerTest {
    /** Calibrates with the card's edge dragged to x, pressing OK or cancel; gives the ruler's scale. */
    private static RulerView calibrate(float x, int button) {
        CalibrationActivity calibration = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        // The same request Intent builds the proofread screen and later carries its result back.
        Intent request = shadowOf(calibration).getNextStartedActivityForResult().intent;
        RulerProofreadActivity proofread = Robolectric.buildActivity(RulerProofreadActivity.class, request).setup().get();
        proofread.findViewById(R.id.rulerProofread).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 10f, 0));
        proofread.findViewById(button).performClick();
        shadowOf(calibration).receiveResult(request, shadowOf(proofread).getResultCode(), shadowOf(proofread).getResultIntent());
        // A new RulerActivity is built after the result, so the scale must outlive the calibration
        // screens to be seen here.
        return Robolectric.buildActivity(RulerActivity.class).setup().get().findViewById(R.id.ruler_view);
    }

    @Test
    public void okReturnsTheAdjustedLengthAndTheRulerMeasuresWithIt() {
        RulerView ruler = calibrate(428f, R.id.ok);
        assertEquals(50f, ruler.getUnitCMLength(), 0.001f);
        // At 50 per centimetre, a touch at y = 125 measures 125 / 50 = 2.5.
        ruler.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 125f, 0));
        assertEquals(2.5f, ruler.getMeasured(), 0.001f);
    }

    @Test
    public void cancelKeepsTheScaleFromTheDensity() {
        // A RulerView on a bare Activity gives the length the view starts with, before any
        // calibration.
        float density = new RulerView(Robolectric.buildActivity(Activity.class).get()).getUnitCMLength();
        assertEquals(density, calibrate(428f, R.id.cancel).getUnitCMLength(), 0.001f);
    }
}
