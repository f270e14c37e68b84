/*
 * Names the two list widget kinds: ListView or RecyclerView.
 */
package com.hj.hjinternetviewer.enums

enum class ListModel {
    ListView, RecyclerView
}
