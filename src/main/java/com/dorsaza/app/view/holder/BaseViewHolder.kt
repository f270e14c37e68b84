/*
 * Base RecyclerView holder that keeps a context for subclasses and requires them to set up widgets
 * and listeners and to implement two bind forms.
 */
package com.dorsaza.app.view.holder

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View

abstract class BaseViewHolder(context: Context?, itemView: View?) : RecyclerView.ViewHolder(itemView){
    protected var context: Context? = context
    abstract fun initWidgets(view: View?)
    abstract fun setListeners(view: View?)
    abstract fun bind(`object`: Any)
    abstract fun bind(`object`: Any, position: Int)

    protected var layoutInflater: LayoutInflater? = null

    /**
     * These calls run from the superclass init, before any subclass property initializers, so a
     * subclass's own fields are still unassigned while initWidgets and setListeners execute.
     */
    init {
        initWidgets(itemView)
        setListeners(itemView)
    }

}
