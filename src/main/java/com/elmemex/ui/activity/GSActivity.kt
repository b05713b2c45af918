/*
 * Monthly income tax is computed from the pre-tax salary minus social insurance, special
 * deductions and the 5,000 threshold. It uses the first bracket whose limit the taxable amount
 * does not exceed, applying rate% minus the quick deduction. The tax is floored at zero and
 * rounded to cents.
 */
package com.elmemex.ui.activity

import com.elmemex.measure.R
import java.math.BigDecimal
import java.math.RoundingMode

/** Monthly income tax over the 5,000 threshold by the seven brackets, and the take-home pay. */
class GSActivity : CalcActivity() {
    override fun initView() {
        setTitleText("个税计算")
        input(R.id.et_second, "五险一金（元）", "0")
        input(R.id.et_third, "专项附加扣除（元）", "0")
        input(R.id.et_input, "税前月薪（元）")
    }

    override fun calc() {
        val salary = value(R.id.et_input)
        val insurance = value(R.id.et_second)
        val taxable = salary - insurance - value(R.id.et_third) - BigDecimal(5000)
        // For example, salary 10000, insurance 1000 and deductions 0 give taxable 4000. That falls
        // in the 12000 bracket, so the tax is 4000 × 10% − 210 = 190. A negative taxable amount
        // takes the first bracket.
        val (limit, rate, quick) = BRACKETS.first { taxable <= BigDecimal(it.first) }
        val tax = (taxable * BigDecimal(rate) / BigDecimal(100) - BigDecimal(quick)).max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP)
        // Take-home pay subtracts only insurance and tax, because special deductions reduce the
        // taxable amount and not the money paid.
        show("应纳税所得额 ${taxable.max(BigDecimal.ZERO).toPlainString()} 元\n个税 $tax 元（税率 $rate%）\n到手 ${(salary - insurance - tax).toPlainString()} 元")
    }

    companion object {
        /** Monthly taxable income up to, rate in %, quick deduction. */
        private val BRACKETS = listOf(
            Triple(3000, 3, 0), Triple(12000, 10, 210), Triple(25000, 20, 1410), Triple(35000, 25, 2660),
            Triple(55000, 30, 4410), Triple(80000, 35, 7160), Triple(Int.MAX_VALUE, 45, 15160)
        )
    }
}
