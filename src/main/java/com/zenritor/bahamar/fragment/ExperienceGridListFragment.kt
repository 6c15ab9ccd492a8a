/*
 * Shows a list of Experience records as a one-column grid inside a scroll view, or shows an empty
 * view when the list has no items. updateExperience is the entry point. Its first call with a
 * non-empty list builds one child per item through initView. Later calls reuse the existing
 * children, removing or adding some so the count matches the new list. FunctionUtils creates and
 * fills each child view.
 */
package com.zenritor.bahamar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import com.zenritor.bahamar.R
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.util.FunctionUtils
import io.realm.RealmList

class ExperienceGridListFragment: Fragment() {

    var experienceListView: GridLayout? = null
    var scrollView: ScrollView? = null
    var emptyView: FrameLayout? = null
    var experienceList: RealmList<Experience> = RealmList()
    /**
     * Stays true until the first non-empty list is shown, so that call builds the grid from
     * scratch instead of reusing children.
     */
    var isFirst = true

    companion object {
        @JvmStatic
        fun newInstance(experienceList: RealmList<Experience>) = ExperienceGridListFragment().apply {
                this.experienceList = experienceList
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_experience_grid_list, container, false)
        experienceListView = view.findViewById(R.id.experience_list_view)
        scrollView = view.findViewById(R.id.scrollView)
        emptyView = view.findViewById(R.id.empty_view)

        // Runs after the three views are looked up, because updateExperience dereferences them
        // with !!.
        updateExperience(experienceList)
        return view
    }

    fun enableDisableScroll(isToEnable: Boolean) {
        if (scrollView != null) {
            // Returning true from a touch listener consumes the touch, so passing false blocks
            // scrolling and passing true lets touches reach the ScrollView.
            scrollView!!.setOnTouchListener { v, event ->
                !isToEnable
            }
        }
    }

    fun reloadExperiences() {
        try {
            // Pairs the i-th grid child with the i-th item of experienceList. Any failure, such as
            // a child of another type, is printed and ends the loop.
            for (i in 0 until experienceListView!!.childCount) {
                val childAt = experienceListView!!.getChildAt(i)
                val layout = (childAt as GridLayout).getChildAt(0) as LinearLayout
                val experience = experienceList[i]
                FunctionUtils.updateView(requireActivity(), scrollView!!, experience!!, layout, layoutInflater)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateExperience(list: RealmList<Experience>) {
        // Kept so reloadExperiences redraws from the list last shown.
        experienceList = list
        try {
            if (list.size == 0) {
                scrollView!!.visibility = View.GONE
                emptyView!!.visibility = View.VISIBLE
                return
            }

            scrollView!!.visibility = View.VISIBLE
            emptyView!!.visibility = View.GONE

            if (isFirst) {
                isFirst = false
                initView(list)
                return
            }

            var position = 0
            // Iterate over a snapshot, since surplus children are removed while looping
            experienceListView!!.children.toList().forEach {
                // position counts every child visited, removed ones included, so it ends equal to
                // the old child count. With 3 children and 5 items, all 3 are refilled and
                // position ends at 3. With 5 children and 2 items, 3 children are removed and
                // position ends at 5.
                if (position < list.size) {
                    val experience = list[position]
                    FunctionUtils.updateView(requireActivity(), scrollView!!, experience!!, it.findViewById(R.id.content_view), false, layoutInflater)
                } else {
                    experienceListView!!.removeView(it)
                }
                position++
            }

            if (position == 0) {
                initView(list)
                return
            }

            // Appends children for items beyond the old child count. In the case of 3 children and
            // 5 items, these are indexes 3 and 4.
            if (position < list.size) {
                for (i in position until list.size) {
                    val layout = FunctionUtils.createView(layoutInflater)
                    val experience = list[i]
                    FunctionUtils.updateView(requireActivity(), scrollView!!, experience!!, layout, layoutInflater)
                    experienceListView!!.addView(layout)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun initView(list: RealmList<Experience>) {
        // One column with one row per item stacks the children vertically, and removeAllViews
        // clears any earlier children first.
        experienceListView!!.rowCount = list.size
        experienceListView!!.columnCount = 1
        experienceListView!!.removeAllViews()
        list.forEach {
            val layout = FunctionUtils.createView(layoutInflater)
            FunctionUtils.updateView(requireActivity(), scrollView!!, it!!, layout, layoutInflater)
            experienceListView!!.addView(layout)
        }
    }
}
