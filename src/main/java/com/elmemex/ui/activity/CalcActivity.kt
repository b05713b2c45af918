/*
 * Subclasses set up their fields in initView with input and picker, which show the widget and
 * attach a listener. They implement calc, which reads with text, value and selected and writes
 * with show. Every text change or selection runs calc through recalc, so the result follows the
 * current inputs. Any exception shows a fixed error message in place of a result.
 */
package com.elmemex.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import com.elmemex.base.baseclass.BaseActivity
import com.elmemex.measure.R
import java.math.BigDecimal
import java.math.MathContext

/** Base of the converter and calculator screens: calc() runs again on every change of an input. */
abstract class CalcActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_calc

    override fun isActionBar() = true

    protected abstract fun calc()

    /**
     * Catches every exception so that half-typed input does not crash the screen; for example, an
     * empty field makes BigDecimal throw NumberFormatException.
     */
    private fun recalc() = try {
        calc()
    } catch (e: Exception) {
        show("请输入正确的数值")
    }

    protected fun input(id: Int, hint: String, text: String = ""): EditText = findViewById<EditText>(id).apply {
        this.hint = hint
        // The default text is set before the watcher is attached, so setting it does not run calc
        // by itself.
        setText(text)
        visible()
        addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = recalc()
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    protected fun picker(id: Int, items: List<String>, selected: String): Spinner = findViewById<Spinner>(id).apply {
        adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, items)
        // A preselection that is not among the items (indexOf gives −1) falls back to the first
        // entry.
        setSelection(items.indexOf(selected).coerceAtLeast(0))
        visible()
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The spinner also reports its initial selection once laid out, which gives picker
            // screens their first result without any typing.
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = recalc()
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /** Adds key buttons, five to a row. */
    protected fun keys(labels: List<String>, onKey: (String) -> Unit) {
        // chunked(5) turns 12 labels into rows of 5, 5 and 2. Each button has width 0 and weight
        // 1, so the buttons share their row's width equally and a short row's buttons are wider.
        labels.chunked(5).forEach { row ->
            findViewById<LinearLayout>(R.id.keys).addView(LinearLayout(this).apply {
                row.forEach { label ->
                    addView(Button(context).apply {
                        text = label
                        setOnClickListener { onKey(label) }
                    }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
                }
            })
        }
    }

    /**
     * Trimmed, so surrounding spaces do not break number or date parsing.
     */
    protected fun text(id: Int) = findViewById<EditText>(id).text.toString().trim()

    protected fun value(id: Int) = BigDecimal(text(id))

    protected fun selected(id: Int) = findViewById<Spinner>(id).selectedItemPosition

    protected fun show(text: String) {
        findViewById<TextView>(R.id.tv_result).text = text
    }

    /** Ten significant digits, no trailing zeros. */
    protected fun format(value: BigDecimal): String = value.round(MathContext(10)).stripTrailingZeros().toPlainString()

    /** Lines "name=value,…" of a raw resource, keyed by what stands before ":". */
    protected fun table(raw: Int): Map<String, List<Pair<String, String>>> =
        resources.openRawResource(raw).bufferedReader().readLines().filter { ':' in it }.associate { line ->
            line.substringBefore(':') to line.substringAfter(':').split(',').map { it.substringBefore('=') to it.substringAfter('=', "") }
        }
}
