/*
 * Backs an ExpandableListView menu in which each Interest is a group, and the Experience entries
 * stored under that interest's name are its children. updateContent supplies the context, the
 * group list and the map. It must run before the list asks for counts or views, since the lateinit
 * collections and the context are read without checks. Group rows show the name and an up or down
 * chevron that matches the expanded state. Tapping a child row hands its Experience to
 * ExperienceActivityView and starts that activity.
 */
package com.zenritor.bahamar.adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageView
import android.widget.TextView

import com.zenritor.bahamar.R
import com.zenritor.bahamar.activity.ExperienceActivityView
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Interest

class CustomExpandableAdapter : BaseExpandableListAdapter() {
    private var context: Context? = null
    private lateinit var expandableTitleList: ArrayList<Interest>
    private lateinit var expandableDetailList: HashMap<String, ArrayList<Experience>>
    /**
     * Keeps references to the given collections rather than copies, and does not itself notify the
     * list that the content changed.
     */
    fun updateContent(
        context: Context,
        expandableTitleList: ArrayList<Interest>,
        expandableList: HashMap<String, ArrayList<Experience>>
    ) {
        this.context = context
        this.expandableTitleList = expandableTitleList
        this.expandableDetailList = expandableList
    }

    override fun getGroupCount(): Int {
        return this.expandableTitleList.size
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // Children are looked up by the group's Interest name, so every group name must be a key
        // in the map; a missing key makes the !! throw a NullPointerException.
        return expandableDetailList[expandableTitleList[groupPosition].name]!!.size
    }

    override fun getGroup(groupPosition: Int): Any {
        return expandableTitleList[groupPosition]
    }

    override fun getChild(groupPosition: Int, childPosition: Int): Any {
        return expandableDetailList[expandableTitleList[groupPosition].name]!![childPosition]
    }

    /**
     * Ids are just positions, and hasStableIds returns false, so an id is not kept for an item
     * across data changes.
     */
    override fun getGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun getGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView = convertView

        val listTitle = getGroup(groupPosition) as Interest
        if (convertView == null) {
            val layoutInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.menu_category_item, null)

        }
        convertView?.findViewById<TextView>(R.id.title)?.text = listTitle.name


        val icon = convertView?.findViewById<ImageView>(R.id.dropdown_icon)
         if (isExpanded) {
             icon?.setImageDrawable(context?.getDrawable(R.drawable.chevron_up_fill))
        } else {
             icon?.setImageDrawable(context?.getDrawable(R.drawable.chevron_down_fill))
        }

       // Tags the chevron by group, e.g. "menu2" for group 2, so it can be found with
       // findViewWithTag.
       icon?.tag = "menu$groupPosition"
        Log.d("CustomExpandableAdapter", listTitle.name)

        return convertView!!
    }

    override fun getChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup?
    ): View {
        var convertView = convertView
        val experience = getChild(groupPosition, childPosition) as Experience
        if (convertView == null) {
            val layoutInflater = this.context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = layoutInflater.inflate(R.layout.menu_location_item, null)
        }
        convertView?.findViewById<TextView>(R.id.title)?.text = experience.name

        // The listener is replaced on each bind, so a recycled row opens the experience it now
        // shows. The experience goes through ExperienceActivityView.experience, not the Intent,
        // and is set before the activity starts.
        convertView?.setOnClickListener{
            ExperienceActivityView.experience = experience
            context?.let{
                // Starts the activity from the context passed to updateContent; if that context is
                // null, the tap only sets the shared experience.
                it.startActivity(Intent(this.context, ExperienceActivityView::class.java))
            }

        }
        return convertView!!
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean {
        return true
    }
}
