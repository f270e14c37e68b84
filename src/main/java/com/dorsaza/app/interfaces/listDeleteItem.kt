/*
 * Callback with a single method that receives the position of an item to delete.
 */
package com.dorsaza.app.interfaces

interface listDeleteItem{
    fun onDelete(position:Int)
}
