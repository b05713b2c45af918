/*
 * Both date fields default to today in ISO form. Each change reparses all three fields, and a bad
 * date or number ends in the shared error message.
 */
package com.elmemex.ui.activity

import com.elmemex.measure.R
import java.time.LocalDate
import java.time.temporal.ChronoUnit

/** Days between two dates, and the first date plus or minus a number of days. */
class CarlendarCaculateActivity : CalcActivity() {
    override fun initView() {
        setTitleText("日期计算")
        val today = LocalDate.now().toString()
        input(R.id.et_input, "开始日期 yyyy-MM-dd", today)
        input(R.id.et_second, "结束日期 yyyy-MM-dd", today)
        input(R.id.et_third, "加减天数（减为负数）", "0")
    }

    override fun calc() {
        val start = LocalDate.parse(text(R.id.et_input))
        val days = text(R.id.et_third).toLong()
        // between counts from start to end and is negative when the end is earlier; an end date
        // three days before the start gives −3.
        show("相差 ${ChronoUnit.DAYS.between(start, LocalDate.parse(text(R.id.et_second)))} 天\n开始日期加 $days 天: ${start.plusDays(days)}")
    }
}
