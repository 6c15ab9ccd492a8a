/*
 * Plain holder that pairs one Category with its list of Location objects.
 */
package com.zenritor.bahamar.models

import java.util.ArrayList

class CategoryLocations {
    lateinit var category: Category
    var locations: ArrayList<Location> = ArrayList()
}
