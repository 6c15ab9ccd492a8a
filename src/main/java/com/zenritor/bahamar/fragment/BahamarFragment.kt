/*
 * Shows interests as a horizontal tab strip above a ViewPager2 that has one
 * ExperienceGridListFragment page per interest. Index 0 is a built "Favorites" interest filled
 * from the user's saved experiences. list, the strip adapter and the pager pages share the same
 * indices, and tab clicks and swipes both go through updateListView to keep the strip and the
 * pager aligned. onCreateView sets up the lateinit fields, so the other methods rely on it having
 * run. It registers the page callback, which onDetach removes.
 */
package com.zenritor.bahamar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.zenritor.bahamar.R
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.adapters.InterestAdapter
import com.zenritor.bahamar.adapters.PagerAdapter
import com.zenritor.bahamar.models.Interest
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience
import com.zenritor.bahamar.util.FunctionUtils
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.ArrayList
import kotlin.jvm.JvmStatic

class BahamarFragment : Fragment() {


    lateinit var listView: RecyclerView
    lateinit var listViewContent: FrameLayout
    /**
     * Page-ordered interests: index 0 is favoriteInterest and each later entry backs the page at
     * the same index.
     */
    lateinit var list: ArrayList<Interest>
    lateinit var adapter: InterestAdapter
    lateinit var favoriteInterest: Interest


    lateinit var pagerAdapter: PagerAdapter
    lateinit var viewPager: ViewPager2


    /**
     * hideListView checks this besides y, so a second call while y is still non-negative does not
     * translate the strip again.
     */
    var listIsHiding = false
    var fragmentsList = ArrayList<ExperienceGridListFragment>()


    /**
     * Starts at 1, so a new fragment opens on the first real interest rather than on Favorites.
     */
    var currentPosition = 1

    fun goToFavorites() {
        viewPager.setCurrentItem(0, false)
        currentPosition = 0
        updateListView(adapter, currentPosition)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        shared = this
        super.onCreate(savedInstanceState)
    }


    fun hideListView() {
        // A negative y means the strip is already moved up out of view.
        if (listViewContent.y < 0) return
        if (!listIsHiding) {
            FunctionUtils.translateY(listViewContent, -listViewContent.height.toFloat())
            listIsHiding = true
        }
    }

    fun showListView() {
        if (listViewContent.y >= 0) return
        FunctionUtils.translateY(listViewContent, listViewContent.height.toFloat())
        listIsHiding = false
    }


    // Wraps around: dragging past the first page jumps to the last, and past the last returns to favorites
    var callback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        // Time of the last wrap-around jump, which onPageSelected compares against.
        var timechanged = 0L
        // Holds the last scroll state.
        var scrollState: Int = -1

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {

            // True when the user drags on page 0 with no offset, meaning a pull before the first
            // page. With 8 pages, this jumps to page 7 without animation.
            if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING &&
                currentPosition == position &&
                currentPosition == 0 &&
                positionOffsetPixels == 0
            ) {

                viewPager.setCurrentItem(pagerAdapter.getItemCount() - 1, false)
                currentPosition = pagerAdapter.getItemCount() - 1
                updateListView(adapter, currentPosition)
                timechanged = System.currentTimeMillis()
            } else if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING &&
                currentPosition == position &&
                currentPosition == pagerAdapter.getItemCount() - 1 &&
                positionOffsetPixels == 0
            ) {


                // Mirror case: a drag past the last page lands on Favorites at index 0.
                goToFavorites()
                timechanged = System.currentTimeMillis()

            }


            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {


            scrollState = state
            super.onPageScrollStateChanged(state)

        }

        override fun onPageSelected(position: Int) {
            // Ignore the selection caused by a wrap-around jump
            if (System.currentTimeMillis() - timechanged < 250) return
            // For example, a selection 100 ms after a jump is dropped, but one 300 ms after it
            // updates currentPosition and the strip.
            currentPosition = position
            super.onPageSelected(position)

            updateListView(adapter, position)
        }
    }

    fun enableDisableSwipe(isToEnable: Boolean) {
        // Every page is cast to ExperienceGridListFragment, so the grids' own scrolling and the
        // pager's swiping are switched together.
        for (experienceElement in pagerAdapter.mFragments) {

            (experienceElement as ExperienceGridListFragment).enableDisableScroll(isToEnable)

        }
        viewPager.isUserInputEnabled = isToEnable
    }


    fun setFromMood(name: String) {
        for (i in list.indices) {

            // Names are compared case-insensitively and the first match wins. With no match, the
            // page stays as it is. Setting currentItem goes through the page callback, which then
            // updates the strip.
            if (list[i].name!!.lowercase() == name.lowercase()) {
                viewPager.currentItem = i
                return
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {


        val view: View = inflater.inflate(R.layout.fragment_bahamar, container, false)
        listView = view.findViewById<RecyclerView>(R.id.list_view)

        list = FunctionUtils.convertRealmResultsToArrayList(
            Interest.getAllRemovingHotels() as RealmResults<RealmObject>
        ) as ArrayList<Interest>

        val list2 = java.util.ArrayList<Interest>()
        for (interest in list) {
            // Interests named celebrations or residences, in any case, get no tab or page.
            if (interest.name!!.lowercase() == "celebrations") continue
            if (interest.name!!.lowercase() == "residences") continue


            list2.add(interest)

        }

        list = list2


        favoriteInterest = Interest()
        favoriteInterest.name = "Favorites"


        // With Favorites at 0, every real interest sits one index after its place in the filtered
        // list.
        list.add(0, favoriteInterest)


        listViewContent = view.findViewById<FrameLayout>(R.id.list_view_content)

        viewPager = view.findViewById(R.id.view_pager)

        listView.setHasFixedSize(true)
        listView.setItemViewCacheSize(3)



        listView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)



        adapter = InterestAdapter(requireActivity(), list) { position ->
            updateListView(adapter, position)
        }

        listView.adapter = adapter



        pagerAdapter = PagerAdapter(MainActivity.shared)


        // One page per list entry, Favorites included, added in list order so page i shows
        // list[i].
        for (interestElement in list) {

            val fragment =
                ExperienceGridListFragment.newInstance(interestElement.experiences)
            fragmentsList.add(fragment)
            pagerAdapter.addFragment(fragment)
        }


        viewPager.adapter = pagerAdapter


        // Runs after the pager has its adapter so that page 0 can receive the saved experiences.
        updateFavoriteExperiences()

        // Keeps up to 100 pages on each side of the current one alive instead of recreating them.
        viewPager.offscreenPageLimit = 100
        viewPager.registerOnPageChangeCallback(callback)



        listView.scrollToPosition(currentPosition)
        viewPager.setCurrentItem(currentPosition)

        return view
    }


    fun updateFavoriteExperiences() {

        // With no signed-in user the list is empty, so the Favorites page ends up empty.
        val saved =
            if (User.shared != null) UserExperience.getAll(User.shared!!.id) else ArrayList<UserExperience?>()

        favoriteInterest.experiences.clear()
        for (experienceElement in saved) {
            // Only entries marked saved are copied into Favorites.
            if (experienceElement!!.isSaved) {
                favoriteInterest.experiences
                    .add(experienceElement.experience)
            }
        }


        FunctionUtils.sortExperiences(favoriteInterest.experiences)

        list[0] = favoriteInterest

        // The page updates are posted to the main thread. Pages from 1 on take their experiences
        // from list[i] at the same index.
        FunctionUtils.runOnMainThread {
            pagerAdapter.updateFragment(0, favoriteInterest.experiences)
            for (i in 1 until pagerAdapter.getItemCount()) {
                pagerAdapter.updateFragment(i, list[i].experiences)
            }
        }


    }

    fun updateListView(adapter: InterestAdapter, position: Int) {

        // clickPosition marks which tab the adapter shows as selected, and the full refresh
        // redraws every tab.
        adapter.clickPosition = position
        adapter.notifyDataSetChanged()
        viewPager.setCurrentItem(position)

        // The strip scroll runs 100 ms later and puts the chosen tab at the left edge (offset 0).
        listView.postDelayed({
            (listView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(
                position,
                0
            )
        }, 100)


    }


    companion object {
        lateinit var shared: BahamarFragment

        @JvmStatic
        fun newInstance(): BahamarFragment {
            return BahamarFragment()
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Removes the callback registered in onCreateView so it no longer receives page events.
        viewPager.unregisterOnPageChangeCallback(callback)
    }
}
