/*
 * The intent's title picks the mode. For the money-words title it shows only an amount field.
 * Otherwise it loads that category's unit table, fills two pickers and converts through each
 * unit's factor, or through Celsius for units with an empty factor.
 */
package com.elmemex.ui.activity

import com.elmemex.measure.R
import java.math.BigDecimal
import java.math.MathContext
import java.math.RoundingMode

/** Converts a value between the units of the title's category; 大写数字 writes a sum in money words. */
class AllExchangeActivity : CalcActivity() {
    /**
     * Read from the intent on each access; a missing extra gives an empty title.
     */
    private val title get() = intent.getStringExtra("title") ?: ""
    private var units = listOf<Pair<String, String>>()

    override fun initView() {
        setTitleText(title)
        if (title == "大写数字") {
            input(R.id.et_input, "输入金额")
            return
        }
        // The category is the title without its trailing 转换. getValue throws when the table has no
        // such key.
        units = table(R.raw.units).getValue(title.removeSuffix("转换"))
        picker(R.id.sp_from, units.map { it.first }, intent.getStringExtra("tvSelectTop") ?: "")
        picker(R.id.sp_to, units.map { it.first }, intent.getStringExtra("tvSelectbottom") ?: "")
        input(R.id.et_input, "输入数值 (${intent.getStringExtra("tvDwtop")})", "1")
    }

    override fun calc() {
        if (title == "大写数字") return show(upper(value(R.id.et_input)))
        val from = units[selected(R.id.sp_from)]
        val to = units[selected(R.id.sp_to)]
        val v = value(R.id.et_input)
        // An empty factor marks a temperature unit, so the value passes through Celsius. Otherwise
        // the result is v × from-factor ÷ to-factor; for example, 1 with factors 1000 and 1 gives
        // 1000.
        val result = if (from.second.isEmpty()) fromCelsius(toCelsius(v, from.first), to.first)
        else v.multiply(BigDecimal(from.second)).divide(BigDecimal(to.second), MathContext.DECIMAL64)
        show(format(result) + " " + to.first)
    }

    private fun toCelsius(v: BigDecimal, unit: String): BigDecimal = when (unit) {
        "华氏度" -> (v - BigDecimal(32)).multiply(BigDecimal(5)).divide(BigDecimal(9), MathContext.DECIMAL64)
        "开尔文" -> v - BigDecimal("273.15")
        else -> v
    }

    private fun fromCelsius(c: BigDecimal, unit: String): BigDecimal = when (unit) {
        "华氏度" -> c.multiply(BigDecimal(9)).divide(BigDecimal(5), MathContext.DECIMAL64) + BigDecimal(32)
        "开尔文" -> c + BigDecimal("273.15")
        else -> c
    }

    companion object {
        private const val DIGITS = "零壹贰叁肆伍陆柒捌玖"
        private val UNITS = listOf("", "拾", "佰", "仟")
        private val SECTIONS = listOf("", "万", "亿", "万亿")

        /** 1001.5 → 壹仟零壹元伍角: to the fen, with 零 where digits are skipped. */
        fun upper(amount: BigDecimal): String {
            // Rounds to two decimals and counts in fen: 1001.5 becomes 100150.
            val cents = amount.setScale(2, RoundingMode.HALF_UP).movePointRight(2).toLong()
            var yuan = cents / 100
            var words = ""
            var section = 0
            var lowerHasGap = false
            while (yuan > 0) {
                val part = (yuan % 10000).toInt()
                // Takes groups of four digits from the lowest, each followed by its section word.
                // A 零 goes between groups when the lower one lacked its thousands digit: 10000500
                // gives 伍佰, then 壹仟万零伍佰. Zero groups are skipped but still mark a gap.
                if (part > 0) words = section(part) + SECTIONS[section] + (if (lowerHasGap && words.isNotEmpty()) "零" else "") + words
                lowerHasGap = part < 1000
                yuan /= 10000
                section++
            }
            val jiao = (cents / 10 % 10).toInt()
            val fen = (cents % 10).toInt()
            // Adds 元 after any integer words, or 零元 for a zero amount. A pure-cents amount such as
            // 0.05 gets neither and becomes just 伍分.
            if (words.isNotEmpty() || cents == 0L) words += if (words.isEmpty()) "零元" else "元"
            // Whole amounts end in 整: 100 gives 壹佰元整.
            if (jiao == 0 && fen == 0) return words + "整"
            // A zero jiao between yuan and fen becomes 零: 1.05 gives 壹元零伍分.
            if (jiao > 0) words += DIGITS[jiao] + "角" else if (cents >= 100) words += "零"
            if (fen > 0) words += DIGITS[fen] + "分"
            return words
        }

        /** 1 to 9999 in words, 零 for skipped digits inside. */
        private fun section(part: Int): String {
            val words = StringBuilder()
            var gap = false
            var power = 1000
            // i is the digit position, so UNITS[i] matches power: 1000 goes with 仟, 1 with
            // nothing.
            for (i in 3 downTo 0) {
                val digit = part / power % 10
                power /= 10
                if (digit == 0) {
                    // A zero after a written digit marks a gap, and a leading zero does not. A gap
                    // is only written before a later non-zero digit: 1005 gives 壹仟零伍, and 500
                    // gives 伍佰.
                    gap = words.isNotEmpty()
                    continue
                }
                if (gap) words.append('零')
                gap = false
                words.append(DIGITS[digit]).append(UNITS[i])
            }
            return words.toString()
        }
    }
}
