/*
 * Callback given a page number and the item count per page.
 */
package com.hj.hjinternetviewer.interfaces

interface OnLoadList {
    fun onLoad(page: Int, itemCountInPage: Int)
}
