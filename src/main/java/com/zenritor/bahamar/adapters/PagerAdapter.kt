/*
 * Feeds a ViewPager2 from fragments that the caller builds: createFragment hands back the stored
 * instance at a position, and getItemCount is the list size. addFragment appends one fragment and
 * notifies the pager.
 */
package com.zenritor.bahamar.adapters

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.zenritor.bahamar.fragment.ExperienceGridListFragment
import com.zenritor.bahamar.models.Experience

import io.realm.RealmList

class PagerAdapter( var activity: AppCompatActivity) :  FragmentStateAdapter(activity) {
     var mFragments = mutableListOf<Fragment>()
     fun addFragment(fragment: Fragment){

         mFragments.add(fragment)
         createFragment(mFragments.size - 1)
         notifyDataSetChanged()
    }
    /**
     * Only an ExperienceGridListFragment at that position receives the list; other fragments
     * ignore it, and a position outside mFragments throws.
     */
    fun updateFragment(position: Int, list: RealmList<Experience>) {
        if (mFragments[position] is ExperienceGridListFragment) {
            (mFragments[position] as ExperienceGridListFragment).updateExperience(list)
        }
    }

    fun reloadExperiencesFragments() {
        for (fr in mFragments) {
            if (fr is ExperienceGridListFragment) {
               fr.reloadExperiences()
            }
        }
    }

    override fun getItemCount(): Int {
        return mFragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return mFragments[position]
    }
}
