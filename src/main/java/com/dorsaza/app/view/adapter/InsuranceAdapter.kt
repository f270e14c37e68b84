/*
 * Feeds InsuranceModel items to an asymmetric grid. RecyclerView builds an InsuranceViewHolder for
 * each cell and binds the model along with its position, while getItem hands the grid library each
 * model as an AsymmetricItem.
 */
package com.dorsaza.app.view.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.felipecsl.asymmetricgridview.AGVRecyclerViewAdapter
import com.felipecsl.asymmetricgridview.AsymmetricItem
import com.dorsaza.app.R
import com.dorsaza.app.data.model.InsuranceModel
import com.dorsaza.app.view.holder.insurance.InsuranceViewHolder

class InsuranceAdapter (context : Context , items : List<InsuranceModel>) : AGVRecyclerViewAdapter<RecyclerView.ViewHolder>(){


    /**
     * The list passed in is kept as is rather than copied, so every method reads the caller's
     * current elements.
     */
    internal var items : List<InsuranceModel>
    internal var context : Context
    internal var layoutInflater : LayoutInflater


    init {
        this.context = context
        this.items = items
        layoutInflater = this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return InsuranceViewHolder(context,layoutInflater.inflate(R.layout.view_holder_insurance_home_item,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as InsuranceViewHolder).bind(items[position],position)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Returns the model itself, which compiles only because InsuranceModel is an AsymmetricItem.
     */
    override fun getItem(position: Int): AsymmetricItem {
        return items[position]
    }
}
