/*
 * Names a relative from a chain of steps such as 父 then 兄. The lookup starts at "我", and each step
 * replaces the current title with relations[title][step].
 */
package com.elmemex.ui.activity

import com.elmemex.measure.R

/** What to call a relative: the chain (父的兄 …) is reduced step by step through res/raw/relations.txt. */
class RelationActivity : CalcActivity() {
    private val chain = mutableListOf<String>()
    private val relations by lazy { table(R.raw.relations).mapValues { it.value.toMap() } }

    override fun initView() {
        setTitleText("亲戚称呼")
        keys(listOf("父", "母", "兄", "弟", "姐", "妹", "夫", "妻", "儿", "女", "←", "清空")) {
            when (it) {
                "←" -> chain.removeLastOrNull()
                "清空" -> chain.clear()
                else -> chain.add(it)
            }
            // Recomputes after every key, so the result tracks the chain as it is built.
            calc()
        }
    }

    override fun calc() {
        if (chain.isEmpty()) return show("")
        var title: String? = "我"
        // Once a lookup misses, title stays null for the rest of the chain and the "too far" text
        // is shown.
        chain.forEach { step -> title = title?.let { relations[it]?.get(step) } }
        show("我的" + chain.joinToString("的") + "\n" + (title ?: "关系太远，算不出来"))
    }
}
