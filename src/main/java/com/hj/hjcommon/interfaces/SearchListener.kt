/*
 * Callback with one method that receives the text to search for.
 */
package com.hj.hjcommon.interfaces

interface SearchListener{
    fun onSearch(text:String)
}
