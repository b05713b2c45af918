/*
 * Robolectric tests of the unit, money-word, base and date converters. The file also holds the
 * helpers tile and enter, which CalculatorTest shares. tile goes through the home screen, so each
 * screen starts from the intent its tile really sends. enter relies on the screen updating
 * tv_result while the text is set.
 */
package com.elmemex;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elmemex.measure.R;
import com.elmemex.ui.activity.AllExchangeActivity;
import com.elmemex.ui.activity.CarlendarCaculateActivity;
import com.elmemex.ui.activity.HexExchangeActivity;
import com.elmemex.ui.activity.RulerHomeTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {
    /** Taps a tile of the 计算 tab and opens the screen it starts. */
    static Activity tile(int id) {
        RulerHomeTabActivity home = Robolectric.buildActivity(RulerHomeTabActivity.class).setup().get();
        home.findViewById(id).performClick();
        // If the tap starts nothing, the intent is null and the next line throws.
        Intent intent = shadowOf(home).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> activityClass(Intent intent) {
        try {
            // Turns the started component's name back into a class; a missing class fails the test
            // as an AssertionError.
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static String enter(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // The result is read straight after setText with no looper idle, so the text change must
        // produce it synchronously.
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void unitsByFactorAndTemperatureByFormula() {
        Activity length = tile(R.id.frame_lenth);
        assertEquals("米", ((Spinner) length.findViewById(R.id.sp_from)).getSelectedItem());
        // The default pair is metres to centimetres: 2.5 × 100 = 250.
        assertEquals("250 厘米", enter(length, R.id.et_input, "2.5"));
        ((Spinner) length.findViewById(R.id.sp_to)).setSelection(3);
        // With the target spinner at index 3 the same 2.5 reads 0.0025, a factor of 1000 down.
        assertEquals("0.0025 千米", enter(length, R.id.et_input, "2.5"));
        // 100 × 9/5 + 32 = 212.
        assertEquals("212 华氏度", enter(tile(R.id.frame_temp), R.id.et_input, "100"));
    }

    @Test
    public void uppercaseMoneyWordsKeepTheZeros() {
        Activity upper = tile(R.id.frame_upper);
        assertEquals("壹仟零壹元伍角", enter(upper, R.id.et_input, "1001.5"));
        assertEquals("壹亿零壹万零壹元零伍分", enter(upper, R.id.et_input, "100010001.05"));
        assertEquals("零元整", enter(upper, R.id.et_input, "0"));
    }

    @Test
    public void basesConvertAndInvalidDigitsAreRefused() {
        HexExchangeActivity hex = (HexExchangeActivity) tile(R.id.frame_hex);
        assertEquals("二进制: 11111111\n八进制: 377\n十进制: 255\n十六进制: FF", enter(hex, R.id.et_input, "255"));
        ((Spinner) hex.findViewById(R.id.sp_from)).setSelection(0);
        // Index 0 of the source spinner is binary, where the digit 2 is invalid.
        assertEquals("不是有效的二进制数", enter(hex, R.id.et_input, "102"));
    }

    @Test
    public void datesAcrossALeapDay() {
        CarlendarCaculateActivity dates = (CarlendarCaculateActivity) tile(R.id.frame_calendar);
        enter(dates, R.id.et_input, "2024-02-28");
        enter(dates, R.id.et_second, "2024-03-01");
        // The gap across the leap day is 2 days, and the -1 in the third field is added to the
        // start date.
        assertEquals("相差 2 天\n开始日期加 -1 天: 2024-02-27", enter(dates, R.id.et_third, "-1"));
        assertTrue(enter(dates, R.id.et_input, "2024-13-01").startsWith("请输入正确"));
    }
}
