package com.zenritor.bahamar.util

import com.zenritor.bahamar.models.Experience

/**
 * A location as MapFragment puts it on the map: where, what it shows and its two icons.
 */
class Pin {
    var mapId: Int = 0
    var left: Int = 0
    var top: Int = 0
    var title: String = ""
    var subtitle: String = ""
    var experience: Experience? = null
    var photo360: String? = null
    var resImage: Int = 0
    var resImageSelectedImage: Int = 0
}
