/*
 * Lists Moods in a RecyclerView, each row showing a name and an image downloaded into it through
 * FunctionUtils. A tap leaves the mood list: it switches MainActivity to its Bahamar fragment,
 * hands the mood's name to BahamarFragment, then finishes MoodListActivity. The static shared
 * instances of all three must be set before a row is tapped.
 */
package com.zenritor.bahamar.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenritor.bahamar.R
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MoodListActivity
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.models.Mood
import com.zenritor.bahamar.util.FunctionUtils

class MoodAdapter(private val activity: Activity, private val items: ArrayList<Mood>): RecyclerView.Adapter<MoodAdapter.ViewHolder>() {
    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(items[position], activity)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(activity).inflate(R.layout.mood_item, parent, false)
        return ViewHolder(inflatedView)
    }

    class ViewHolder(private val v: View) : RecyclerView.ViewHolder(v) {
        fun bindView(item: Mood?, activity: Activity){
            val mTitle = v.findViewById<TextView>(R.id.title)
            val imageView = v.findViewById<ImageView>(R.id.image)
            val layoutParams = imageView.layoutParams
            // image height is half the screen width
            layoutParams.height = FunctionUtils.getScreenWidth(activity) / 2
            // E.g. a 1080 px wide screen gives a 540 px tall image, and integer division drops the
            // half pixel of an odd width.
            imageView.layoutParams = layoutParams
            mTitle.text  = item?.name
           FunctionUtils.downloadImage(activity, item!!.image, imageView, null, false)



            v.setOnClickListener{
                MainActivity.shared.setViewToBahamarFragment();
                // A mood with no name still switches fragments and closes the list; only
                // setFromMood is skipped.
                item?.name?.let{
                    BahamarFragment.shared.setFromMood(it)
                }

                MoodListActivity.shared.finish();

            }
        }

    }
}
