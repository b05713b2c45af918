/*
 * Loads the rate table once, on first use in initView, and converts through yuan: the amount × the
 * source rate ÷ the target rate.
 */
package com.elmemex.ui.activity

import com.elmemex.measure.R
import java.math.BigDecimal
import java.math.RoundingMode

/** An amount in one currency in another, by the rates to CNY shipped in res/raw/rates.txt. */
class ExchangeActivity : CalcActivity() {
    private val rates by lazy { table(R.raw.rates).getValue("汇率") }

    override fun initView() {
        setTitleText("汇率换算")
        picker(R.id.sp_from, rates.map { it.first }, "美元")
        picker(R.id.sp_to, rates.map { it.first }, "人民币")
        input(R.id.et_input, "输入金额", "100")
    }

    override fun calc() {
        val to = rates[selected(R.id.sp_to)]
        val yuan = value(R.id.et_input).multiply(BigDecimal(rates[selected(R.id.sp_from)].second))
        // Keeps two decimals, rounded half up; 100 at rates 7.1 and 1 gives 710.00. A zero target
        // rate throws and shows the error message.
        show(yuan.divide(BigDecimal(to.second), 2, RoundingMode.HALF_UP).toPlainString() + " " + to.first)
    }
}
