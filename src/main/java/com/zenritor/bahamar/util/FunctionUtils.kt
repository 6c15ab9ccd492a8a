/*
 * Shared static helpers for the app's screens, centred on the expandable experience card that
 * updateView binds. createView inflates a card and updateView fills it with an Experience's text,
 * colors, images and actions. updateView then wires either in-place expansion inside a ScrollView
 * or an already expanded layout when no scroll view is given. Expansion and collapse are driven by
 * startHeightAnimation, startPaddingHorizontalAnimation, startScrollAnimation and translateX. The
 * companion fields lastOpen, lastClose, lastExperience and originalX are shared by every card, so
 * one card's taps affect the next. The remaining helpers cover intents (call, email, web page,
 * PDF, gallery, camera), dates, media URIs, bitmaps, Glide image loading and pattern checks on
 * strings.
 */
package com.zenritor.bahamar.util

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.text.TextUtils
import android.text.format.DateUtils
import android.text.method.ScrollingMovementMethod
import android.util.DisplayMetrics
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.core.animation.doOnEnd
import androidx.core.content.FileProvider

import com.bumptech.glide.Glide
import com.bumptech.glide.MemoryCategory
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.zenritor.bahamar.MyApplication
import com.zenritor.bahamar.R
import com.zenritor.bahamar.activity.ClubBluSignUpActivity
import com.zenritor.bahamar.activity.ExperienceActivityView
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MapViewActivity
import com.zenritor.bahamar.activity.SignInActivity
import com.zenritor.bahamar.activity.WebViewActivity
import com.zenritor.bahamar.api.ServerAPI
import com.zenritor.bahamar.fragment.BahamarFragment
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.Experience
import com.zenritor.bahamar.models.Interest
import com.zenritor.bahamar.models.Location
import com.zenritor.bahamar.models.User
import com.zenritor.bahamar.models.UserExperience

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.RealmResults

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date

import kotlin.jvm.JvmStatic
import kotlin.jvm.internal.Ref
import kotlin.random.Random

/**
 * Holds no instance state; every helper lives in the companion object, so callers use
 * FunctionUtils.name(...) and the mutable fields below are global to the process.
 */
class FunctionUtils {

    /**
     * Callback fired once when an animation finishes; startHeightAnimation and
     * startScrollAnimation accept it as an optional argument.
     */
    interface OnEnd {
        fun onDone()
    }

    /**
     * Callback type that takes the Uri of a finished operation.
     */
    interface CompletionURI {
        fun onDone(uri: Uri)
    }

    /**
     * Static members. The var fields in here keep their values across calls and across cards until
     * something resets them.
     */
    companion object {

        @JvmStatic
        fun runOnMainThread(delay: Long, runnable: Runnable) {
            // Posts to the main looper: the runnable runs on the UI thread after `delay` ms, so it
            // may touch views and must not do slow work.
            Handler(Looper.getMainLooper()).postDelayed(runnable, delay)
        }

        /**
         * Sorts the list in place by name using String.compareTo, which is case-sensitive: every
         * uppercase initial sorts before any lowercase one, so "Zeta" comes before "alpha".
         */
        fun sortExperiences(arrayExperience: ArrayList<Experience>) {
            Collections.sort(arrayExperience) { t, t2 -> t.name.compareTo(t2.name) }
        }

        /**
         * Same in-place ordering by name for a RealmList of experiences.
         */
        fun sortExperiences(arrayExperience: RealmList<Experience>) {
            Collections.sort(arrayExperience) { t, t2 -> t.name.compareTo(t2.name) }
        }

        /**
         * Animates to the target height with the default duration and no end callback.
         */
        fun startHeightAnimation(viewToIncreaseHeight: View, difference: Int, isToBounce: Boolean) {
            startHeightAnimation(viewToIncreaseHeight, difference, Constants.DURATION_ANIMATION_DEFAULT, isToBounce, null)
        }

        /**
         * Same as above but calls onEnd when the animation finishes.
         */
        fun startHeightAnimation(viewToIncreaseHeight: View, difference: Int, isToBounce: Boolean, onEnd: OnEnd?) {
            startHeightAnimation(viewToIncreaseHeight, difference, Constants.DURATION_ANIMATION_DEFAULT, isToBounce, onEnd)
        }

        /**
         * Rebuilds the dot row under the card image: it clears the layout, then inflates one dot
         * per image, using the selected layout only at index actualYCheck. For example, 3 images
         * with index 1 gives normal, selected, normal. With a count of 0 the row is left empty.
         */
        private fun updateImageViewIndicatorSelect(layout_grid: LinearLayout, actualYCheck: Int, imageDataCount: Int, layoutInflater: LayoutInflater) {
            layout_grid.removeAllViews()
            for (index in 0 until imageDataCount) {
                // Passing layout_grid as the root attaches each inflated dot to the row directly.
                layoutInflater.inflate(if (actualYCheck == index) R.layout.circle_selected else R.layout.circle, layout_grid)
            }
        }

        /**
         * Places the call directly with ACTION_CALL. If the runtime denies the call permission,
         * startActivity throws SecurityException; the catch shows a toast and hands over to
         * Permission.checkCallPermission with request code 10, and the call itself is not retried.
         */
        fun makeCall(activity: Activity, phone: String) {
            val numberAux = "tel:$phone"
            val intent = Intent(Intent.ACTION_CALL)
            intent.data = Uri.parse(numberAux)
            try {
                activity.startActivity(intent)
            } catch (error: SecurityException) {
                error.printStackTrace()
                Toast.makeText(activity, "Seaside App needs permission to make a call.", Toast.LENGTH_SHORT).show()
                Permission.checkCallPermission(activity, 10)
            }
        }

        /**
         * Builds a mailto URI with a URL-encoded subject and body and opens a chooser for
         * ACTION_SENDTO. Any exception while starting it is caught and shown as a short toast.
         */
        fun sendEMail(context: Context, to: String, subject: String?, body: String?) {
            val value = "mailto:$to?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body)
            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            selectorIntent.data = Uri.parse(value)
            try {
                context.startActivity(Intent.createChooser(selectorIntent, "Send email"))
            } catch (error: Exception) {
                error.printStackTrace()
                Toast.makeText(context, "Any email application installed on the device.", Toast.LENGTH_SHORT).show()
            }

        }

        /**
         * Inflates a card with no parent, so the XML root's layout params are not applied;
         * updateView sets them later when needUpdateLayoutParams is true.
         */
        fun createView(layoutInflater: LayoutInflater): LinearLayout {
            return layoutInflater.inflate(R.layout.experience_item, null) as LinearLayout
        }

        /**
         * Passes the page through WebViewActivity's static url and titleText fields, so both must
         * be set before startActivity launches the screen.
         */
        fun openUrl(activity: Activity, url: String, title: String) {
            WebViewActivity.url = url
            WebViewActivity.titleText = title
            activity.startActivity(Intent(activity, WebViewActivity::class.java))
        }

        /**
         * Hands the URL to whatever app handles the application/pdf type, starting it in a new
         * task. Any exception, for example no handler being found, turns into a toast.
         */
        fun openPdfUrl(activity: Activity, url: String) {
            try {
                val intent = Intent()
                intent.setDataAndType(Uri.parse(url), "application/pdf")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
            } catch (error: Exception) {
                Toast.makeText(activity, "Any pdf application installed on the device.", Toast.LENGTH_SHORT).show()
            }

        }

        /**
         * Time in epoch ms before which card taps are ignored. Both open and close set it to now +
         * 1000, so repeated taps within one second are dropped.
         */
        var lastOpen: Long = 0
        /**
         * Close button of the card currently expanded inside a scroll view; it is set on expand
         * and cleared to null on collapse.
         */
        var lastClose: ImageView? = null
        /**
         * Experience of the currently expanded card; it follows the same set and clear rule as
         * lastClose.
         */
        var lastExperience: Experience? = null

        /**
         * The favorite icon's x captured from the first card bound while this value is 0. Later
         * cards use it to pull an icon back on screen.
         */
        var originalX = 0

        /**
         * Defaults needUpdateLayoutParams to true and isBackToMap to false.
         */
        fun updateView(activity: Activity, scrollView: ScrollView?, item: Experience, itemView: LinearLayout, layoutInflater: LayoutInflater): View {
            return updateView(activity, scrollView, item, itemView, true, layoutInflater, false)
        }

        /**
         * Defaults needUpdateLayoutParams to true; isBackToMap picks the screen that close returns
         * to when there is no scroll view.
         */
        fun updateView(activity: Activity, scrollView: ScrollView?, item: Experience, itemView: LinearLayout, layoutInflater: LayoutInflater, isBackToMap: Boolean): View {
            return updateView(activity, scrollView, item, itemView, true, layoutInflater, isBackToMap)
        }

        /**
         * Defaults isBackToMap to false.
         */
        fun updateView(activity: Activity, scrollView: ScrollView?, item: Experience, itemView: LinearLayout, needUpdateLayoutParams: Boolean, layoutInflater: LayoutInflater): View {
            return updateView(activity, scrollView, item, itemView, needUpdateLayoutParams, layoutInflater, false)
        }

        // Binds an experience card; with a scroll view the card expands in place, otherwise it is shown expanded.
        fun updateView(activity: Activity, scrollView: ScrollView?, item: Experience, itemView: LinearLayout, needUpdateLayoutParams: Boolean, layoutInflater: LayoutInflater, isBackToMap: Boolean): View {
            // A card in a scroll view fills the parent's height; a standalone card wraps its
            // content.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, if (scrollView == null) LinearLayout.LayoutParams.WRAP_CONTENT else LinearLayout.LayoutParams.MATCH_PARENT)
            if (itemView.layoutParams != layoutParams && needUpdateLayoutParams) {
                itemView.layoutParams = layoutParams
            }
            val name = itemView.findViewById<TextView>(R.id.name)
            val hours = itemView.findViewById<TextView>(R.id.hours)
            val hours_label = itemView.findViewById<TextView>(R.id.hours_label)
            val description = itemView.findViewById<TextView>(R.id.description)
            val short_description = itemView.findViewById<TextView>(R.id.short_description)
            val content_view = itemView.findViewById<LinearLayout>(R.id.content_view)
            val previous_screen = itemView.findViewById<LinearLayout>(R.id.previous_screen)
            val preview_height = itemView.findViewById<LinearLayout>(R.id.preview_height)
            val previous_image = itemView.findViewById<ImageView>(R.id.previous_image)
            val next_image = itemView.findViewById<ImageView>(R.id.next_image)
            val gradient = itemView.findViewById<LinearLayout>(R.id.gradient)
            val gradient_description = itemView.findViewById<LinearLayout>(R.id.gradient_description)
            val gradient_hours = itemView.findViewById<LinearLayout>(R.id.gradient_hours)
            val body_content = itemView.findViewById<LinearLayout>(R.id.body_content)
            val layout_grid = itemView.findViewById<LinearLayout>(R.id.grid_layout)
            val backgroundImage = itemView.findViewById<ImageView>(R.id.background_image)
            val favorite_icon = itemView.findViewById<ImageView>(R.id.favorite_icon)
            val favorite_big_view = itemView.findViewById<LinearLayout>(R.id.favorite_big_view)
            val favorite_big_icon = itemView.findViewById<ImageView>(R.id.favorite_big_icon)
            val close = itemView.findViewById<ImageView>(R.id.close)
            val locate_view = itemView.findViewById<LinearLayout>(R.id.locate_view)
            val reserve_view = itemView.findViewById<LinearLayout>(R.id.reserve_view)
            val menu_view = itemView.findViewById<LinearLayout>(R.id.menu_view)
            val club_blu_sign_up = itemView.findViewById<Button>(R.id.club_blu_sign_up)
            // Starts with the first dot selected, one dot per image.
            updateImageViewIndicatorSelect(layout_grid, 0, item.images.size, layoutInflater)
            // Collapsed height is a third of the screen minus 1%. The integer division happens
            // first: 2400 px gives 800 * 0.99 = 792.0, so 792. The same height is applied to the
            // four views below so the image, overlay and arrows line up.
            val heightContent = (getScreenHeight(activity) / 3 * 0.99f).toInt()
            val params = content_view.layoutParams
            params.height = heightContent
            content_view.layoutParams = params
            val params1 = backgroundImage.layoutParams
            params1.height = heightContent
            backgroundImage.layoutParams = params1
            val params2 = previous_screen.layoutParams
            params2.height = heightContent
            previous_screen.layoutParams = params2
            val params3 = preview_height.layoutParams
            params3.height = heightContent
            preview_height.layoutParams = params3
            // Held in a Ref so the same flag can be read and changed by the click listeners and
            // passed to FavoriteSuccessCallback and UnfavoriteCompletion.
            val favorited = Ref.BooleanRef()

            name.text = item.name
            hours.text = item.hours
            // An empty hours string hides the label; otherwise a newline is appended to the hours
            // text to leave space below it.
            if (item.hours.isEmpty()) {
                hours_label.visibility = View.GONE
            } else {
                hours_label.visibility = View.VISIBLE
                hours.text = item.hours + "\n"
            }
            description.text = item.descriptionLong + "\n"
            short_description.text = item.descriptionShort
            // The reserve button is only hidden, never shown here, so it relies on the layout's
            // default visibility.
            if (!item.bookingEnabled) {
                reserve_view.visibility = View.GONE
            }
            // Logs the event under a dining or experience key, then routes bookingURL by the first
            // pattern it matches.
            reserve_view.setOnClickListener {
                val itemName = (if (Interest.isDining(item.id)) "restaurant_name" else "experience_name")
                FirebaseHelper.logEvent(activity, "make_reservation", FirebaseHelper.Parameters(itemName, item.name), FirebaseHelper.Parameters("sender", "view_menu_button"))
                Log.v("ReserveTest", "Value: " + item.bookingURL)
                // The checks run in order: phone first, then email, then web URL, and otherwise
                // the default reservation address from Constants. A string that fits both the
                // email and URL patterns is therefore mailed, not opened as a page.
                if (isValidPhoneNumber(item.bookingURL)) {
                    Log.v("ReserveTest", "Make Call")
                    makeCall(activity, item.bookingURL)
                } else if (isValidEmail(item.bookingURL)) {
                    Log.v("ReserveTest", "Send Email")
                    sendEMail(activity, item.bookingURL, "", "")
                } else if (isValidUrl(item.bookingURL)) {
                    Log.v("ReserveTest", "Open URL")
                    openUrl(activity, item.bookingURL, item.name)
                } else {
                    Log.v("ReserveTest", "SEND EMAIL DEFAULT")
                    sendEMail(activity, Constants.BAHAMAR_RESERVATION_EMAIL, "", "")
                }
            }
            // With no PDF the menu button is hidden, so the !! in its click handler is only
            // reached when menuPdf is set.
            if (item.menuPdf == null) {
                menu_view.visibility = View.GONE
            }
            menu_view.setOnClickListener {
                val itemName = (if (Interest.isDining(item.id)) "restaurant_name" else "experience_name")
                FirebaseHelper.logEvent(activity, "view_menu_pdf", FirebaseHelper.Parameters(itemName, item.name), FirebaseHelper.Parameters("sender", "view_menu_button"))
                openPdfUrl(activity, item.menuPdf!!)
            }
            // The locate button shows only when a Location is linked to this experience id.
            val location = Location.getLocationByExperienceId(item.id)
            if (location != null) {
                locate_view.visibility = View.VISIBLE
                locate_view.setOnClickListener {
                    FirebaseHelper.logEvent(activity, "locate_place_on_map", FirebaseHelper.Parameters("location_name", location.name))
                    // If the main screen already shows the map, finishing the experience screen is
                    // all that is done.
                    if (MainActivity.shared.isMapPosition()) {
                        if (ExperienceActivityView.instance != null) {
                            ExperienceActivityView.instance!!.finish()
                        }
                    } else {
                        // REORDER_TO_FRONT brings an existing map screen forward instead of
                        // creating another one. updateSelectedPin runs right away on that existing
                        // instance, if there is one.
                        val mainIntent = Intent(activity, MapViewActivity::class.java)
                        mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        activity.startActivity(mainIntent)
                        if (MapViewActivity.instance != null) {
                            MapViewActivity.instance!!.updateSelectedPin(location.id)
                        }
                    }
                }
            } else {
                locate_view.visibility = View.GONE
            }
            // Compares the lowercased name with a fixed string; a match shows the sign-up button
            // and hides both hours views, overriding the hours handling above.
            if (item.name.lowercase() == "club blu") {
                club_blu_sign_up.visibility = View.VISIBLE
                hours.visibility = View.GONE
                hours_label.visibility = View.GONE
            } else {
                club_blu_sign_up.visibility = View.GONE
            }
            club_blu_sign_up.setOnClickListener({
                activity.startActivity(Intent(activity, ClubBluSignUpActivity::class.java))
            })
            // White backgrounds fall back to the default card color
            var colorString = if (item.backgroundColor != null && item.backgroundColor!!.uppercase() != "FFFFFF") {
                item.backgroundColor!!.uppercase()
            } else {
                activity.getString(R.string.default_color_string)
            }
            // If parseColor rejects the stored color, the default color string is used instead.
            // colorString is reassigned so the gradients below also use the fallback.
            try {
                content_view.setBackgroundColor(Color.parseColor("#" + colorString))
            } catch (e: Exception) {
                colorString = activity.getString(R.string.default_color_string)
                content_view.setBackgroundColor(Color.parseColor("#" + colorString))
            }

            // Fades from the card color at alpha 00 (top) to the same color at alpha FF (bottom).
            // colorString must be six hex digits so that "#00" + colorString forms a valid ARGB
            // string. One drawable instance is shared by all three overlays.
            val gradientBackground = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#00$colorString"),
                    Color.parseColor("#FF$colorString")
                )
            )
            gradientBackground.cornerRadius = 0f
            gradient.background = gradientBackground
            gradient_description.background = gradientBackground
            gradient_hours.background = gradientBackground

            // Loads only the first image here; the arrows load the others later.
            var imageUrl = ""
            if (item.images.size > 0) {
                imageUrl = item.images[0].file
                downloadImage(activity, imageUrl, backgroundImage, null, false)
            }
            // These four values are captured on expand and reused on collapse, so they live
            // outside the listeners. A contentHeight of 0 means the card is collapsed.
            var contentHeight = 0
            var scrollY = 0
            var imageHeight = 0
            var favoriteIconTranslateX = 0f

            // True while the card is expanded. It is shared with the favorite callbacks through
            // the Ref.
            val isExpand = Ref.BooleanRef()
            // Marks the card as favorited if any stored UserExperience for the signed-in user
            // points at this experience and is saved. With no user, the plain icons below are
            // used.
            if (User.shared != null) {
                for (userExperience in UserExperience.getAll(User.shared!!.id)) {
                    if (userExperience.experience!!.id == item.id) {
                        if (userExperience.isSaved) {
                            favorited.element = true
                            favorite_icon.setImageResource(R.drawable.favorited)
                            favorite_big_icon.setImageResource(R.drawable.favorited)
                        }
                    }
                }
            }
            if (!favorited.element) {
                favorite_icon.setImageResource(R.drawable.favorite)
                favorite_big_icon.setImageResource(R.drawable.favorite)
            }
            // Shared by the small and big favorite buttons. A guest is sent to sign-in; a
            // signed-in user sees a progress dialog while the server call runs.
            val favoriteClickListener = View.OnClickListener {
                if (User.shared == null) {
                    val mainIntent = Intent(activity, SignInActivity::class.java)
                    activity.startActivity(mainIntent)
                    return@OnClickListener
                }
                FirebaseHelper.logEvent(activity, "add_to_favorites", FirebaseHelper.Parameters("experience_name", item.name),  FirebaseHelper.Parameters("sender", "add_to_favorites_bottom_button"))
                AlertHelper.showProgressDialog(activity)
                // Wraps the small icon, the big icon and the close button, in that order, in
                // ObjectRefs. The callbacks below take them by index.
                val icons = arrayOf(favorite_icon, favorite_big_icon, close).map { Ref.ObjectRef<ImageView>().apply { element = it } }
                // If the card is not favorited, the server call marks it saved; otherwise the
                // stored record is switched off.
                if (!favorited.element) {
                    ServerAPI.getSavedUserExperience(User.shared!!.id, item, true,
                        FavoriteSuccessCallback(icons[0], icons[1], favorited, isExpand, activity))
                } else {
                    // The user's stored record, looked up at the tap since the card may have been
                    // favorited while open; the last match wins.
                    val oldUserExperience = UserExperience.getAll(User.shared!!.id).lastOrNull { it.experience!!.id == item.id } ?: UserExperience()
                    // Realm allows a stored object to change only inside a transaction, so isSaved
                    // is cleared here. A new UserExperience() fallback is used when no stored
                    // record matches.
                    MyApplication.realm.executeTransaction {
                        oldUserExperience.isSaved = false
                        ServerAPI.updateUserExperience(User.shared!!.id, oldUserExperience,
                            UnfavoriteCompletion(isExpand, scrollView, icons[2], icons[0], icons[1], favorited, activity))
                    }
                }
            }
            // Makes the long description scroll inside its own box.
            description.movementMethod = ScrollingMovementMethod()
            // Stops the parent ScrollView from taking the drag so the text scrolls itself.
            // Returning false lets the TextView keep handling the touch.
            description.setOnTouchListener { v, _ ->
                v.parent.requestDisallowInterceptTouchEvent(true)
                false
            }
            favorite_icon.setOnClickListener(favoriteClickListener)
            favorite_big_view.setOnClickListener(favoriteClickListener)
            // Index of the image being shown. The arrows wrap around: with 4 images, "previous"
            // from 0 goes to 3 and "next" from 3 goes to 0.
            var imageDataPosition = 0
            // In a list, the arrows stay hidden and inactive until the card is expanded.
            if (scrollView != null) {
                previous_screen.visibility = View.INVISIBLE
                previous_image.setOnClickListener {
                }
                next_image.setOnClickListener {
                }
            }
            // Each bind starts in the collapsed look: close hidden, favorite icon visible.
            close.visibility = View.GONE
            favorite_icon.visibility = View.VISIBLE
            Log.d("IconX", favorite_icon.x.toString() + "_" + getScreenWidth(activity).toFloat())
            // originalX is captured once, on the first bind where it is still 0. Later binds,
            // including reused cards, keep that first value.
            if (originalX == 0) {
                originalX = favorite_icon.x.toInt()
            }
            // An icon moved off the right edge by an earlier expand is moved back by screen width
            // minus originalX in 1 ms. For example, 1080 wide with originalX 950 shifts it 130 px
            // left.
            if (favorite_icon.x >= getScreenWidth(activity)) {
                favoriteIconTranslateX = getScreenWidth(activity).toFloat() - originalX
                translateX(favorite_icon, -favoriteIconTranslateX, 1)
            }

            // Expand handler, only active inside a scroll view and only after the lastOpen
            // cooldown has passed.
            itemView.setOnClickListener {
                if (lastOpen <= System.currentTimeMillis() && scrollView != null) {
                    val interest = Interest.getInterestByExperience(item.id)
                    val interestName = interest?.name ?: "undefined"
                    FirebaseHelper.logEvent(activity, "${interestName}_selectcard", FirebaseHelper.Parameters("card_selected", "${interestName}_selectcard"))
                    lastClose = close
                    lastExperience = item
                    startPaddingHorizontalAnimation(name, 10, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(short_description, 10, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(description, 10, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(hours_label, 10, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(hours, 10, Constants.DURATION_ANIMATION_DEFAULT)

                    // Redraws the dots at the current image, since the index may have changed
                    // during an earlier expand.
                    updateImageViewIndicatorSelect(layout_grid, imageDataPosition, item.images.size, layoutInflater)
                    // Arrows are only enabled for more than one image; with one image or none they
                    // are hidden and do nothing.
                    if (item.images.size > 1) {
                        previous_screen.visibility = View.VISIBLE
                        previous_image.setOnClickListener {
                            if (imageDataPosition == 0) {
                                imageDataPosition = item.images.size - 1
                            } else {
                                imageDataPosition--
                            }
                            downloadImage(activity, item.images[imageDataPosition].file, backgroundImage, null, false)
                            updateImageViewIndicatorSelect(layout_grid, imageDataPosition, item.images.size, layoutInflater)
                        }
                        next_image.setOnClickListener {
                            if (imageDataPosition == item.images.size - 1) {
                                imageDataPosition = 0
                            } else {
                                imageDataPosition++
                            }
                            downloadImage(activity, item.images[imageDataPosition].file, backgroundImage, null, false)
                            updateImageViewIndicatorSelect(layout_grid, imageDataPosition, item.images.size, layoutInflater)
                        }
                    } else {
                        previous_screen.visibility = View.INVISIBLE
                        previous_image.setOnClickListener {
                        }
                        next_image.setOnClickListener {
                        }
                    }

                    // Swiping on the fragment is turned off while a card is expanded and turned
                    // back on by close.
                    isExpand.element = true
                    BahamarFragment.shared.enableDisableSwipe(false)
                    // The guard stops a second expand from overwriting the saved collapsed sizes;
                    // close resets contentHeight to 0.
                    if (contentHeight == 0) {
                        contentHeight = content_view.height
                        scrollY = scrollView.scrollY
                        imageHeight = backgroundImage.height
                        // The card grows to the scroll view's visible height, and the bounce flag
                        // makes it end at exactly that height.
                        startHeightAnimation(content_view, scrollView.height, true)
                        // The image area grows by 20%: 792 * 1.2 = 950.4, so 950. The same target
                        // is used for the overlay and arrow views so they stay aligned.
                        startHeightAnimation(backgroundImage, (imageHeight * 1.2).toInt(), false)
                        startHeightAnimation(preview_height, (imageHeight * 1.2).toInt(), false)
                        startHeightAnimation(previous_screen, (imageHeight * 1.2).toInt(), false)
                        // Scrolls so the card's top sits at the top of the viewport. isCollapsing
                        // false also blocks user scrolling until close.
                        startScrollAnimation(scrollView, scrollY, content_view.y.toInt(), 0, false)
                        body_content.visibility = View.VISIBLE
                        // Slides the favorite icon right by screen width minus its x, which moves
                        // it past the right edge. Close undoes the same distance.
                        favoriteIconTranslateX = getScreenWidth(activity) -favorite_icon.x
                        translateX(favorite_icon, favoriteIconTranslateX)
                        BahamarFragment.shared.hideListView()
                        MainActivity.shared.hideListView()
                        close.visibility = View.VISIBLE
                    }
                    // Starts a one-second cooldown, during which close taps and repeat expands are
                    // ignored.
                    lastOpen = System.currentTimeMillis() + 1000
                    runOnMainThread(Constants.DURATION_ANIMATION_DEFAULT) {

                    }

                }
            }
            // With no scroll view, the card is bound already expanded: the same padding, arrows
            // and icon shift are applied without height animations, and lastOpen is not touched.
            if (scrollView == null) {
                val interest = Interest.getInterestByExperience(item.id)
                val interestName = interest?.name ?: "undefined"
                FirebaseHelper.logEvent(activity, "${interestName}_selectcard", FirebaseHelper.Parameters("card_selected", "${interestName}_selectcard"))
                startPaddingHorizontalAnimation(name, 10, Constants.DURATION_ANIMATION_DEFAULT)
                startPaddingHorizontalAnimation(short_description, 10, Constants.DURATION_ANIMATION_DEFAULT)
                startPaddingHorizontalAnimation(description, 10, Constants.DURATION_ANIMATION_DEFAULT)
                startPaddingHorizontalAnimation(hours_label, 10, Constants.DURATION_ANIMATION_DEFAULT)
                startPaddingHorizontalAnimation(hours, 10, Constants.DURATION_ANIMATION_DEFAULT)
                if (item.images.size > 1) {
                    previous_screen.visibility = View.VISIBLE
                    previous_image.setOnClickListener {
                        if (imageDataPosition == 0) {
                            imageDataPosition = item.images.size - 1
                        } else {
                            imageDataPosition--
                        }
                        downloadImage(activity, item.images[imageDataPosition].file, backgroundImage, null, false)
                        updateImageViewIndicatorSelect(layout_grid, imageDataPosition, item.images.size, layoutInflater)
                    }
                    next_image.setOnClickListener {
                        if (imageDataPosition == item.images.size - 1) {
                            imageDataPosition = 0
                        } else {
                            imageDataPosition++
                        }
                        downloadImage(activity, item.images[imageDataPosition].file, backgroundImage, null, false)
                        updateImageViewIndicatorSelect(layout_grid, imageDataPosition, item.images.size, layoutInflater)
                    }
                } else {
                    previous_screen.visibility = View.INVISIBLE
                    previous_image.setOnClickListener {
                    }
                    next_image.setOnClickListener {
                    }
                }
                // Only the content height is set below; the image keeps its collapsed height here.
                isExpand.element = true
                favoriteIconTranslateX = getScreenWidth(activity) - favorite_icon.x
                translateX(favorite_icon, favoriteIconTranslateX)
                body_content.visibility = View.VISIBLE
                close.visibility = View.VISIBLE
                // Makes the content area as tall as the window plus the status bar height returned
                // by getTitleBarHeight.
                val layoutParams1 = content_view.layoutParams
                layoutParams1.height = getScreenHeight(activity) + getTitleBarHeight(activity)
                content_view.layoutParams = layoutParams1
            }
            // Collapses the card inside a list or, for a standalone card, goes back to the map or
            // main screen.
            close.setOnClickListener{
                // Ignores close during the one-second cooldown that the last open or close
                // started.
                if(lastOpen > System.currentTimeMillis())return@setOnClickListener
                isExpand.element = false
                // Reverses the expand step by step: padding back to 0, arrows disabled, swipe
                // re-enabled, and heights and scroll restored to the saved values.
                if (scrollView != null) {
                    lastClose = null
                    lastExperience = null
                    startPaddingHorizontalAnimation(name, 0, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(short_description, 0, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(description, 0, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(hours_label, 0, Constants.DURATION_ANIMATION_DEFAULT)
                    startPaddingHorizontalAnimation(hours, 0, Constants.DURATION_ANIMATION_DEFAULT)
                    previous_screen.visibility = View.INVISIBLE
                    previous_image.setOnClickListener {
                    }
                    next_image.setOnClickListener {
                    }
                    BahamarFragment.shared.enableDisableSwipe(true)
                    close.visibility = View.GONE
                    // The bounce flag makes the card end at exactly contentHeight; HideBodyOnEnd
                    // gets body_content wrapped in an ObjectRef for the end of the animation.
                    startHeightAnimation(content_view, contentHeight, true, HideBodyOnEnd(Ref.ObjectRef<LinearLayout>().apply { element = body_content }))
                    startHeightAnimation(backgroundImage, imageHeight, false)
                    startHeightAnimation(preview_height, imageHeight, false)
                    startHeightAnimation(previous_screen, imageHeight, false)
                    translateX(favorite_icon, -favoriteIconTranslateX)
                    // Scrolls back from the card top to the saved scrollY. isCollapsing true lets
                    // the user scroll again.
                    startScrollAnimation(scrollView, content_view.y.toInt(), scrollY, 0, true)
                    // Marks the card collapsed so the next expand saves fresh sizes.
                    contentHeight = 0
                    BahamarFragment.shared.showListView()
                    MainActivity.shared.showListView()
                } else {
                    // Returns to the map only if the caller asked for it and
                    // MapViewActivity.mapClosed is false; otherwise it returns to the main screen.
                    // REORDER_TO_FRONT reuses an existing instance.
                    val mainIntent = Intent(activity,
                        if (isBackToMap && !MapViewActivity.mapClosed) MapViewActivity::class.java else MainActivity::class.java)

                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    activity.startActivity(mainIntent)

                    // The standalone card's screen is closed after the target screen is started.
                    if (ExperienceActivityView.instance != null) {
                        ExperienceActivityView.instance!!.finish()
                    }
                }
                // Starts the cooldown again so a quick tap cannot reopen the card while it is
                // still animating.
                lastOpen = System.currentTimeMillis() + 1000
            }

            return itemView
        }

        /**
         * Animates the view's layout height from its current measured height to the value in
         * difference, which is the end height and not an amount added. isToBounce snaps the height
         * to exactly that value at the end before onEnd runs; without it, onEnd only runs if
         * given.
         */
        fun startHeightAnimation(
                viewToIncreaseHeight: View,
                difference: Int,
                duration: Long,
                isToBounce: Boolean,
                onEnd: OnEnd?
        ) {
            // Starts from height, the size of the last layout, not from layoutParams.height.
            val heightAnimator = ValueAnimator.ofInt(viewToIncreaseHeight.height, difference)
            // Writes each frame through layoutParams so a layout pass follows. Any exception in a
            // frame is caught and that frame is skipped.
            heightAnimator.addUpdateListener { valueAnimator ->
                try {
                    val value = valueAnimator.animatedValue as Int
                    val params = viewToIncreaseHeight.layoutParams
                    params.height = value
                    viewToIncreaseHeight.layoutParams = params
                } catch (e: Exception) { }
            }
            // Both branches call onEnd at most once; only the bounce branch also forces the final
            // size.
            if (isToBounce) {
                heightAnimator.doOnEnd {
                    val params = viewToIncreaseHeight.layoutParams
                    params.height = difference
                    viewToIncreaseHeight.layoutParams = params
                    onEnd?.onDone()
                }
            } else if (onEnd != null) {
                heightAnimator.doOnEnd {
                    onEnd.onDone()
                }
            }
            heightAnimator.duration = duration
            heightAnimator.start()
        }

        /**
         * Animates equal left and right padding from the current left padding to difference in dp,
         * and sets top and bottom padding to 0 on each frame.
         */
        fun startPaddingHorizontalAnimation(viewToIncreaseHeight: View, difference: Int, duration: Long) {
            // Converts dp to px with rounding: 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75,
            // so 26 px.
            val buttonPadding = (difference.toFloat() * viewToIncreaseHeight.context.resources.displayMetrics.density + 0.5f).toInt()
            val heightAnimator = ValueAnimator.ofInt(viewToIncreaseHeight.paddingLeft, buttonPadding)
            heightAnimator.addUpdateListener { valueAnimator ->
                val value = valueAnimator.animatedValue as Int
                viewToIncreaseHeight.setPadding(value, 0, value, 0)
            }
            heightAnimator.duration = duration
            heightAnimator.start()
        }

        /**
         * Scales px by densityDpi / 420; at 420 dpi px comes back unchanged, and at 210 dpi it is
         * halved.
         */
        fun convertToViewCoords(context: Context, px: Float): Float {
            return context.resources.displayMetrics.densityDpi / 420f * px
        }

        /**
         * Scroll animation with no end callback.
         */
        fun startScrollAnimation(scrollView: ScrollView, fromY: Int, toY: Int, x: Int, isCollapsing: Boolean) {
            startScrollAnimation(scrollView, fromY, toY, x, isCollapsing, null)
        }

        /**
         * Animates the vertical scroll from fromY to toY at a fixed x, using the default duration.
         */
        fun startScrollAnimation(
                scrollView: ScrollView,
                fromY: Int,
                toY: Int,
                x: Int,
                isCollapsing: Boolean,
                onEnd: OnEnd?
        ) {
            Log.d("scrolly", "" + fromY + "__" + toY)
            // Each frame jumps to the interpolated y with scrollTo, so intermediate values show as
            // a smooth scroll.
            val scrollAnimator = ValueAnimator.ofInt(fromY, toY)
            scrollAnimator.addUpdateListener { valueAnimator ->
                val y = valueAnimator.animatedValue as Int
                scrollView.scrollTo(x, y)
            }
            if (onEnd != null) {
                scrollAnimator.doOnEnd {
                    onEnd.onDone()
                }
            }
            // Blocks user scrolling while expanded
            scrollView.setOnTouchListener { _, _ -> !isCollapsing }
            scrollAnimator.duration = Constants.DURATION_ANIMATION_DEFAULT
            scrollAnimator.start()
        }

        /**
         * Posts to the main thread with no delay, so the runnable still runs later, on a later
         * pass of the main loop.
         */
        fun runOnMainThread(runnable: Runnable) {
            runOnMainThread(0, runnable)
        }

        /**
         * Closes the soft keyboard for the window that holds view; the view must be attached to
         * have a window token.
         */
        fun hideKeyboard(activity: Activity, view: View) {
            val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }

        /**
         * Relative text measured against the current time, with minute resolution, such as "5
         * minutes ago" or "in 2 minutes".
         */
        fun timeAgo(dateTime: Date): String {
            return "" + DateUtils.getRelativeTimeSpanString(dateTime.time, Calendar.getInstance().timeInMillis, DateUtils.MINUTE_IN_MILLIS)
        }

        /**
         * translationYBy adds to the current translation, so repeated calls add up.
         */
        fun translateY(view: View, y: Float) {
            view.animate().translationYBy(y).setDuration(Constants.DURATION_ANIMATION_DEFAULT).start()
        }

        /**
         * Adds x to the current horizontal translation over the given duration. updateView relies
         * on this adding up to undo a shift with the negated amount.
         */
        fun translateX(view: View, x: Float, duration: Long) {
            view.animate().translationXBy(x).setDuration(duration).start()
        }

        fun translateX(view: View, x: Float) {
            translateX(view, x, Constants.DURATION_ANIMATION_DEFAULT)
        }

        /**
         * Parses the server timestamp pattern with the default locale and time zone. Input that
         * does not match throws ParseException.
         */
        fun parseDate(date: String): Date {
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            return simpleDateFormat.parse(date)
        }

        /**
         * Parses month-day-year text with no time part, so the time is midnight in the default
         * zone.
         */
        fun parseDateNormalFormat(date: String): Date {
            val simpleDateFormat = SimpleDateFormat("MM-dd-yyyy")
            return simpleDateFormat.parse(date)
        }

        /**
         * Left-pads single digits, so 7 becomes "07" and 12 stays "12".
         */
        fun includeZero(value: Int): String {
            return (if (value < 10) "0" else "") + value
        }

        /**
         * Converts text from the parseDate pattern to month-day-year, dropping the time part.
         */
        fun formatStringDate(date: String): String {
            return SimpleDateFormat("MM-dd-yyyy").format(parseDate(date))
        }

        /**
         * Inverse of parseDate: formats a Date with the same server pattern.
         */
        fun formatDate(date: Date): String {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
        }

        /**
         * Loads with center crop by default.
         */
        fun downloadImage(activity: Context?, url: String?, placeView: ImageView?, placeholder: Drawable?, isBlur: Boolean) {
            downloadImage(activity, url, placeView, placeholder, isBlur, true)
        }

        /**
         * Loads url into placeView through Glide with full disk caching; both activity and
         * placeView must be non-null or !! throws.
         */
        fun downloadImage(activity: Context?, url: String?, placeView: ImageView?, placeholder: Drawable?, isBlur: Boolean, isCenter: Boolean) {
            // Raises Glide's memory budget for the whole app, not just this request.
            Glide.get(activity!!).setMemoryCategory(MemoryCategory.HIGH)
            var builder = Glide.with(activity).load(url)
            // isBlur decodes the image at 25x25 px, so the ImageView scales up a tiny bitmap and
            // shows a blurry image.
            if (isBlur) {
                builder = builder.override(25, 25)
            }
            if (placeholder != null) {
                builder = builder.placeholder(placeholder)
            }
            // Only the cropping differs between the two options; both cache original and
            // transformed data on disk.
            val options = if (isCenter) RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL) else RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            builder.apply(options)
                    .skipMemoryCache(false)
                    .into(placeView!!)
        }

        /**
         * Window width in pixels from the default display's metrics.
         */
        fun getScreenWidth(activity: Activity): Int {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            return displayMetrics.widthPixels
        }

        /**
         * Usable window height in pixels, which may not include the system bars.
         */
        fun getScreenHeight(activity: Activity): Int {
            val displayMetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displayMetrics)

            return displayMetrics.heightPixels
        }

        /**
         * Window height plus the status bar height.
         */
        fun getFullScreenHeight(activity: Activity): Int {
            return getScreenHeight(activity) + getTitleBarHeight(activity)
        }

        /**
         * Reads the platform's status bar height dimension by name. If the resource is not found,
         * the identifier is 0 and this returns 0.
         */
        fun getTitleBarHeight(activity: Activity): Int {
            var result = 0
            val resourceId = activity.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = activity.resources.getDimensionPixelSize(resourceId)
            }

            return result
        }

        /**
         * Opens the image picker; the chosen Uri arrives in onActivityResult with requestCode.
         */
        fun openGalleryImage(activity: Activity, requestCode: Int) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/*"
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Same as openGalleryImage but for videos.
         */
        fun openGalleryVideo(activity: Activity, requestCode: Int) {
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            intent.type = "video/*"
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * Returns the file the camera will write into so the caller can read it when the result
         * arrives. The result is null if no camera app resolves or the file cannot be created, and
         * in both cases nothing is launched.
         */
        fun openCamera(activity: Activity, isImage: Boolean, requestCode: Int): File? {
            var file: File? = null
            val intent = Intent(if (isImage) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE)
            // Checks for a handler first so startActivityForResult is never called without one.
            val cn = intent.resolveActivity(activity.packageManager)
            if (cn != null) {
                try {
                    // An IOException from createFile becomes a toast, and file stays null.
                    file = createFile(activity, isImage)
                } catch (ex: IOException) {
                    Toast.makeText(activity, ex.message, Toast.LENGTH_SHORT).show()
                }

                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws.
                if (file != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(activity,
                                    "com.zenritor.bahamar.provider", file))
                    activity.startActivityForResult(intent, requestCode)
                }
            }
            return file
        }

        /**
         * Creates an empty .jpg or .mp4 in the cache "Images" folder. It throws IOException if the
         * file cannot be created.
         */
        @Throws(IOException::class)
        fun createFile(activity: Activity, isImage: Boolean): File {
            // Create a media file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
            val imageFileName = "${timeStamp}_"
            // mkdirs creates the folder if needed; its result is ignored, and createTempFile fails
            // if the folder is still missing.
            val albumF = File(getCacheDir(activity).toString() + File.separator + "Images")
            albumF.mkdirs()
            // createTempFile adds random digits between prefix and suffix, so two calls in the
            // same second still get different names.
            return File.createTempFile(
                    imageFileName,  /* prefix */
                    if (isImage) ".jpg" else ".mp4",  /* suffix */
                    albumF      /* directory */
            )
        }

        /**
         * Prefers app-specific external cache and falls back to internal cache when external
         * storage is unavailable and externalCacheDir is null.
         */
        fun getCacheDir(context: Context): File {
            val cacheDir = context.externalCacheDir
            return cacheDir ?: context.cacheDir
        }

        /**
         * Returns [width, height, orientation] for a media item, or zeros if the query has no
         * rows. Both the Uri and the cursor are force-unwrapped.
         */
        fun getWidthHeightOrientationFromUri(context: Context, contentUri: Uri?): IntArray {
            val fileColumns = arrayOf(MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.ORIENTATION)
            var cursor = context.contentResolver.query(contentUri!!, fileColumns, null, null, null)!!
            var width = 0
            var height = 0
            var rotation = 0
            // Only the first row is read.
            if (cursor.moveToFirst()) {
                // Get the columns we are interested in from the fileColumns set specified above
                val nameColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                val heightColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                val rotationColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.ORIENTATION)

                width = cursor.getInt(nameColumnIndex)

                height = cursor.getInt(heightColumnIndex)

                rotation = cursor.getInt(rotationColumnIndex)
            }
            // The cursor is closed on both paths before returning.
            cursor.close()
            return intArrayOf(width, height, rotation)
        }

        /**
         * Decodes the full image at its stored size; it throws IOException if the stream cannot be
         * opened.
         */
        @Throws(IOException::class)
        fun bitmapFromUri(context: Context, imageUri: Uri?): Bitmap {
            return MediaStore.Images.Media.getBitmap(context.contentResolver, imageUri)
        }

        /**
         * Reads the DISPLAY_NAME column from the first row. If the query returns no cursor, the
         * result stays "".
         */
        fun getFileName(contentResolver: ContentResolver, fileUri: Uri?): String {
            var result = ""
            val cursor = contentResolver.query(fileUri!!, null, null, null, null)
            if (cursor != null) {
                val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                cursor.moveToFirst()
                result = cursor.getString(nameIndex)
                cursor.close()
            }
            return result
        }

        /**
         * Returns null for a null Uri. Otherwise it reads the DATA column of the first row, or
         * falls back to the Uri's own path when the query returns no cursor.
         */
        fun getRealPathFromURI(context: Context, uri: Uri?): String? {
            if(uri == null) return null
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(uri, proj, null, null, null)
            var path: String? = null
            if (cursor != null) {
                val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                cursor.moveToFirst()
                path = cursor.getString(column_index)
                cursor.close()
            } else {
                path = uri.path
            }
            return path
        }

        /**
         * Returns a new bitmap rotated by angle degrees with filtering on. For 90 or 270 the width
         * and height swap.
         */
        fun rotateImage(source: Bitmap, angle: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(angle)
            return Bitmap.createBitmap(source, 0, 0, source.width, source.height,
                    matrix, true)
        }

        /**
         * Scales [width, height] so the longer side becomes maxSize while keeping the aspect
         * ratio: [4000, 3000] with 1000 gives ratio 0.25, so [1000, 750]. Results are truncated.
         */
        fun resizeImages(sizes: IntArray, maxSize: Int): IntArray {
            val ratio = maxSize.toDouble() / (if (sizes[0] > sizes[1]) sizes[0].toDouble() else sizes[1].toDouble())
            return intArrayOf((sizes[0] * ratio).toInt(), (sizes[1] * ratio).toInt())
        }

        fun getRandomPosition(maxPosition: Int): Int {
            return if(maxPosition > 1) Random.nextInt(0, maxPosition-1) else 0
        }

        /**
         * Copies query results into a plain ArrayList in iteration order.
         */
        fun convertRealmResultsToArrayList(list: RealmResults<RealmObject>): ArrayList<RealmObject> {
            var arrayList = ArrayList<RealmObject>()
            for(item in list) {
                arrayList.add(item)
            }
            return arrayList
        }

        /**
         * Copies a RealmList into a plain ArrayList in iteration order.
         */
        fun convertRealmListToArrayList(list: RealmList<RealmObject>): ArrayList<RealmObject> {
            var arrayList = ArrayList<RealmObject>()
            for(item in list) {
                arrayList.add(item)
            }
            return arrayList
        }

        /**
         * Empty text is rejected before the platform email pattern is applied; the whole string
         * must match.
         */
        fun isValidEmail(email: String): Boolean {
            return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
        }

        /**
         * Empty text is rejected before the platform phone pattern is applied to the whole string.
         * updateView checks this first when routing a booking value.
         */
        fun isValidPhoneNumber(phoneNumber: String): Boolean {
            return !TextUtils.isEmpty(phoneNumber) && Patterns.PHONE.matcher(phoneNumber).matches()
        }

        /**
         * Empty text is rejected before the platform web URL pattern is applied to the whole
         * string.
         */
        fun isValidUrl(url: String): Boolean {
            return !TextUtils.isEmpty(url) && Patterns.WEB_URL.matcher(url).matches()
        }
    }
}
