/*
 * Robolectric tests of the calculator screens on the 计算 tab, opened with ConverterTest.tile.
 * Screens that react to typed input are fed through ConverterTest.enter. Keypad screens go through
 * press, which clicks buttons by label and then reads tv_result.
 */
package com.elmemex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elmemex.measure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.elmemex.ConverterTest.enter;
import static com.elmemex.ConverterTest.tile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    /**
     * Walks the view tree depth first and clicks every Button whose text equals the label, so a
     * label shown on two buttons gets two clicks.
     */
    static void press(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) view.performClick();
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) press(((ViewGroup) view).getChildAt(i), label);
    }

    /**
     * Presses the labels in order inside the keys container and returns the result text after the
     * last one.
     */
    static String press(Activity activity, String... labels) {
        for (String label : labels) press(activity.findViewById(R.id.keys), label);
        return ((TextView) activity.findViewById(R.id.tv_result)).getText().toString();
    }

    @Test
    public void currencyGoesThroughTheShippedRates() {
        // 100 gives 712.00, so the shipped rate used here is 7.12.
        assertEquals("712.00 人民币", enter(tile(R.id.frame_rate), R.id.et_input, "100"));
    }

    @Test
    public void incomeTaxByBracket() {
        Activity tax = tile(R.id.frame_gs);
        enter(tax, R.id.et_second, "1000");
        enter(tax, R.id.et_third, "1000");
        assertEquals("应纳税所得额 3000 元\n个税 90.00 元（税率 3%）\n到手 8910.00 元", enter(tax, R.id.et_input, "10000"));
        enter(tax, R.id.et_second, "0");
        enter(tax, R.id.et_third, "0");
        assertTrue(enter(tax, R.id.et_input, "30000").contains("个税 3590.00 元（税率 20%）"));
        assertTrue(enter(tax, R.id.et_input, "4000").contains("个税 0.00 元"));
    }

    @Test
    public void kinshipChainsReduceStepByStep() {
        Activity relation = tile(R.id.frame_relation);
        assertEquals("我的父的兄\n伯父", press(relation, "父", "兄"));
        assertEquals("我的夫的父的父\n关系太远，算不出来", press(relation, "清空", "夫", "父", "父"));
        // The back key removes the last link of the chain, and the shorter chain is named again.
        assertEquals("我的夫的父\n公公", press(relation, "←"));
    }

    @Test
    public void expressionsKeepPrecedenceAndBadOnesAreRefused() {
        Activity fx = tile(R.id.frame_fx);
        enter(fx, R.id.et_input, "2+3×4");
        assertEquals("14", press(fx, "="));
        enter(fx, R.id.et_input, "-2^2+√16");
        // Gives 0 only if the power binds tighter than the leading minus: -(2^2) + √16 = -4 + 4.
        assertEquals("0", press(fx, "="));
        // C clears first; sin 30 giving 0.5 shows the angle is taken in degrees.
        assertEquals("0.5", press(fx, "C", "sin", "3", "0", ")", "="));
        enter(fx, R.id.et_input, "2×(3");
        assertEquals("表达式有误", press(fx, "="));
    }

    @Test
    public void mortgageByEqualInstalments() {
        // The figures fit a 360-month loan: 5307.27 × 360 ≈ 1910616, the principal plus the total
        // interest.
        assertEquals("每月还款 5307.27 元\n总利息 910616.19 元", enter(tile(R.id.frame_morto), R.id.et_input, "1000000"));
    }
}
