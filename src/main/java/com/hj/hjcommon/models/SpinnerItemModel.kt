/*
 * Mutable spinner entry holding an id, display text and a drawable icon resource, each with a
 * getter and setter.
 */
package com.hj.hjcommon.models

import android.support.annotation.DrawableRes

class SpinnerItemModel(private var id:Int, private var text:String, @DrawableRes private var icon:Int){
    fun getIcon():Int = this.icon
    fun getId():Int = this.id
    fun getText(): String = this.text

    fun setIcon(icon:Int){this.icon = icon}
    fun setId(id:Int){this.id = id}
    fun setText(text: String){this.text = text}
}
