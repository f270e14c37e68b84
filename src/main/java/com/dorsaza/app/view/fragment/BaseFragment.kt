package com.dorsaza.app.view.fragment

import android.support.v4.app.Fragment
import android.view.View

abstract class BaseFragment : Fragment() {

    val isAllMenuClosed = true

    /** The fragment's root view; callers use it only between onCreateView and onDestroyView. */
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

}
