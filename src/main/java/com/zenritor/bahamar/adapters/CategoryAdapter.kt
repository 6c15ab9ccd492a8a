/*
 * Displays a list of CategoryLocations in a RecyclerView, one menu_category_item row per entry
 * showing its category's name. RecyclerView inflates rows through onCreateViewHolder and fills new
 * or reused ones through onBindViewHolder, which reads items at the given position.
 */
package com.zenritor.bahamar.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritor.bahamar.R
import com.zenritor.bahamar.models.CategoryLocations

class CategoryAdapter(private val context: Context, private val items: ArrayList<CategoryLocations>): RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(items[position], context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(context).inflate(R.layout.menu_category_item, parent, false)
        return ViewHolder(inflatedView)
    }

    class ViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {
        fun bindView(item: CategoryLocations?, activity: Context){
       // If the item or its category is null, the title is set to null, which a TextView shows as
       // empty text.
       v.findViewById<TextView>(R.id.title).text = item?.category?.name

       v.setOnClickListener {

       }
        }
    }

}
