/*
 * Empty abstract type, returned by withRecyclerView in InternetListLoaderNew.
 */
package com.hj.hjinternetviewer.otherWay

abstract class IVRecyclerView
