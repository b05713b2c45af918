/*
 * The input is parsed as a BigInteger in the chosen base, then printed in all four bases, one per
 * line. Because the value is a BigInteger, arbitrarily long numbers work.
 */
package com.elmemex.ui.activity

import com.elmemex.measure.R
import java.math.BigInteger

/** A whole number typed in one base, shown in binary, octal, decimal and hex. */
class HexExchangeActivity : CalcActivity() {
    override fun initView() {
        setTitleText("进制转换")
        picker(R.id.sp_from, NAMES, "十进制")
        input(R.id.et_input, "输入数字")
    }

    override fun calc() {
        val from = selected(R.id.sp_from)
        if (text(R.id.et_input).isEmpty()) return show("")
        val number = try {
            // Digits that are invalid for the base, such as "19" in octal, throw
            // NumberFormatException. A leading minus sign is accepted.
            BigInteger(text(R.id.et_input), RADIX[from])
        } catch (e: NumberFormatException) {
            return show("不是有效的${NAMES[from]}数")
        }
        // Upper-casing only affects the hex letters.
        show(NAMES.indices.joinToString("\n") { "${NAMES[it]}: ${number.toString(RADIX[it]).uppercase()}" })
    }

    companion object {
        private val NAMES = listOf("二进制", "八进制", "十进制", "十六进制")
        private val RADIX = listOf(2, 8, 10, 16)
    }
}
