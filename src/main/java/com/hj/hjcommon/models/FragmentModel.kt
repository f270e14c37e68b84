/*
 * Holds a fragment with its title and icon resource, plus an optional argument key and value. Both
 * start null and are set together through the public setArgument.
 */
package com.hj.hjcommon.models

import android.support.v4.app.Fragment

class FragmentModel(private val fragment: Fragment,
                    private val title:String,
                    private val icon:Int){
    fun getFragment():Fragment = fragment
    fun getIcon():Int = icon
    fun getTitle():String = title

    private var argument:String? = null
    private fun setArgument(argument:String?){this.argument = argument}
    fun getArgument():String? = argument

    private var argumentKeyName:String? = null
    private fun setArgumentKeyName(argumentKeyName:String?){this.argumentKeyName = argumentKeyName}
    fun getArgumentKeyName():String? = argumentKeyName

    /**
     * Returns this so the call can be chained after the constructor. The single-argument calls
     * below resolve to the private setters.
     */
    fun setArgument(argument_key_name:String, argument:String):FragmentModel{
        setArgumentKeyName(argument_key_name)
        setArgument(argument)
        return this
    }
}
