/*
 * Displays one image that FunctionUtils.downloadImage loads from a URL into the layout's image
 * view. newInstance stores the URL in the arguments bundle, onCreate reads it back into url, and
 * onCreateView then starts the download.
 */
package com.zenritor.bahamar.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.zenritor.bahamar.R
import com.zenritor.bahamar.util.FunctionUtils

class ImageViewFragment: Fragment() {

    var url: String = ""

    companion object {
        @JvmStatic
        fun newInstance(url: String) =
            ImageViewFragment().apply {
                // Kept in the arguments, which survive the fragment's recreation.
                arguments = Bundle().apply { putString("url", url) }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there is no url argument, url keeps its current value, which is the empty default.
        url = arguments?.getString("url") ?: url
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_image_view, container, false)
        val imageView = view.findViewById<ImageView>(R.id.image_view)
        // Runs on every view creation, so the image is requested again each time the view is
        // rebuilt.
        FunctionUtils.downloadImage(requireActivity(), url, imageView, null, false, true)
        return view
    }
}
