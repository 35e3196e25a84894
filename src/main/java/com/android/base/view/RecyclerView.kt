package com.android.base.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * The list base of the simple row holders: a holder inflates its own row layout, binds its views in
 * [ViewHolder.initView] and reads its row from its [Adapter] by position.
 */
class RecyclerView private constructor() {

    /** The rows of a list; each row is whatever the holder of its view type expects. */
    abstract class Adapter : androidx.recyclerview.widget.RecyclerView.Adapter<ViewHolder>() {
        val items = mutableListOf<Any>()

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bind(position)
        }
    }

    abstract class ViewHolder(parent: ViewGroup, @LayoutRes res: Int) :
        androidx.recyclerview.widget.RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(res, parent, false)
        ) {

        init {
            initView()
        }

        /** Binds the row's views; runs once, when the holder is made. */
        abstract fun initView()

        abstract fun bind(position: Int)

        /** The row at [position] of the adapter this holder is bound by, or null. */
        fun getItem(position: Int): Any? = (bindingAdapter as? Adapter)?.items?.getOrNull(position)
    }
}
