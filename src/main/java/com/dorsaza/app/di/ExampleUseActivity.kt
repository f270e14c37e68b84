/*
 * Activity holding a KsoapUtil field for Dagger to fill; because it is lateinit, reading it before
 * injection throws an exception.
 */
package com.dorsaza.app.di

import android.app.Activity
import android.os.Bundle
import android.os.PersistableBundle

import com.hj.hjinternetviewer.KsoapUtil

import javax.inject.Inject

class ExampleUseActivity : Activity() {

    @Inject
    lateinit var ksoapUtil: KsoapUtil

    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }
}
