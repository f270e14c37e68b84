/*
 * Bodyless class whose constructor takes a context, a container view group, a count and an
 * OnLoadList callback.
 */
package com.hj.hjinternetviewer.otherWay

import android.content.Context
import android.view.ViewGroup
import com.hj.hjinternetviewer.interfaces.OnLoadList

class IVListView(context: Context, internetView: ViewGroup, count: Int, onLoadList: OnLoadList)
