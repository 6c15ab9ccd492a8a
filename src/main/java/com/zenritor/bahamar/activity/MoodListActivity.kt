/*
 * Lists every mood from Mood.getAll in a RecyclerView, sliding up on open and back out on close,
 * and publishes itself in the companion shared field.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenritor.bahamar.R
import com.zenritor.bahamar.adapters.MoodAdapter
import com.zenritor.bahamar.models.Mood

class MoodListActivity : BaseActivity() {

    companion object {
        lateinit var shared: MoodListActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mood_list)
        overridePendingTransition(R.anim.slide_in_up, R.anim.nothing)

        val listView = findViewById<RecyclerView>(R.id.list_view)
        val moods = Mood.getAll()
        // The moods are copied into a fresh ArrayList that is handed to the adapter.
        var list = ArrayList<Mood>()
        for (mood in moods) {
            list.add(mood)
        }
        listView.adapter = MoodAdapter(this, list)
        findViewById<TextView>(R.id.close).setOnClickListener { finish() }

        shared = this
    }

    /**
     * The close label goes through finish, so this exit animation also runs when it is tapped.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.nothing, R.anim.slide_out_up)
    }

}
