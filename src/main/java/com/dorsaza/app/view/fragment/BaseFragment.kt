package com.dorsaza.app.view.fragment

import android.support.v4.app.Fragment

abstract class BaseFragment : Fragment() {

    val isAllMenuClosed = true

}
