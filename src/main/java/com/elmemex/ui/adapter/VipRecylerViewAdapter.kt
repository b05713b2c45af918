/*
 * Binds the VIP plan list. Each row shows the plan's name and price, and its background shows
 * whether its select flag is set. A tap makes that plan the only selected one and redraws all
 * rows.
 */
package com.elmemex.ui.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elmemex.bean.PayBean
import com.elmemex.measure.R

/** The VIP plans; a tap selects that plan and unselects the others. */
class VipRecylerViewAdapter(private val list: List<PayBean>) : RecyclerView.Adapter<VipRecylerViewAdapter.Holder>() {
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_vip_name)
        val price: TextView = view.findViewById(R.id.tv_vip_price)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        holder.name.text = bean.name
        holder.price.text = "¥${bean.price}"
        // Teal marks the selected plan, and dark marks the rest.
        holder.itemView.setBackgroundColor(Color.parseColor(if (bean.select) "#0AA4AA" else "#2B2B45"))
        holder.itemView.setOnClickListener {
            // Identity comparison keeps exactly one plan selected, even when two beans are equal.
            // The beans are changed in place, so a caller holding the list sees the choice.
            list.forEach { it.select = it === bean }
            // Rebinds every row, so the previously selected row also loses its highlight.
            notifyDataSetChanged()
        }
    }
}
