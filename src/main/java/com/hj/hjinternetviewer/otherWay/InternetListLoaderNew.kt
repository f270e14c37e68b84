/*
 * Abstract loader built from a context, a container view group and a count. withListView passes
 * these, plus a page callback, to a new IVListView. Subclasses decide how withRecyclerView wraps a
 * given RecyclerViewAdapter into an IVRecyclerView. The list-kind and snackbar fields start as
 * null.
 */
package com.hj.hjinternetviewer.otherWay

import android.content.Context
import android.support.design.widget.Snackbar
import android.view.ViewGroup
import com.hj.hjinternetviewer.adapter.RecyclerViewAdapter
import com.hj.hjinternetviewer.enums.ListModel
import com.hj.hjinternetviewer.interfaces.OnLoadList

abstract class InternetListLoaderNew(internal var context: Context, internal var internetView: ViewGroup, internal var count: Int) {
    internal var LVorRV: ListModel? = null
    internal var snackbar: Snackbar? = null

    fun withListView(onLoadList: OnLoadList): IVListView {
        return IVListView(context, internetView, count, onLoadList)
    }

    abstract fun <T : RecyclerViewAdapter<*>> withRecyclerView(adapter: T, onLoadList: OnLoadList):IVRecyclerView
}
