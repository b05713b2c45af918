/*
 * A small calculator evaluates the typed expression with a recursive-descent parser. The keypad
 * builds the expression text: any key longer than one character is appended with an opening "(",
 * so "sin" becomes "sin(". On "=", the whole text goes through Parser, and the result or an error
 * text is shown. Parser keeps one cursor i, and each grammar level calls the next tighter one.
 * Division by zero or a square root of a negative number gives Infinity or NaN, which
 * BigDecimal.valueOf rejects, so the user sees the error text.
 */
package com.elmemex.ui.activity

import android.widget.EditText
import com.elmemex.measure.R
import java.math.BigDecimal
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.log10
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/** The function calculator: + − × ÷, ^, √, sin cos tan in degrees, log, ln and parentheses. */
class FxActivity : CalcActivity() {
    private val expression by lazy { findViewById<EditText>(R.id.et_input) }

    override fun initView() {
        setTitleText("函数计算")
        expression.hint = "表达式"
        expression.visible()
        keys("7 8 9 ÷ ( 4 5 6 × ) 1 2 3 − ^ 0 . π + √ sin cos tan log ln C ⌫ =".split(" ")) {
            when (it) {
                "C" -> expression.setText("")
                "⌫" -> expression.setText(expression.text.dropLast(1))
                "=" -> calc()
                else -> expression.append(if (it.length > 1) "$it(" else it)
            }
        }
    }

    /**
     * Any failure lands here, whether an unknown token, unparsed leftovers, an empty number or a
     * non-finite result.
     */
    override fun calc() = show(try {
        format(BigDecimal.valueOf(Parser(expression.text.toString()).parse()))
    } catch (e: Exception) {
        "表达式有误"
    })

    /** Precedence from low to high: + −, × ÷, unary −, ^ (right to left), numbers, functions and (…). */
    private class Parser(private val s: String) {
        private var i = 0

        // Leftover text such as "2)" leaves i short of the end, so require throws and the whole
        // input is rejected.
        fun parse() = sum().also { require(i == s.length) }

        // Addition and subtraction fold left to right, so "8−3−2" gives 3. Both the keypad "−" and
        // ASCII "-" are accepted.
        private fun sum(): Double {
            var v = product()
            while (true) v = when {
                eat("+") -> v + product()
                eat("−") || eat("-") -> v - product()
                else -> return v
            }
        }

        private fun product(): Double {
            var v = unary()
            while (true) v = when {
                eat("×") || eat("*") -> v * unary()
                eat("÷") || eat("/") -> v / unary()
                else -> return v
            }
        }

        // Unary minus binds looser than ^, so "−2^2" gives −4. It also allows "2^−1" = 0.5,
        // because the exponent is read through unary().
        private fun unary(): Double = if (eat("−") || eat("-")) -unary() else power()

        private fun power(): Double {
            val base = atom()
            // The exponent is read through unary(), which recurses back into power(), making ^
            // right-associative: "2^3^2" is 2^9 = 512.
            return if (eat("^")) base.pow(unary()) else base
        }

        // √ and the functions take a single atom, so "√9" and "sin(30)" work, while "√2+2" is
        // (√2)+2.
        private fun atom(): Double {
            if (eat("(")) return sum().also { require(eat(")")) }
            if (eat("π")) return PI
            if (eat("√")) return sqrt(atom())
            // The return inside forEach leaves atom() at the first name that matches. Its argument
            // is read as an atom, so "sin(30)" is sin 30° = 0.5.
            FUNCTIONS.forEach { (name, f) -> if (eat(name)) return f(atom()) }
            val start = i
            while (i < s.length && (s[i].isDigit() || s[i] == '.')) i++
            return s.substring(start, i).toDouble()
        }

        // The cursor only advances on a match, so the callers can try alternatives in turn.
        private fun eat(token: String) = s.startsWith(token, i).also { if (it) i += token.length }

        companion object {
            private val FUNCTIONS = listOf<Pair<String, (Double) -> Double>>(
                "sin" to { sin(Math.toRadians(it)) }, "cos" to { cos(Math.toRadians(it)) },
                "tan" to { tan(Math.toRadians(it)) }, "log" to { log10(it) }, "ln" to { ln(it) }
            )
        }
    }
}
