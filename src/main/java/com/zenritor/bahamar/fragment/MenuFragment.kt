/*
 * Builds the side menu. It has an expandable list of interests with their experiences, plus
 * account actions whose visibility follows whether User.shared is set. onCreateView must run
 * first: it assigns the lateinit views, wires every click handler and publishes the instance
 * through the companion's shared field. Sign-out clears the in-memory user, the "USER" preferences
 * id and stored users, then hides the account items. Account deletion confirms with the user, then
 * hands the result to DeleteAccountCompletion, which reuses the sign-out handler through signOut.
 */
package com.zenritor.bahamar.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenritor.bahamar.BuildConfig
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.R
import com.zenritor.bahamar.activity.ChangePasswordEmailActivity
import com.zenritor.bahamar.activity.EditProfileActivity
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.PrivacyTermsActivity
import com.zenritor.bahamar.activity.SignInActivity
import com.zenritor.bahamar.adapters.CustomExpandableAdapter
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Interest
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.util.AdaptiveRecyclerView
import com.zenritor.bahamar.util.Constants
import com.zenritor.bahamar.util.FirebaseHelper
import com.zenritor.bahamar.util.FunctionUtils
import io.realm.RealmObject
import io.realm.RealmResults
import java.util.ArrayList
import java.util.HashMap

class MenuFragment : Fragment(){
    lateinit var signIntoAccount:TextView
    /**
     * Assigned in onCreateView. DeleteAccountCompletion clicks it programmatically to run the same
     * sign-out steps after a deletion.
     */
    lateinit var signOut:TextView
    lateinit var version:TextView
    lateinit var favorites:TextView
    lateinit var tripdate:TextView
    lateinit var accountSettingsView:LinearLayout


    @SuppressLint("MissingInflatedId")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view:View = inflater.inflate(R.layout.fragment_menu, container, false)
        signIntoAccount = view.findViewById(R.id.signIntoAccount)
        signOut = view.findViewById(R.id.signOut)
        favorites = view.findViewById(R.id.favorites)
        version  = view.findViewById(R.id.version)
        // Shows the build's version name followed by S when ServerAPI targets staging and P for
        // any other environment.
        version.text = "${BuildConfig.VERSION_NAME} ${if(ServerAPI.environment == ServerAPI.Environment.stag) "S" else "P"}"
        val accountSettings:TextView  = view.findViewById(R.id.account_settings)
        val accountSettingsListView:LinearLayout  = view.findViewById(R.id.account_list_view)
        val recyclerView=view.findViewById<AdaptiveRecyclerView>(R.id.recycler_view)
        val expandListView:ExpandableListView  = view.findViewById(R.id.expandable_list_view)
        accountSettingsView = view.findViewById(R.id.account_settings_view)
        recyclerView.layoutManager= LinearLayoutManager(activity,RecyclerView.VERTICAL,false)

        val editProfile: TextView = view.findViewById(R.id.edit_profile)
        val changePassword: TextView = view.findViewById(R.id.change_pwd)
        val tutorial: TextView = view.findViewById(R.id.tutorial)
        tripdate = view.findViewById(R.id.trip_date)
        val reservations: TextView = view.findViewById(R.id.reservations)
        val privacy: TextView = view.findViewById(R.id.privacy)
        val deleteAccount: TextView = view.findViewById(R.id.delete_account)
        // Each interest becomes one group. Its experiences are copied into a new list, sorted by
        // FunctionUtils.sortExperiences and stored under the interest's name, so two interests
        // with the same name share the last list written.
        val interests = FunctionUtils.convertRealmResultsToArrayList(Interest.getAll() as RealmResults<RealmObject>) as ArrayList<Interest>
        val interestListNames: ArrayList<Interest> = ArrayList()
        val interestsAndExperiences: HashMap<String, ArrayList<Experience>> = HashMap()
        for (interest in interests) {
            interestListNames.add(interest)
            val experiencesFromExpanderList = ArrayList<Experience>()
            for (exp in interest.experiences) {
                experiencesFromExpanderList.add(exp)
            }
            FunctionUtils.sortExperiences(experiencesFromExpanderList)
            interestsAndExperiences[interest.name] = experiencesFromExpanderList
        }

        val expandableListAdapter: CustomExpandableAdapter = CustomExpandableAdapter()
        // The adapter receives the group list and the name-keyed map, so each group's children
        // come from interestsAndExperiences.
        expandableListAdapter.updateContent(requireActivity(), interestListNames,interestsAndExperiences)

        expandListView.setAdapter(expandableListAdapter)

        // This method is called when the group is collapsed
        expandListView.setOnGroupCollapseListener {
        }

        // This method is called when the group is expanded
        expandListView.setOnGroupExpandListener { groupPosition ->
            val len = expandListView.count
            // The bound is the view's item count, not the adapter's group count. Any exception
            // from collapseGroup is swallowed.
            for (i in 0 until len) {
                if (i != groupPosition) {
                    // Collapse other groups
                    if (expandListView.isGroupExpanded(i)) {
                        try {
                            expandListView.collapseGroup(i)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }


        signIntoAccount.setOnClickListener {
            startActivity(Intent( requireActivity(), SignInActivity::class.java))
        }

        // Shared by items with no behaviour yet; each click shows a long toast.
        val notImplementedListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                Toast.makeText(requireContext(), "Not implemented yet.", Toast.LENGTH_LONG).show()
            }
        }

        // Runs in order: clear the in-memory user, write id 0 to the private "USER" preferences
        // synchronously with commit, refresh favorites in BahamarFragment, delete stored users,
        // then switch the menu to its logged-out layout.
        signOut.setOnClickListener {
            AlertHelper.showProgressDialog(requireActivity())
            User.shared = null

            val sp: SharedPreferences = requireActivity().getSharedPreferences("USER", Context.MODE_PRIVATE)

            sp.edit().putInt("id", 0).commit()
            BahamarFragment.shared.updateFavoriteExperiences()
            MyApplication.deleteAllUser()
            userLogout()
            AlertHelper.dismissProgressDialog()

        }

        accountSettings.setOnClickListener {
            // Toggles the account submenu between shown and gone on each tap.
            accountSettingsListView.setVisibility(if(accountSettingsListView.getVisibility() == View.GONE) View.VISIBLE else View.GONE)
        }

        editProfile.setOnClickListener {
            startActivity(Intent( requireActivity(), EditProfileActivity::class.java))
        }

        privacy.setOnClickListener {
            startActivity(Intent( requireActivity(), PrivacyTermsActivity::class.java))
        }

        deleteAccount.setOnClickListener {
            AlertHelper.showAlert(
                requireActivity(), "Delete Account",
                "Are you sure you want to delete this account? This operation cannot be undone." ,
                "Yes", true,
                DialogInterface.OnClickListener { dialog, which ->
                    AlertHelper.showProgressDialog( requireActivity())
                    // Requires User.shared to be non-null; the !! throws otherwise. The progress
                    // dialog shown above is dismissed by DeleteAccountCompletion on both success
                    // and failure.
                    ServerAPI.deleteUser(User.shared!!, DeleteAccountCompletion(this))
                } )
        }

        tutorial.setOnClickListener(notImplementedListener)
        reservations.setOnClickListener {
            FirebaseHelper.logEvent(
                activity, "menu_reservation",
                FirebaseHelper.Parameters("action", "Open Reservations Website"),
                FirebaseHelper.Parameters("sender", "menu_reservation_button")
            )
            FunctionUtils.openUrl(requireActivity(), Constants.RESERVATION_URL,"Reservations")
        }
        // The trip date row is always hidden; no handler is attached to it here.
        tripdate.setVisibility(View.GONE)
        changePassword.setOnClickListener {
            startActivity(Intent( requireActivity(), ChangePasswordEmailActivity::class.java))
        }
        // Switches the main screen to BahamarFragment before asking that fragment to show
        // favorites.
        favorites.setOnClickListener {
            MainActivity.shared.setViewToBahamarFragment()
            BahamarFragment.shared.goToFavorites()
        }

        // Published only once all views are bound, so callers of shared can use the lateinit
        // fields.
        shared = this;
        // Sets the initial visibility from the current User.shared.
        updateMenuItemsAfterLogin()
        return view
    }

    /**
     * Called when a user is signed in; it must run after onCreateView has bound the views.
     */
    fun userLogged() {
        showHideItems(true)
    }

    private fun userLogout() {
        showHideItems(false)
    }

    /**
     * When true, shows account settings, sign-out and favorites and hides sign-in. When false, it
     * does the exact inverse.
     */
    private fun showHideItems( isToShow: Boolean) {
        accountSettingsView.setVisibility(if (isToShow) View.VISIBLE else View.GONE)
        signOut.setVisibility(if (isToShow) View.VISIBLE else View.GONE)
        signIntoAccount.setVisibility(if (isToShow) View.GONE else View.VISIBLE)
        favorites.setVisibility(if (isToShow) View.VISIBLE else View.GONE)
    }

    /**
     * A non-null User.shared selects the logged-in layout; null selects the logged-out one.
     */
    fun updateMenuItemsAfterLogin() {
        if (User.shared != null) {
            userLogged()
        } else {
            userLogout()
        }
    }

    companion object {
        @JvmStatic fun newInstance():MenuFragment {
            return MenuFragment()
        }
        /**
         * Holds the fragment whose view was created most recently and stays null until then. Reads
         * must handle null.
         */
        var shared : MenuFragment? = null;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Rotates the image about its own centre from start to end degrees over 300 ms, decelerating.
     * Both fill flags keep the end angle after it finishes, so start 0 and end 180 leaves the
     * image upside down.
     */
    fun rotateAnimation(imageView: ImageView, start: Float, end: Float):Unit {
        val rotate: AnimationSet = AnimationSet(true)
        rotate.setInterpolator(DecelerateInterpolator())
        rotate.setFillAfter(true)
        rotate.setFillEnabled(true)
        // The two 0.5f pivots with RELATIVE_TO_SELF place the rotation point at half the view's
        // width and height.
        val rotateAnim =RotateAnimation(start, end,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnim.setDuration(300)
        rotateAnim.setFillAfter(true)
        rotate.addAnimation(rotateAnim)
        imageView.startAnimation(rotate)
    }
}
