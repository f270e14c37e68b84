/*
 * Pairs a view with a visibility value. Both are set by the constructor and can be reassigned only
 * within this module.
 */
package com.hj.hjinternetviewer.model

import android.view.View

class ViewVisiblity {
    var view: View
        internal set
    var visiblity: Int
        internal set


    constructor(view: View, visiblity: Int) {
        this.view = view
        this.visiblity = visiblity
    }
}
