/*
 * Hosts three fixed pages (map, experiences and menu) in a ViewPager2 that only the bottom tab
 * icons can change, and each switch swaps the icon drawables and logs a footer_navigation
 * analytics event. Each tap resets all icons through disableAllButtons before highlighting one,
 * and the public setView methods reuse the same click handlers. hideListView and showListView
 * slide the tab bar away and back, sharing listIsHiding and the captured originalPosition. The
 * instance is published in the companion shared field at the end of onCreate.
 */
package com.zenritor.bahamar.activity

import android.os.Bundle
import android.util.Log
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager2.widget.ViewPager2
import com.zenritor.bahamar.R
import com.zenritor.bahamar.adapters.PagerAdapter
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.fragment.MapFragment
import com.zenritor.bahamar.fragment.MenuFragment
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.util.FirebaseHelper
import com.zenritor.bahamar.util.FunctionUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.messaging.FirebaseMessaging

class MainActivity : BaseActivity() {

    lateinit var tabBarView: FrameLayout
    lateinit var viewPager: ViewPager2
    lateinit var mapIcon: ImageView
    lateinit var bahamarIcon: ImageView
    lateinit var menuIcon: ImageView
    /**
     * True while the tab bar is slid away, so repeated hide or show calls do nothing.
     */
    var listIsHiding = false
    /**
     * Sentinel meaning the tab bar's resting y has not been captured yet; hideListView records it
     * on its first call.
     */
    var originalPosition = -9000f

    /**
     * These indexes match the order in which onCreate adds the fragments to the adapter.
     */
    val MAP_POSITION = 0
    val BAHAMAR_POSITION = 1
    val MENU_POSITION = 2

    companion object {
        /**
         * Reading this before any MainActivity has finished onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var shared: MainActivity
        lateinit var experience: Experience
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        viewPager = findViewById(R.id.view_pager)
        // Swiping is off, so pages change only through setCurrentItem from the tab icons.
        viewPager.isUserInputEnabled = false
        bahamarIcon = findViewById(R.id.bahamar_icon)
        tabBarView = findViewById(R.id.tab_bar_view)
        mapIcon = findViewById(R.id.map_icon)
        menuIcon = findViewById(R.id.menu_icon)

        val pagerAdapter = PagerAdapter(this)
        pagerAdapter.addFragment(MapFragment())
        pagerAdapter.addFragment(BahamarFragment())
        pagerAdapter.addFragment(MenuFragment())
        viewPager.adapter = pagerAdapter
        viewPager.setCurrentItem(BAHAMAR_POSITION)
        // With three pages, this keeps every page's fragment created when another page is shown.
        viewPager.offscreenPageLimit = 3

        disableAllButtons()
        bahamarIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tab_bar_center_button_image_selected))

        mapIcon.setOnClickListener {
            viewPager.setCurrentItem(MAP_POSITION)
            disableAllButtons()
            mapIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tab_bar_map_icon_selected))
            FirebaseHelper.logEvent(this, "footer_navigation", FirebaseHelper.Parameters("section_name", "nav_foot_map"))
        }

        bahamarIcon.setOnClickListener {
            viewPager.setCurrentItem(BAHAMAR_POSITION)
            disableAllButtons()
            bahamarIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tab_bar_center_button_image_selected))
            FirebaseHelper.logEvent(this, "footer_navigation", FirebaseHelper.Parameters("section_name", "nav_foot_experiences"))
        }

        menuIcon.setOnClickListener {
            viewPager.setCurrentItem(MENU_POSITION)
            disableAllButtons()
            menuIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tab_bar_hamburger_icon_selected))
            FirebaseHelper.logEvent(this, "footer_navigation", FirebaseHelper.Parameters("section_name", "nav_foot_menu"))
        }

        // Only logs the messaging token; a failed fetch is logged with its exception and otherwise
        // ignored.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.w("FirebaseMessaging", "Fetching FCM registration token failed", task.exception)
                return@OnCompleteListener
            }
            // Get new FCM registration token
            val token = task.result
            Log.w("FirebaseMessaging", "Token: $token")

        })

        shared = this
    }

    fun isMapPosition(): Boolean {
        return viewPager.currentItem == MAP_POSITION
    }

    fun hideListView() {
        // The y is captured before the hiding check, while the bar is still in place on the first
        // call.
        if (originalPosition == -9000f) {
            originalPosition = tabBarView.y
        }
        if (listIsHiding) {
            return
        }
        FunctionUtils.translateY(tabBarView, tabBarView.height.toFloat())
        listIsHiding = true
    }

    fun showListView() {
        if (!listIsHiding) {
            return
        }
        // Passes the gap between the resting y and the current y; for example, 1800 minus 1950
        // gives -150.
        FunctionUtils.translateY(tabBarView, originalPosition - tabBarView.y)
        listIsHiding = false
    }

    fun setViewToBahamarFragment() {
        // callOnClick runs the same handler as a tap, so the page, icon and analytics event all
        // change together.
        bahamarIcon.callOnClick()
    }

    fun setViewToMapFragment() {
        mapIcon.callOnClick()
    }

    override fun onBackPressed() {
        // Back only triggers the view held in FunctionUtils.lastClose; when that is null, the
        // press does nothing because super is not called.
        FunctionUtils.lastClose?.callOnClick()
    }

    /**
     * Callers must run this before setting the selected icon, or the reset would overwrite it.
     */
    private fun disableAllButtons() {
        bahamarIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tab_bar_center_button_image))
        mapIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tab_bar_map_icon))
        menuIcon.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.tab_bar_hamburger_icon))
    }
}
