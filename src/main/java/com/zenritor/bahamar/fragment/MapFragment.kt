/*
 * Shows a zoomable map image and, once it is ready, places one pin per location from
 * Location.getAll(), choosing each pin's icons from its 360 photo and categories. onCreateView
 * loads the image and registers a listener whose onReady builds model Pin objects, adds each to
 * the MapView and keeps the returned MapPin objects. Model pins and map pins are matched by id, so
 * tapping the callout's right button opens a 360 viewer, an experience screen or the main
 * activity. selectPin may run before the pins exist; it stores the id in mSelectedPinId, and
 * onReady selects it later.
 */
package com.zenritor.bahamar.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.zenritor.bahamar.R
import com.zenritor.bahamar.activity.ExperienceActivityView
import com.zenritor.bahamar.activity.MainActivity
import com.zenritor.bahamar.activity.MapViewActivity
import com.zenritor.bahamar.activity.Photo360Activity
import com.zenritor.bahamar.helper.AlertHelper
import com.zenritor.bahamar.models.Location
import com.zenritor.bahamar.util.FunctionUtils
import com.zenritor.bahamar.util.Pin
import com.zenritor.bahamar.util.mapview.MapPin
import com.zenritor.bahamar.util.mapview.MapView

import java.util.Vector

import kotlin.jvm.JvmStatic

class MapFragment : Fragment() {

    lateinit var mapView: MapView
    /**
     * Rebuilt in onReady; the callout handler searches it by mapId to find what the selected map
     * pin should open.
     */
    private var modelPins = Vector<Pin>()
    /**
     * Holds what addPin returned; while it is empty, selectPin treats the pins as not yet placed.
     */
    private val mapPins = Vector<MapPin>()
    /**
     * Minus one means no pin is waiting to be selected.
     */
    private var mSelectedPinId = -1
    /**
     * This and the two icon arrays are parallel, 14 entries each, so the name at index i uses the
     * icons at i; for example "Beach" at index 2 maps to beaches and beaches_selected.
     */
    private var categoryNames = arrayOf(
        "Art", "Bars & Lounges", "Beach", "Dining", "Fountains",
        "Gaming", "Hotels", "Meetings", "Nature & Wildlife",
        "Pools", "Residences", "Shopping", "Spa", "Sports & Recreation")
    private var categoryValue = arrayOf(
        R.mipmap.art ,R.mipmap.bar_and_lounges, R.mipmap.beaches, R.mipmap.dinning,
        R.mipmap.fountains, R.mipmap.gamming, R.mipmap.hotels, R.mipmap.meetings,
        R.mipmap.nature_and_wildlife, R.mipmap.pools, R.mipmap.residences,
        R.mipmap.shopping, R.mipmap.spa, R.mipmap.sports_and_recreation)
    private var categorySelectedValue = arrayOf(
        R.mipmap.art_selected ,R.mipmap.bar_and_lounges_selected, R.mipmap.beaches_selected,
        R.mipmap.dinning_selected, R.mipmap.fountains_selected, R.mipmap.gamming_selected,
        R.mipmap.hotels_selected, R.mipmap.meetings_selected, R.mipmap.nature_and_wildlife_selected,
        R.mipmap.pools_selected, R.mipmap.residences_selected, R.mipmap.shopping_selected,
        R.mipmap.spa_selected, R.mipmap.sports_and_recreation_selected)

    companion object{
        // Set in onCreate and cleared in onDetach, so it is null whenever no fragment is attached.
        var instance:MapFragment? = null

        // Both factories return a plain fragment with no arguments.
        @JvmStatic
        fun newInstance(): MapFragment {
            return MapFragment()
        }

        fun newInstanceForActivity():MapFragment {
            return MapFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_map, container, false)

        mapView = view.findViewById(R.id.map_view)
        // Pins of an earlier view's map are dropped; onReady adds this map's own.
        mapPins.clear()

        // Any of the image listener's load, error or preview-released callbacks dismisses this
        // dialog.
        AlertHelper.showProgressDialog(requireActivity())

        // Center crop stops zooming out past the point where the image fills the view; zoom in is
        // capped at four times.
        mapView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
        mapView.maxScale = 4F
        mapView.setImage(ImageSource.resource(R.mipmap.map_background))
        mapView.setOnImageEventListener(object : SubsamplingScaleImageView.OnImageEventListener{
            override fun onReady() {
                try {
                    // A fresh vector each time, so the model pins reflect the locations read on
                    // this pass.
                    modelPins = Vector()

                    for (location in Location.getAll()) {

                        Log.v("LocationsOnMap", location.id.toString() + " " + location.name)

                        val pin = Pin()

                        pin.mapId = location.id
                        pin.left = location.locationX
                        pin.top = location.locationY
                        pin.title = location.name

                        // Only the first experience is kept; with none, the callout opens nothing
                        // unless the pin has a 360 photo.
                        pin.experience =
                            if (location.experiences.size == 0) null
                            else location.experiences[0]

                        pin.photo360 = location.photo360
                        if (pin.photo360 != null && pin.photo360!!.isNotEmpty()) {

                            // 360 photos get a dedicated icon, themed by the first matching category
                            var images = arrayOf(R.mipmap.icon_360, R.mipmap.icon_360_selected)
                            // Categories are checked in order and the first of Gaming, Hotels,
                            // Pools or Shopping wins; for categories [Beach, Pools, Hotels] the
                            // pin gets the pools 360 icons.
                            for (category in location.categories) {
                                if (category.name == "Gaming") {
                                    images = arrayOf(R.mipmap.casino_360, R.mipmap.casino_360_selected)
                                    break
                                } else if (category.name == "Hotels") {
                                    images = arrayOf(R.mipmap.hotels_360, R.mipmap.hotels_360_selected)
                                    break
                                } else if (category.name == "Pools") {
                                    images = arrayOf(R.mipmap.pools_360, R.mipmap.pools_360_selected)
                                    break
                                } else if (category.name == "Shopping") {
                                    images = arrayOf(R.mipmap.shopping_360, R.mipmap.shopping_360_selected)
                                    break
                                }
                            }

                            pin.resImage = images[0]
                            pin.resImageSelectedImage = images[1]
                        } else {
                            // Only the first category picks the icon, and a name not in
                            // categoryNames, or no category at all, falls back to the first
                            // entry's icons.
                            val images = getImageResourceByName(location.categories.firstOrNull()?.name)
                            // getImageResourceByName returns -1 on a miss, while generated
                            // resource ids are positive, so a negative first entry means no
                            // category matched.
                            if (images[0] >= 0) {
                                pin.resImage = images[0]
                                pin.resImageSelectedImage = images[1]
                            } else {
                                pin.resImage = categoryValue[0]
                                pin.resImageSelectedImage = categorySelectedValue[0]
                            }
                        }

                        modelPins.add(pin)
                    }

                    for (pin in modelPins) {
                        // Multiplying by 1.0f passes Float coordinates; each returned MapPin goes
                        // into mapPins in the same order as modelPins.
                        val mapPin = mapView.addPin(
                            pin.left * 1.0f, pin.top * 1.0f, pin.title, pin.subtitle, pin.mapId,
                            pin.resImage, pin.resImageSelectedImage, pin.experience, pin.photo360
                        )

                        mapPins.add(mapPin)
                    }

                    // selectPin keeps an id asked for before the pins existed, or the last matched
                    // one, so this shows its callout once the pins exist.
                    if (mSelectedPinId >= 0) {
                        selectPin(mSelectedPinId)
                    }

                } catch (e: Exception) {
                    // Any failure while building pins is only printed; pins added before it stay,
                    // and the dialog is left to the image callbacks.
                    e.printStackTrace()
                }
            }

            override fun onImageLoaded() {
                AlertHelper.dismissProgressDialog()
            }

            override fun onPreviewLoadError(e: Exception) {
                AlertHelper.dismissProgressDialog()
            }

            override fun onImageLoadError(e: Exception) {
                AlertHelper.dismissProgressDialog()
            }

            override fun onTileLoadError(e: Exception) {
                AlertHelper.dismissProgressDialog()
            }

            override fun onPreviewReleased() {
                AlertHelper.dismissProgressDialog()
            }
        })

        // The right button of whichever pin's callout is shown runs the lookup below.
        mapView.setOnCalloutRightButtonClick { onCalloutRightButtonClick() }

        return view
    }

    /**
     * Linear, case-sensitive exact search of categoryNames; a null name never matches. For "Spa"
     * it finds index 12 and returns the spa icon and its selected form, otherwise -1 and -1.
     */
    private fun getImageResourceByName(name: String?): Array<Int> {
        for(i in categoryNames.indices) {
            if(categoryNames[i] == name) {
                return arrayOf(categoryValue[i], categorySelectedValue[i])
            }
        }

        return arrayOf(-1, -1)
    }

    private fun onCalloutRightButtonClick() {
        if (mapView == null) {
            return
        }

        // The selected map pin's id is compared with the mapId each model pin gave to addPin; with
        // no match nothing happens.
        val selectedPin = mapView.getSelectedPin()
        var modelPin: Pin? = null
        for (pin in modelPins) {
            if (pin.mapId == selectedPin.id) {
                modelPin = pin
                break
            }
        }
        if (modelPin != null) {
            // A pin with a 360 photo opens the viewer even if it also has an experience; an empty
            // photo address counts as none, as it does for the pin's icon.
            if (!modelPin.photo360.isNullOrEmpty()) {
                // The viewer reads its address from this static field, so it is set before the
                // activity starts.
                Photo360Activity.url = modelPin.photo360
                requireActivity().startActivity(Intent(requireActivity(), Photo360Activity::class.java))

            } else if (modelPin.experience != null) {
                // A different experience than the last one shown closes any open experience screen
                // first, so only the new one is shown; the same experience instead returns to the
                // main activity.
                if (FunctionUtils.lastExperience != modelPin.experience) {
                    val instance = ExperienceActivityView.instance
                    instance?.finish()

                    ExperienceActivityView.experience = modelPin.experience
                    // Records whether the map was hosted by MapViewActivity, for the experience
                    // screen to use.
                    ExperienceActivityView.isBackToMap = requireActivity() is MapViewActivity
                    val intent = Intent(requireActivity(), ExperienceActivityView::class.java)
                    // REORDER_TO_FRONT brings an instance already in the task forward instead of
                    // stacking another.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    requireActivity().startActivity(intent)
                }
                else {
                    val intent = Intent(requireActivity(), MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    requireActivity().startActivity(intent)

                    // After bringing the main activity forward, its shared instance switches to
                    // the Bahamar fragment.
                    MainActivity.shared.setViewToBahamarFragment()
                }
            }
        }
    }

    /**
     * The parameter shadows the field, so the field is written through this. When the fragment has
     * no context, the call is dropped and the id is not kept.
     */
    fun selectPin(mSelectedPinId: Int) {
        if (context == null) {
            return
        }
        // Before onReady has added the pins, the id is kept for onReady to select.
        if (mapPins.isEmpty()) {
            this.mSelectedPinId = mSelectedPinId
            return
        }
        // A match stores the id, opens the pin's callout and animates the view to it; a miss
        // leaves the stored id as it was.
        for (pin in mapPins) {
            if (pin.id == mSelectedPinId) {
                this.mSelectedPinId = mSelectedPinId
                mapView.showCallout(pin)
                mapView.animateTo(pin)
                return
            }
        }
        // This is reached when no pin on the map has the id.
        Toast.makeText(context, "Location not found: $mSelectedPinId.", Toast.LENGTH_LONG).show()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing the static reference keeps other code from reaching a detached fragment.
        instance = null
    }
}
