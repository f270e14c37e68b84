/*
 * Feeds a spinner or dropdown from item models, keeping the full list and a filtered view of it.
 * Count, item, id and view lookups all read the filtered list. The inner filter replaces that list
 * with case-insensitive substring matches on item text. setItems points both lists at one shared
 * instance, and addItems appends without doubling when they are shared.
 */
package com.hj.hjcommon.view.widget.adapter

import android.content.Context
import android.support.annotation.LayoutRes
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import com.hj.hjcommon.R
import com.hj.hjcommon.models.SpinnerItemModel

class SpinnerAdapter<T : SpinnerItemModel>(internal var context: Context, internal var orginalItems: MutableList<T>, @param:LayoutRes internal var resource: Int) : BaseAdapter(), Filterable {
    private val mInflater: LayoutInflater
    private val animNormal: Animation
    private val mFilter = ItemFilter()
    internal var filteredItems: MutableList<T>
    override fun getCount(): Int {
        return filteredItems.size
    }

    override fun getItem(position: Int): Any {
        return filteredItems[position]
    }

    override fun getItemId(position: Int): Long {
        return filteredItems[position].getId().toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Each call inflates a fresh row from the given layout resource.
        val convertView = mInflater.inflate(resource, parent, false)
        val tvText = convertView.findViewById<TextView>(R.id.tvText)
        val ivIcon = convertView.findViewById<ImageView>(R.id.ivIcon)
        tvText.text = filteredItems[position].getText()
        // An icon of 0 leaves the icon view at its layout's default visibility.
        if (filteredItems[position].getIcon() != 0) ivIcon.visibility = View.VISIBLE
        tvText.startAnimation(animNormal)
        return convertView
    }

    override fun getFilter(): Filter {
        return mFilter
    }

    fun setItems(items: MutableList<T>) {
        orginalItems = items
        filteredItems = items
        notifyDataSetChanged()
    }

    fun addItems(items: List<T>) {
        orginalItems.addAll(items)
        // filteredItems is often the very same list as orginalItems
        if (filteredItems !== orginalItems) filteredItems.addAll(items)
        notifyDataSetChanged()
    }

    private inner class ItemFilter : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val result = FilterResults()
            // Only a null constraint takes this branch. An empty one falls through and keeps every
            // item, since every string contains "".
            if (constraint == null && TextUtils.isEmpty(constraint)) {
                // The original list itself is returned, so publishing makes filteredItems share it
                // with orginalItems again.
                result.values = orginalItems
                result.count = orginalItems.size
                return result
            }
            val filterString = constraint!!.toString().toLowerCase()
            val items = ArrayList<T>()
            val count = orginalItems.size
            for (i in 0 until count) {
                val filterableString = orginalItems.get(i).getText()
                // Both sides are lowercased, so constraint "Ab" matches item text "cab".
                if (filterableString.toLowerCase().contains(filterString)) {
                    items.add(orginalItems[i])
                }
            }
            result.values = items
            result.count = items.size
            return result
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults) {
            // Runs on the main thread after performFiltering. The cast holds because
            // performFiltering only stores lists of T.
            filteredItems = results.values as MutableList<T>
            notifyDataSetChanged()
        }
    }

    init {
        filteredItems = orginalItems
        mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        animNormal = AnimationUtils.loadAnimation(context, R.anim.spinner_item)
    }
}
