package com.zenritor.bahamar.util

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

/**
 * The menu's list, a RecyclerView that the layout names.
 */
class AdaptiveRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs)
