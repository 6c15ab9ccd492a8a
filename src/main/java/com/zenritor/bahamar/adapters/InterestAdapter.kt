/*
 * Shows Interests as a RecyclerView list in which only the row at clickPosition shows its line
 * view, marking the current choice. A tap records the row's position in the adapter, reports it
 * through OnListenerClick and rebinds every row so the line moves. Rows reach the adapter through
 * the companion's shared field, which getItemCount points at this instance.
 */
package com.zenritor.bahamar.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritor.bahamar.R
import com.zenritor.bahamar.models.Interest

class InterestAdapter (private val context: Context, private val items: ArrayList<Interest>, var onListenerClick: OnListenerClick): RecyclerView.Adapter<InterestAdapter.ViewHolder>() {
    var clickPosition = 0

        override fun getItemCount(): Int {
            // shared is set here, so it refers to the InterestAdapter whose getItemCount ran most
            // recently.
            shared = this;

            return items.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindView(items[position], context, position == clickPosition, position, onListenerClick)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflatedView = LayoutInflater.from(context).inflate(R.layout.category_item, parent, false)
            return ViewHolder(inflatedView)
        }

        class ViewHolder(private val v: View): RecyclerView.ViewHolder(v) {
            fun bindView(item: Interest?, activity: Context, showLine: Boolean, position: Int, onListenerClick: OnListenerClick) {
                val textView = v.findViewById<TextView>(R.id.text1)
                val linearLayout = v.findViewById<LinearLayout>(R.id.line)
                textView.text = item!!.name

                if (showLine) {
                    linearLayout.setVisibility(View.VISIBLE)
                } else {
                    linearLayout.setVisibility(View.GONE)
                }
                v.setOnClickListener{
                    // E.g. starting at clickPosition 0, tapping row 3 sets it to 3, and after
                    // notifyDataSetChanged only row 3 shows its line.
                    shared.clickPosition = position
                    onListenerClick.onClick(position)
                    shared.notifyDataSetChanged()
                }

            }

        }

    fun interface OnListenerClick{
        fun onClick(position: Int)
    }

    companion object{
        lateinit var shared: InterestAdapter

    }
}
