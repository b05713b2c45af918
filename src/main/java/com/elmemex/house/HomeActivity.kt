/*
 * Reads the loan years, the annual rate and the amount from the CalcActivity fields. On every
 * change it shows the equal monthly payment and the total interest.
 */
package com.elmemex.house

import com.elmemex.measure.R
import com.elmemex.ui.activity.CalcActivity
import kotlin.math.pow

/** The mortgage calculator (route "/house/main/HomeActivity"): equal monthly instalments. */
class HomeActivity : CalcActivity() {
    override fun initView() {
        setTitleText("房贷计算器")
        input(R.id.et_second, "贷款年限", "30")
        input(R.id.et_third, "年利率（%）", "4.9")
        input(R.id.et_input, "贷款金额（元）")
    }

    override fun calc() {
        val loan = text(R.id.et_input).toDouble()
        val months = text(R.id.et_second).toInt() * 12
        // Converts a percent per year to a fraction per month: 4.9 becomes about 0.004083.
        val rate = text(R.id.et_third).toDouble() / 1200
        // Uses the annuity formula P·r·(1+r)^n / ((1+r)^n − 1), and a zero rate splits the loan
        // evenly. For example, 100000 at 12% over 1 year gives r = 0.01 and n = 12, about 8884.88
        // a month.
        val monthly = if (rate == 0.0) loan / months else loan * rate * (1 + rate).pow(months) / ((1 + rate).pow(months) - 1)
        show("每月还款 %.2f 元\n总利息 %.2f 元".format(monthly, monthly * months - loan))
    }
}
